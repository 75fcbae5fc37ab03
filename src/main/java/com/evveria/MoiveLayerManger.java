/*
 * Plays a scripted movie made of scenes, one per line of ShowMoive.txt. Each line is a KeyValue
 * string that can set a map, sprites, a typed-out text box, screen shake and how the scene
 * advances. start loads the first scene, and nextsScene clears the last one and hands the next
 * line to splitStr, which builds the text box, reloads the map and view when needed and queues the
 * sprites. update advances by itself in auto mode once sprites and text are finished; otherwise
 * key or touch input does it. After the last scene a key sends a registration message and opens a
 * local page, and Key.SOFT_R quits.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.device.Device;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.graphics.Render;
import com.game.engine.graphics.TipsDialog;
import com.game.engine.ui.TextBox;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.page.WinStyle;
import com.page.fly.PageUtil;
import com.zaldarel.OtherSprite;
import com.util.Constant;
import com.util.EveryVerUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 电影的处理.
 *
 */
public class MoiveLayerManger extends GameLayerManager
										implements Touchable{
	
	/**
	 * Index of the next script line; while splitStr runs it still equals the current scene's
	 * index, because nextsScene increments it afterwards.
	 */
	private int tip=0;//控制显示哪个剧情放影内容
	
	private String mapinfo = "";//正在画的MAP名
	
	private KeyValue kv;
	
	private String sType;//剧情放影类型
	
	private String allspx;//人物包含的list
	
	private Vector vOtherPlayer;
	
	/**
	 * 1 when the script says fire, 0 for auto, and -1 before any scene sets it. A scene without
	 * keyPass keeps the previous scene's mode, and only the value 0 is read, by update.
	 */
	private byte keyPass = -1;
	
	/**
	 * Map of the previous scene, stored by setMapinfo so that splitStr can compare it with the new
	 * one.
	 */
	private String beforeMap = "";
	
	//////////////////////////
	//描文字用的数据
	private String sDrawWord;
	/**
	 * Index 1 counts the characters shown; it starts at 1 and grows by one per typing step in
	 * drawWin.
	 */
	private int iDrawWordinfo[];//当前写到哪个             行只写到哪      写的那个字
	private int iDrawBack[];//[0]背景类型，[1][2]框的x,y，其后为框的尺寸
	/**
	 * False while text is still being typed; keyPressed ignores keys until it turns true.
	 */
	private boolean bisWordOver=true;
	private Font drawFont;
	private long lTimeLast;//上一次 字出现过 的时间
	private long lDrawTime;//多长时间出现 一个字（毫秒）
	
	private boolean bisDrawSpxOver = false; // 人物动画是否描画完毕
	
	private boolean bisMoiveOver = false; // 剧情放映是否播放完毕
	
	private boolean isMapVibrate = false; // 地图是否抖动

	
	private String str;
	
	TextBox tb = new TextBox();

	private TipsDialog td = null;
	
	//end 画文字用的数据
	//////////////////////////

	private String[] strMoive; 
	
	private boolean bisShoePage = false;

	private Image chuanyhqn0 = null;
	
	private Image chuanyhqn1 = null;
	
	private int iShowLoading = 0;
	
	/**
	 * Loads the script and draw tables and starts the music; start must still be called to load
	 * the first scene.
	 */
	public MoiveLayerManger() {
		layerManagerType = 1;
		initMoiveManger();
		initBackMusic("open");
	}

	public void start() {
		nextsScene();
	}
	
	public void initMoiveManger(){
		strMoive = T.readTextUTF8("ShowMoive.txt");
		DrawTable = new Hashtable();//用来存放依赖Y值进行排序的动画
		DrawTableY = new Vector();//Y坐标值顺序存放动画
		DrawTableFirst = new Hashtable();//永远放在最下方的东西，地图另算
		DrawTableLast = new Hashtable();//永远放在最上方的东西
		viewWidth = viewWidth;
		viewHeight = viewHeight;
	}
	
	private void splitStr(String str) {
		kv = new KeyValue(str);
		sType = kv.getParameter("type");
		
		allspx = kv.getParameter("spx");
		
		// For showString, the scene's str value is a second KeyValue with ^ and = as separators,
		// holding the text, box position, layout values and an optional colour index col.
		if ("showString".equals(sType)) {
			this.str = kv.getParameter("str");
			bisWordOver = false;
			KeyValue kv = new KeyValue(this.str, "^", "=");
			showString(kv);
			// Box size comes from the autoTextboxSize values stored by showString, reduced by 30
			// in each direction.
			tb.setBoxSize(iDrawBack[8] - 30, iDrawBack[3] - 30);
			tb.setDefaultColor(0);
			if (kv.getParameterInt("col") != KeyValue.errorInt) {
				tb.setDefaultColor(WinStyle.getColor(kv.getParameterInt("col")));
			}
			tb.setFont(Constant.commonFont);
		}
		
		if (!T.WordNull(kv.getParameter("keyPass"))) {
			if ("fire".equals(kv.getParameter("keyPass"))) {
				keyPass = 1;
			} else if ("auto".equals(kv.getParameter("keyPass"))) {
				keyPass = 0;
			}
		}
		
		setMapinfo(kv.getParameter("map"));
		
		// Scene 0 reloads only if its map differs from the empty starting value; every later scene
		// always clears and reloads. With no map only the screen is reset, and draw paints it
		// black.
		if (tip != 0 || !beforeMap.equals(getMapinfo())) {
			// The text box that showString has just laid out for this scene stays.
			int[] back = iDrawBack;
			changeSceneClear();
			iDrawBack = back;
			MemoryStore.getInstance().clearImgStore();
			viewHeight = Device.Screen_Height;
			viewWidth = Device.Screen_Width;
			if (!T.WordNull(getMapinfo())) {
				loadMap();
				gameBackground.mM.initBuffer(0, 0);
				super.initGameLayerManager3();
				gameBackground.mM.scroll(0, 0);
			}
			 MainCanvas.getInstance().setScreen();
		}
		
		if ("y".equals(kv.getParameter("mapvibrate"))) {
			isMapVibrate = true;
		} else {
			isMapVibrate = false;
		}
 		addSpx();
	}
	
	/**
	 * 加载主角动画
	 *
	 */
	private void addSpx() {
		// Each ^-separated entry reads name|action|x|y, then an optional drawOnce (1 plays once)
		// and a transform code 1, 2 or 3 that maps to setTransform 5, 2 or 6. Example:
		// hero|0|50|80|1|2 places action 0 at (50,80), plays it once and uses transform 2.
		vOtherPlayer = new Vector();
		String[] stre = T.split(allspx, "^");
		for (int i = 0; i < stre.length; i++) {
			if (T.WordNull(stre[i])) {
				continue;
			}
			System.out.println("stre=======================" + stre[i]);
			String [] strTemp = T.split(stre[i], "|");
			GenSprite spx = new GenSprite(strTemp[0]);
			spx.setAction((byte)Integer.parseInt(strTemp[1]));//动画第Int个动作
	    	spx.setPosition(Integer.parseInt(strTemp[2]), Integer.parseInt(strTemp[3]));//设置位置
	    	if(strTemp.length >= 5 && Integer.parseInt(strTemp[4]) == 1){
	    		spx.setDrawOnce(true);
	    	}
	    	if(strTemp.length >= 6){
	    		if(Integer.parseInt(strTemp[5]) == 2){
	    			spx.setTransform((byte)2);
	    		}else if(Integer.parseInt(strTemp[5]) == 1){
	    			spx.setTransform((byte)5);
	    		}else if(Integer.parseInt(strTemp[5]) == 3){
	    			spx.setTransform((byte)6);
	    		}
	    	}
	    	vOtherPlayer.addElement(spx);
		}
	}
	
	/**
	 * 加载地图
	 *
	 */
	private void loadMap() {
		// Example: map a gives img_a_1.png, img_a_2.png, map_a.map and event_a.ini.
		MainCanvas.getInstance().sAreaMapInfo[0] = "img_" + mapinfo + "_1.png";
		MainCanvas.getInstance().sAreaMapInfo[1] = "img_" + mapinfo + "_2.png";
		MainCanvas.getInstance().sAreaMapInfo[2] = "map_" + mapinfo + ".map";
		MainCanvas.getInstance().sAreaMapInfo[3] = "event_" + mapinfo + ".ini";
		MainCanvas.getInstance().upLoadMap();
	}

	@Override
	public boolean onTouch(int x, int y) {
		return false;
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y) {
		// A touch release acts like Key.FIRE.
		this.keyPressed(Key.FIRE);
		System.out.println("..............................");
		return false;
	}
	
	/**
	 * 描写文字事件
	 *
	 */
	private void showString(KeyValue kv){
		sDrawWord = null;//先置空，进入不出现闪一下的道理
		iDrawWordinfo = new int[6];
		iDrawBack = new int[10];
		sDrawWord = kv.getParameter("string");
		// x and y are percentages of the screen; x=10 on a 240-pixel-wide screen gives 24.
		iDrawBack[1] = (Integer.parseInt(kv.getParameter("x")) * Device.Screen_Width / 100);
		iDrawBack[2] = (Integer.parseInt(kv.getParameter("y")) * Device.Screen_Height / 100);
		drawFont = Constant.commonFont;
		
		iDrawBack[0] = "full".equals(kv.getParameter("style"))?0:1;//背景显示0为全屏，1为一般
		
		iDrawWordinfo[0] = 1;//等效于判断，为１则画字，初始画字
		iDrawWordinfo[1] = 1;//画完了字的长度
		// One more character appears every 100 ms.
		lDrawTime = 100;
		int iTemp[] = T.autoTextboxSize(kv.getParameter("string"),
				Integer.parseInt(kv.getParameter("bwidht")),//框长
				Integer.parseInt(kv.getParameter("rowHeight")),//行高
				Integer.parseInt(kv.getParameter("beginrow")),//开始行
				Integer.parseInt(kv.getParameter("inde")),//行间距
				drawFont);
		// The layout values from autoTextboxSize start at index 3 of iDrawBack.
		System.arraycopy(iTemp, 0, iDrawBack, 3, iTemp.length);
	}
	
	/**
	 * 画文字了.
	 * @param g
	 */
	private void drawWin(Graphics g){
		g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
		
		///////////////////////////
		//画背景框框
		if (iDrawBack[0] == 0) {
			drawFullBack(g);
		}
		
		//后画字
		if (iDrawWordinfo[0] == 1) {
			// lTimeLast starts at 0, so the first character shows at once. For "abc" the box shows
			// a, ab and abc about 100 ms apart, and bisWordOver turns true on the step that shows
			// the full string.
			if (System.currentTimeMillis() - lTimeLast > lDrawTime) {
				if (!bisWordOver) {
					lTimeLast = System.currentTimeMillis();
					if (iDrawWordinfo[1] == sDrawWord.length()) {
						bisWordOver = true;
					}
					tb.setString(sDrawWord.substring(0,iDrawWordinfo[1]));
					iDrawWordinfo[1]++;
				}
			}
			if (tb != null) {
				// The box is painted 10 pixels in from the stored corner on every frame, whether
				// or not a character was added.
				tb.paintText(g, iDrawBack[1] + 10, iDrawBack[2] + 10);
			}
		}
		
	}
	
	private void drawFullBack(Graphics g) {
	}
	
	@Override
	protected void initGameBackground(){
		viewHeight = Device.Screen_Height;
		viewWidth = Device.Screen_Width;
		super.initGameBackground();
	}
	
	@Override
	public void close(){
		super.close();
	}
	
	/**
	 * Past the last line it only marks the movie over; the previous scene is still cleared first,
	 * so its text box and sprites disappear.
	 */
	private void nextsScene(){//下一个场景
		if(tip != 0) {
			changeSceneClear();
		}
		if (tip >= strMoive.length) {
			bisMoiveOver = true;
			return;
		}
		splitStr(strMoive[tip]);
		tip++;
	}
	
	private void changeSceneClear(){
		// Nulling iDrawBack stops draw from painting the text box; splitStr keeps the new scene's
		// box across this call.
		iDrawBack = null;
		bisDrawSpxOver = false;
		if (vOtherPlayer != null) {
			vOtherPlayer.removeAllElements();
		}
		if(gameScreen != null){
			gameScreen = null;
		}
		if(gameBackground != null){
			gameBackground.close();
		}
		if(DrawTable != null){
			DrawTable.clear();
		}
		if(DrawTableY != null){
			DrawTableY.removeAllElements();
		}
	}
	

	
	@Override
	public void update(){
		// Auto mode advances only when the draw-once sprites have finished and the text is fully
		// typed; putSpriteToDrawTable then queues the new scene's sprites.
		if (keyPass == 0 && bisDrawSpxOver && bisWordOver && !bisMoiveOver) {
			nextsScene();
			putSpriteToDrawTable();
		}
		// Keeps sending Key.NUM1 until keyPressed opens the end page and sets bisShoePage, so that
		// happens only once.
		if (bisMoiveOver && !bisShoePage) {
			this.keyPressed(Key.NUM1);
		}
	}
	

	
	@Override
	public void draw(Graphics g, int x, int y) {
		// Without a map the screen is filled black before the layers are drawn.
		if (T.WordNull(getMapinfo())) {
			g.setColor(0);
			g.fillRect(0, 0, Device.Screen_Width*2, Device.Screen_Height* 3);
		}
		int vibrate_x = 0;
		int vibrate_y = 0;
		// Shake moves the whole layer by a random amount from Rand.getRnd(0, 2) with a random
		// sign, chosen again every frame.
		if (isMapVibrate) {
			 vibrate_x = Rand.getRnd(0, 2);
			 vibrate_x *= Rand.getRnd(0, 1) == 1 ? -1 : 1;
			 vibrate_y = Rand.getRnd(0, 2);
			 vibrate_y *= Rand.getRnd(0, 1) == 1 ? -1 : 1;
		}
		super.draw(g, vibrate_x, vibrate_y);
		// After the last scene the text box is cleared (nextsScene), so there is nothing to draw.
		if ("showString".equals(sType) && iDrawBack != null) {
			drawWin(g);
		}
		Render.ResumeCilp(g);
	}
	
	@Override
	void drawFirstSomethingOnMap(Graphics g) {
		
	}
	
	@Override
	void drawLastSomething(Graphics g) {
		
	}

	@Override
	public boolean keyPressed(int keyState) {
		boolean isdown=false;
		// After the movie, Key.SOFT_R leaves the game. Only this branch returns true.
		if (bisMoiveOver && keyState == Key.SOFT_R) {
			PageUtil.outGame();
			isdown = true;
		} else if (bisWordOver || bisMoiveOver) {
			if (bisMoiveOver) {//播放完剧情
				//注册
				String sUpStr = "tmpl=zhuced"+
										"&isoutpage=y&up=n&uid="+MainMIDlet.getUid()+
										"&agent=7&mobileinfo="+EveryVerUtil.getSystemProperty("microedition.platform")+"&gamever=1.0";						
				MsgProcess.getInstance().putMessage(50,-1L,-1L,-1L,"n","",sUpStr);
				
				MsgProcess.getInstance().ProcessMsg();
				UIDriver.getInstance().processLocal("loc=randname", null);
				bisShoePage = true;
			} else if(bisMoiveOver) {
				nextsScene();
			} else {
				nextsScene();
			}
		}
		return isdown;
	}
	
	/**
	 * 显示动画.
	 *
	 */
	@Override
	void putSpriteToDrawTable() {
		// Wraps each sprite in a new OtherSprite, advances its animation and adds it to the
		// Y-sorted draw table. Only draw-once sprites can hold bisDrawSpxOver false, so a scene
		// with none of them, or with no sprites at all, counts as finished at once and may advance
		// through update.
		if (vOtherPlayer != null) {
			bisDrawSpxOver = true;
			OtherSprite temp = null;
			int size = vOtherPlayer.size();
			for (int i = 0; i < size; i++) {
				temp = new OtherSprite((GenSprite) vOtherPlayer.elementAt(i));
				temp.nowSpx.update();
				if (((GenSprite)temp.nowSpx).isDrawOnce()) {
					bisDrawSpxOver = bisDrawSpxOver && temp.nowSpx.isDrawOnceOver();
				}
				super.PutInDrawTable(temp.getY(), temp);
			}
			if (bisDrawSpxOver) {
				this.update();
			}
		}
	}
	
	private String getMapinfo() {
		return mapinfo;
	}
	
	private void setMapinfo(String mapinfo) {
		// Records the outgoing map before replacing it, for the comparison in splitStr.
		beforeMap = this.mapinfo;
		this.mapinfo = mapinfo;
	}
	
    @Override
    public boolean onTouchLayer(int onTouchX, int onTouchY, byte TouchState) {

    	// Touch state 4 is treated as Key.FIRE.
    	if (TouchState == 4) {
    		this.keyPressed(Key.FIRE);
    	}
    	
    	return super.onTouchLayer(onTouchX, onTouchY, TouchState);
    }
	
}
