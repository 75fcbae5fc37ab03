/*
 * WinModWord draws one text string inside a window-module box and picks a renderer on each draw:
 * image-digit glyphs (nopic), a PaintShade effect (ps), stroked or shaded text, a wrapped TextBox
 * (autobox), or plain text drawn character by character. When the text is wider than the box and
 * scrolling is on, a TipsDialog scrolls it instead. executArg reads the parameters and the style
 * string to choose the mode. draw caches the drawing origin in drawStrX/Y/W/H until the position
 * changes. A "#{t=...}" token is replaced by a countdown built from lOverTime and the start time.
 * update advances the scroller and ends a finished PaintShade.
 */
package com.page;

import com.game.engine.device.Device;
import com.game.engine.font.FontTool;
import com.game.engine.graphics.PaintShade;
import com.game.engine.graphics.Render;
import com.game.engine.graphics.ResetGraphics;
import com.game.engine.graphics.TipsDialog;
import com.game.engine.graphics.UtilForGraphics;
import com.game.engine.ui.TextBox;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//繪製文字的窗扣對象
public class WinModWord extends WinMod{
	/***
	 * ------------------------
	 * 供使用的繪圖類型
	 * */
	//1 垂直繪製,2 水平繪製
	public static final int WORD_VER=1,WORD_HOR=2,WORD_AUTO=1,WORD_HAND=2;
	/**
	 * These are only stored, copied and returned here; drawing reads style.getSStyle() instead.
	 */
	private String sStyle,colorSty;
	private String sStr;
	int iColorCount=0;
	private boolean bisNoCopy=false;
	private boolean isNopic=false;
	private boolean isPS=false;
	/**
	 * imgN is a glyph image and bit lists its characters in order; getStringLenth gives each
	 * listed character a width of image width divided by bit.length().
	 */
	private String imgN="";
	private String bit=null;
	private PaintShade ps;
	private Font font=Constant.commonFont;
	/**
	 * Cached origin and extent for drawing; initDrawSet recomputes them when bisInit is false or
	 * the position has moved.
	 */
	int drawStrX=0,drawStrY=0,drawStrW=0,drawStrH=0;
	boolean bisInit=false; 
	/**
	 * Position last used by initDrawSet; draw compares it with iX/iY.
	 */
	private int iBeForX=0,iBeForY=0;
	private boolean isUseFontX=false;
	private boolean bisRunWod=false;
	private int runSpeed=3;// 滚动速度
	
	private TextBox autoTextBox=null;
	
	/**
	 * KeyValue.errorInt means no size was given, so Constant.commonFont stays in use.
	 */
	private int fontSize=KeyValue.errorInt;
	
	/**
	 * 文字間的間距
	 */
	private int wordSpace=0;
	
	/**不依赖外其他设置的构造*/
	public WinModWord(){
		init();
	}
	/**
	 * Clearing imgN also makes getStringLenth measure with the font again; bit is left as it is.
	 */
	public void clearNopic(boolean copyNopic){
		imgN="";
		isNopic=false;
	}
	public void setNopic(String img,String bit){
		imgN=img;
		this.bit=bit;
		isNopic=true;
	}
	//圖片字體設置
	public void setPs(String img,String bit){
		imgN=img;
		this.bit=bit;
		isPS=true;
	}
	/**
	 * Default digit strip, whose characters are "0123456789-/".
	 */
	public void setNopic(){
		imgN="anj_shuz.png";
		bit="0123456789-/";
		isNopic=true;
	}
	/***複制此對象到另一个复制内容*/
	public WinMod copyToNewWinMod(WinMod wm){
		if(wm==null) wm=new WinModWord();
		super.copyToNewWinMod(wm);
		WinModWord wdw=(WinModWord)wm;
		wdw.sStyle=sStyle;
		wdw.colorSty=colorSty;
		wdw.sStr=sStr;
		wdw.setIsUseFontX(this.getIsUseFontX());
		return wm;
	}
	/**
	 * The copy shares the same style and cur references as this object.
	 */
	public WinModWord copyDrawWord(){
		WinModWord wdw=new WinModWord();
		wdw.sStyle=sStyle;
		wdw.colorSty=colorSty;
		wdw.sStr=sStr;
		wdw.style=style;
		wdw.cur=cur;
		return wdw;
	}
	/***做個記錄,重新設置繪製的參數點*/
	private void initDrawSet(Graphics g,String sStr){;
		// The width comes from getWidth(), which measures sStr rather than the passed text. Only
		// align "c" moves the origin, to the centre of setWid by setHig.
		bisInit=true;
		drawStrX=iX;
		drawStrY=iY;
		drawStrW=sStr!=null?getWidth():0;
		drawStrH=g.getFont().getHeight();
		if("c".equals(style.getAlign())){
			int[] cxy=T.getStringOfCen(sStr,setWid,setHig,g.getFont());
			drawStrX=cxy[0];
			drawStrY=cxy[1];
		}
	}
	private TipsDialog td;
	private void initTd(){
		// The scroller uses the current sStr and the box width, is placed at iX/iY rather than at
		// the centred origin, and takes the first style colour.
		td=new TipsDialog(new String[]{getSStr()},drawStrX,drawStrY,getWidth(),font,2);
		td.setX(iX);
		td.setY(iY);
		td.setSpeed(runSpeed);//设定滚动速度
		if(style.getColor()!=null)
			td.setColor(style.getColor()[0]);
	}
	public void draw(Graphics g){
		if(isDraw==false) return;
		ResetGraphics rg = new ResetGraphics(g);
		// "2" (the default) moves each character right, and "1" moves it down, in the
		// per-character loops below.
		String ali="2";
		if(!T.WordNull(style.getAlign()))
			ali=style.getAlign();
		 g.setFont(font);
		 // The clip is the box plus a 2-pixel margin on each side; for example, a box at 10,10
		 // sized 50x12 clips to 8,8,54,16.
		 UtilForGraphics.setStockClip(g,this.getIX()-2,this.getIY()-2,this.getWidth()+4,this.getHight()+4);
		 g.setColor(0);
		String drawText = sStr;
		//如果drawText中含有倒计时指令
		if (drawText.indexOf("#{t=") > -1) {
			long time;
			//1,5秒内的倒计时为准确指令
			if (System.currentTimeMillis() - this.getLStartTime() > 1500L) {
				time = this.lOverTime - (System.currentTimeMillis() - this.getLStartTime()); 
			} else {
				time = this.lOverTime;
			}
			//返回到对应的指令
			String cmd = T.getStringBetween(drawText, "#{t=", "}");
			drawText = T.replaceFirst(
					drawText,
					"#{t=" + cmd + "}",  
					T.getMinSTimeToTimeStr(time, cmd) );
			// The substituted text changes over time, so the cached extent is rebuilt on every
			// frame.
			bisInit = false;
		}
		if(!bisInit||iBeForX!=iX||iBeForY!=iY){
			//当坐标有改变时指令为未处理状态
			 iBeForX=iX;
			 iBeForY=iY;
			 initDrawSet(g, drawText);
		}
		//判断当前是否为需要移动
		boolean needRun=false;
		// The scroller is built once and reused until setSStr receives different text.
		if(getStringLenth(drawText)>getWidth()&&bisRunWod){
		   needRun=true;
		   if(td==null)
			 initTd();
		}
		if("undLin".equals(style.getSStyle())){
			//绘制下划线
			g.setColor(0);
			// Two underline rows sit at the bottom of the cached extent: black, then 0x7ff7f4 one
			// pixel lower.
			g.drawLine(drawStrX,drawStrY+drawStrH,drawStrX+drawStrW,drawStrY+drawStrH);
			g.setColor(0x7ff7f4);
			g.drawLine(drawStrX,drawStrY+drawStrH+1,drawStrX+drawStrW,drawStrY+drawStrH+1);
		}
		// Image-glyph mode takes precedence over isPS and over every text style.
		if(isNopic){
			if(!needRun){
			//绘制非常规文字，使用数字选图的方式
				if(drawText.equals("12345")) Render.drawNumByImg(g,drawStrX,drawStrY,drawText ,bit,imgN);
				else Render.drawNumByImg(g,drawStrX,drawStrY,drawText ,bit,imgN);
				rg.resetAll();
			}else{
				//以Td模式显示数据
				td.setNoPic(bit,imgN);
				// Speed is forced to 1 here, overriding runSpeed.
				td.setSpeed(1);
				td.draw(g);
				rg.resetAll();
			}
		}else if(isPS){
			// The first draw only creates and positions the effect; painting starts on the next
			// draw.
			if(ps==null){
				//如果未建立起对象,建立并初始化对象,准备好就不需要了
				ps=PaintShade.getPaintShade(imgN,bit);
				if(ps!=null){
					ps.setPosition(iX,iY);
					ps.setStr(drawText);
					bisInit=false; //为了确保繪製正确,不做記錄点处理
					rg.resetAll();
				}
			}else{
				rg.resetAll();
				ps.paint(g);
				rg.resetAll();
			}
		}else{
			//繪製常规文字
			if("stroke".equals(style.getSStyle())){
				// The defaults are black and white, replaced only when the style has at least two
				// colours.
				int bCol=0x000000,wCol=0xffffff;
				if(style.getColor()!=null&&style.getColor().length>=2){
					 bCol=style.getColor()[0];
					 wCol=style.getColor()[1];
				}
				if(isUseFontX){
					if(needRun){
						td.setStroke(wCol,bCol);
						td.setFontx(true);
						td.draw(g);
					}else{
						 // Anchor 20 is Graphics.TOP|Graphics.LEFT (16+4).
						 Render.DrawStringX(g,drawText,drawStrX,drawStrY,bCol,wCol,20);
					}
				}else{
					if(needRun){
						td.setStroke(wCol,bCol);
						td.setFontx(false);
						td.draw(g);
					}else{
						int cx=drawStrX;
						int cy=drawStrY;
						for(int i=0;i<drawText.length();i++){
							char c=drawText.charAt(i);
							Render.DrawString(g,""+c,cx,cy,bCol,wCol,20);
							if("2".equals(ali)){
								// With a character width of 12 and a wordSpace of 2, the next
								// character starts 14 pixels to the right.
								cx+=(g.getFont().charWidth(c)+wordSpace);
							}else if("1".equals(ali)){
								cy+=g.getFont().getHeight()+wordSpace;
							}
						}
					}
				}
			}else if("shade".equals(style.getSStyle())){
				int bCol=0x000000,wCol=0xffffff;
				if(style.getColor()!=null&&style.getColor().length>=2){
					 bCol=style.getColor()[0];
					 wCol=style.getColor()[1];
				}
				int cx=drawStrX;
				int cy=drawStrY;
				for(int i=0;i<drawText.length();i++){
					char c=drawText.charAt(i);
					Render.drawShadeWord(g,c+"",cx,cy,bCol,wCol,20);
					if("2".equals(ali)){
						cx+=(g.getFont().charWidth(c)+wordSpace);
					}else if("1".equals(ali)){
						cy+=g.getFont().getHeight()+wordSpace;
					}
				}
			}else if("autobox".equals(style.getSStyle())){
				// 文本框下的显示内容
				if(autoTextBox!=null){
					if(style.getColor()!=null) autoTextBox.setColor(style.getColor()[0]);
					autoTextBox.paintText(g, getIX(), getIY());
				}
			}else{
				if(style.getColor()!=null)
				   g.setColor(style.getColor()[0]);
				if(isUseFontX){
					if(needRun){
						td.setFontx(true);
						td.draw(g);
					}else{
						FontTool.getFontX().paint(drawText,drawStrX,drawStrY,20,g);
					}
				}else{
					if(needRun){
						td.setFontx(false);
						td.draw(g);
					}else{
						int cx=drawStrX;
						int cy=drawStrY;
						for(int i=0;i<drawText.length();i++){
							char c=drawText.charAt(i);
							g.drawChar(c,cx,cy,20);
							if("2".equals(ali)){
								cx+=g.getFont().charWidth(c)+wordSpace;
							}else if("1".equals(ali)){
								cy+=g.getFont().getHeight()+wordSpace;
								// After each character, y moves down one line plus wordSpace, and
								// x becomes drawStrX plus half the width difference between '飞'
								// and that character; widths 12 and 4 give drawStrX+4.
								cx=drawStrX+(g.getFont().charWidth('飞')-g.getFont().charWidth(c))/2;
							}
						}
					}
				}
			}
			rg.resetAll();
		}
	}
	/**
	 * Returns false when no scroller exists.
	 */
	public boolean isRunOver(){
		if(td!=null){
			return td.isArrive();
		}
		return false;
	}
	
	public void setIsUseFontX(boolean b){
		isUseFontX=b;
	}
	
	public boolean getIsUseFontX(){
		return isUseFontX;
	}

	/***
	 * 获取字串的宽度
	 *  */
	public int getStringLenth(String sStr){
		if(sStr==null) return 0;
		if(sStr.indexOf("#{t=")>-1){
			String cmd = T.getStringBetween(sStr, "#{t=", "}");
			sStr = T.replaceFirst(
					sStr,
					"#{t=" + cmd + "}",  
					T.getMinSTimeToTimeStr(this.lOverTime - (System.currentTimeMillis() - this.getLStartTime()), cmd) );
		}
		int Len=0;
		if(isUseFontX){
			Len=FontTool.getFontX().getStringWidth(sStr);
		}else if(!T.WordNull(imgN)){
			//數字獲取方式
			Image img=CommonTool.createImage(imgN);
			if(img==null||img.getWidth()==0)
				return -1;
			for(int i=0;i<sStr.length();i++){
				char c=sStr.charAt(i);
				if(bit.indexOf(c)>=0){
					Len+=img.getWidth()/bit.length();
				}
			}
		}else{
			Len=font.stringWidth(sStr);
		}
		return Len;
	}
	/***按屏幕宽度计算文字宽度*/
	private int createWordWidth(){
		// On a 240-wide screen, getRightNum gives (240-200)/20+20=22, so the width is
		// 22*240/100=52.
		int iStrWidth=getRightNum()*Device.Screen_Width/100;
		return iStrWidth;
	}
	private int getRightNum(){
		int iNum=(Device.Screen_Width-(200))/20+20;
		return iNum;
	}
	public String getSStr() {
		return sStr;
	}
	/**
	 * Changed text drops ps and td so that they are rebuilt with it. A null text clears nothing,
	 * and anything T.WordNull accepts is stored as "".
	 */
	public void setSStr(String text) {
		//内容发生变化时，清空当前设置
		if(text!=null&&!text.equals(sStr)){
			if(ps!=null){
				ps=null;
			}
			if(td!=null){
				td=null;
			}
		}
		this.sStr = T.WordNull(text)?"":text;
	}
	//繪製參數的設置,基本支持左右
	public void executArg(KeyValue kv){
		// super runs first so that style and setWid are filled in before they are used below.
		super.executArg(kv);
		String wodStr=kv.getParameter("wod");
		if(wodStr==null) wodStr=sStr;
		setSStr(wodStr);
		if(sStr==null){
			sStr="  ";
		}
		fontSize=T.setIntValue(kv.getParameterInt("fontsize"),fontSize);
		// A fontsize of KeyValue.errorInt leaves the current font in place.
		if(fontSize!=KeyValue.errorInt){
			font=EveryVerUtil.getFont(fontSize);
		}
		if(1==style.getLayout() && sStr.length()>1){
			//等於此样式時將按窗扣長度做绘制字距
			wordSpace=(getWidth()-getStringLenth(sStr))/(sStr.length()-1);
		}else{
			wordSpace=T.setIntValue(kv.getParameterInt("space"),wordSpace);
		}
		if("y".equals(kv.getParameter("fx"))){
			setIsUseFontX(true);
		}
		if("y".equals(kv.getParameter("run"))){
			bisRunWod=true;
		}else if("n".equals(kv.getParameter("run"))){
			bisRunWod=false;
		}
		runSpeed=T.setIntValue(kv.getParameterInt("runspeed"),runSpeed);
		// "nopic|image|chars" uses a custom glyph strip; plain "nopic", or fewer than three parts,
		// uses the default strip.
		if(!T.WordNull(style.getSStyle())&&style.getSStyle().indexOf("nopic")==0){
			if(style.getSStyle().indexOf('|')>=0){
				String[] strs=T.split(style.getSStyle(),"|");
				if(strs.length>=3){
					setNopic(strs[1],strs[2]);
				}else{
					setNopic();
				}
			}else{
				setNopic();
			}
		}else if(!T.WordNull(style.getSStyle())&&style.getSStyle().indexOf("ps")==0){
			isNopic=false;
			char ch='|';
			// The "ps" style is split on '|' or, failing that, on '*', and needs three parts.
			if(style.getSStyle().indexOf(ch)<0) ch='*';
			if(style.getSStyle().indexOf(ch)>=0){
				String[] strs=T.split(style.getSStyle(),""+ch);
				if(strs.length>=3){
					setPs(strs[1],strs[2]);
				}
			}
		}
		// The box is built only after base initialisation. Height 50 is set before the string,
		// then replaced by lines*(font height+2); 3 lines with a 16-pixel font give 54.
		if("autobox".equals(style.getSStyle()) && this.bisInitOK){
			int ind = kv.getParameterInt("ind");
			autoTextBox = new TextBox();
			autoTextBox.setFont(font);
			autoTextBox.setIndent(ind==KeyValue.errorInt?0:ind);
			autoTextBox.setWidth(getWidth());
			autoTextBox.setHeight(50);
			autoTextBox.setString(this.getSStr());
			setHig = autoTextBox.getTotalLine()*(font.getHeight()+2);
			autoTextBox.setHeight(setHig);
			autoTextBox.setColor(0x0);
		}
		bisNoCopy=true;
	}
	public void setSpace(int space){
		wordSpace=space;
	}
	public int getHight() {
		// Image mode uses the image height and ps mode a third of it. Vertical align multiplies by
		// the character count plus spacing: a 16-pixel font, 4 characters and a space of 2 give
		// 70. The result is 0 before initialisation.
		int iHight=font.getHeight();
		if(isNopic&&imgN!=null){
			Image img=CommonTool.createImage(imgN);
			if(img!=null&&img.getHeight()>0)
			iHight=img.getHeight();
		}if(isPS&&imgN!=null){
			Image img=CommonTool.createImage(imgN);
			if(img!=null&&img.getHeight()>0)
			iHight=img.getHeight()/3;
		}
		if("1".equals(style.getAlign())){
			iHight=iHight*sStr.length()+(sStr.length()-1)*wordSpace;
		}else if(!isNopic&&!isPS){
			iHight=font.getHeight();
		}
		if(!bisInitOK) iHight=0; 
		// Any setHig other than KeyValue.errorInt replaces the computed height, even when not bisInitOK.
		if(setHig!=KeyValue.errorInt) iHight=setHig;

		return iHight;
	}

	/**
	 * Vertical align uses the width of '飞'. The first measured width fills setWid when it is -1,
	 * so later text changes keep that width.
	 */
	public int getWidth() {
		int iWidth=0;
		if("1".equals(style.getAlign())){
			iWidth=font.charWidth('飞');
		}else{
			iWidth=getStringLenth(sStr)+(sStr.length()-1)*wordSpace;
		}
		if(setWid==-1&&iWidth!=-1){
			setWid=iWidth;
		}
		if(!bisInitOK) iWidth=0;
		// Any setWid other than KeyValue.errorInt wins over the computed width.
		if(setWid!=KeyValue.errorInt) iWidth=setWid;
		return iWidth;
	}
	public String getSStyle() {
		return sStyle;
	}
	public void setSStyle(String style) {
		sStyle = style;
	}
	public String getColorSty() {
		return colorSty;
	}
	public void setColorSty(String colorSty) {
		this.colorSty = colorSty;
	}
	@Override
	public int getType() {
		return 1;
	}
	public void draw(Graphics g, int x, int y) {
		this.iX = x;
		this.iY=y;
		draw(g);
	}
	/**
	 * setWid and setHig keep these values after the draw.
	 */
	public void draw(Graphics g, int x, int y, int w, int h) {
		this.iX = x;
		this.iY=y;
		setWid=w;
		setHig=h;
		draw(g);
	}
	/**
	 * Focus sets the cursor state to 1 and leaving sets it to 0; these touch handlers all return
	 * false.
	 */
	protected boolean onTouchFocusOn(int x, int y) {
		if(cur.isHaveCur()) cur.setCurState((byte)1);
		return false;
	}
	protected boolean onTouchFocusOver(int x, int y) {
		if(cur.isHaveCur()) cur.setCurState((byte)0);
		return false;
	}
	protected boolean onTouchModDown(int x, int y) {
		return false;
	}
	protected boolean onTouchModUp(int x, int y) {
		// The listener is notified only when a cursor exists.
		if(cur.isHaveCur()){
			cur.setCurState((byte)0);
			super.getListener().processEvent(this);
		}
		return false;
	}
	public void close() {
		super.close();
	}
	@Override
	public void setHight(int hight){
		setHig = hight;
	}
	@Override
	public void setWidth(int width){
		setWid = width;
	}
	public boolean update() {
		//主要是处理只可使用一次的繪製效果
		if(isPS&&ps!=null&&ps.isMoveOver()){
			ps.close();
			return false;
		}if(td!=null){
			//仅处理PS效果,和滚动字的显示
			td.update();
		}
		return super.update();
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize){
		this.fontSize = fontSize;
		// KeyValue.errorInt keeps the current font.
		if(fontSize!=KeyValue.errorInt){
			font=EveryVerUtil.getFont(fontSize);
		}
	}
	public boolean isBisRunWod(){
		return bisRunWod;
	}
	public void setBisRunWod(boolean bisRunWod){
		this.bisRunWod = bisRunWod;
	}
	public int getRunSpeed(){
		return runSpeed;
	}
	public void setRunSpeed(int runSpeed){
		this.runSpeed = runSpeed;
	}
	
}
