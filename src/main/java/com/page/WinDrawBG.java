/*
 * Computes a background rectangle from a "<bg:...>" spec whose position and size are percentages
 * of the Device screen, or directly from pixel values in the second constructor.
 * iMinX/iMinY/iMaxX/iMaxY and areaBox hold the result, and draw passes that rectangle to drawBack.
 * Border colour and gap are exposed through getters, and the cursor methods return fixed answers.
 */
package com.page;

import com.game.engine.device.Device;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinDrawBG {

	private final static int NOTHING = 0;		// 没填写
	private final static int FULL = 1;			// 占据整个屏幕
	private final static int LIST = 2;			// 占据部分屏幕,类似列表


	public static final int ScreenWidth = Device.Screen_Width;
	public static final int ScreenHeight = Device.Screen_Height;

	private final static int iColor[] = {
			0xFBD8BD,
			0xFCE6CA,
			0xFBD2A7,
			0xE6D293,
			0xF9CBA9,
			0xFFCB64,
			0xF8B98E
		};
	
	private static Image yongjmf = null;
	
	private String BG_Model = "";		// 模式
	private String BG_Style = "";		// 风格
	private int BG_X;		// 百分比坐标
	private int BG_Y;
	private int BG_XS;		// 宽大
	private int BG_YS;
	private int BG_Color;
	private int BG_WsColor;		// 描条的颜色
	private int BG_WsGap;
	private int iNowStringHeigth = 0;
	private boolean isThreeMenu = false;	// 是不是三级的菜单
	private int iMinX,iMinY,iMaxX,iMaxY;
	
	public int[] getAreaBox() {
		return areaBox;
	}

	private int[] areaBox;
	private int iTwoWidth = 0;	// 每个文字的宽


	/**
	 * 构造画背景
	 * 参数描述：<bg:bmod=l/r/blank,x=33,y=44,style=cc060a-ff7070,col=0xffffff,ws_col=0xffffff,wsg=10>
	 * ws_col 是字符串的边框颜色
	 * @param Str	画背景字串
	 */
	public WinDrawBG(String Str){

		// Only the text between "<bg:" and ">" is parsed. initBackground must run afterwards to
		// turn the percentages into pixels.
		SetBackGrandType(T.getStringBetween(Str, "<bg:", ">"));
		initBackground();
	
	}

	/**
	 * Takes pixel values directly. The style argument is not stored, and the BG_ fields keep their
	 * defaults. areaBox is {x, y, width, height}.
	 */
	public WinDrawBG(String sBG_Style,int ix,int iy,int iWidth,int iHight){
		iMinX = ix;
		iMinY = iy;
		iMaxX = iMinX+iWidth;
		iMaxY = iMinY+iHight;
		areaBox  = new int[]{iMinX ,iMinY ,iMaxX -iMinX,iMaxY-iMinY };
	}
	
	/**
	 * 设置背景
	 * @param Str
	 */
	private void SetBackGrandType(String Str){
		KeyValue _kv = new KeyValue(Str);
		BG_Model = _kv.getParameter("bmod");
		BG_Style = _kv.getParameter("style");
		// If x or y is missing or not a number, both become 0. Missing xs or ys makes both 100,
		// which covers the full screen.
		try{
			BG_X = Integer.parseInt(_kv.getParameter("x"));
			BG_Y = Integer.parseInt(_kv.getParameter("y"));
		}catch(Exception e){
			BG_X = 0;
			BG_Y = 0;
		}
		try{
			BG_XS = Integer.parseInt(_kv.getParameter("xs"));;
			BG_YS =Integer.parseInt(_kv.getParameter("ys"));;
		}catch(Exception e){
			BG_XS = 100;
			BG_YS = 100;
		}
		try{
			// Colours may be written in decimal or as 0x-prefixed hex.
			BG_Color = parseColor(_kv.getParameter("col"));
		}catch(Exception e){
			BG_Color = 0;
		}
		try{
			BG_WsColor = parseColor(_kv.getParameter("ws_col"));
		}catch(Exception e){
			BG_WsColor = 0x000000;
		}
		
		
		try{
			BG_WsGap = Integer.parseInt(_kv.getParameter("wsg"));
		}catch(Exception e){
			BG_WsGap = 10;
		}
		
		// Modes "l" and "r" override any given position and size: "l" uses x 0% and "r" uses x
		// 75%, both with y 88% and a 20% by 20% box.
		if("l".equals(BG_Model)){//如果是一列的情况的话	
			BG_X = 0;
			BG_Y = 88;
			BG_XS = 20;
			BG_YS = 20;
		}else if("r".equals(BG_Model)){
			BG_X = 75;
			BG_Y = 88;
			BG_XS = 20;
			BG_YS = 20;
		}	
	}
	

	/**
	 * "0x1F" gives 31 and "255" gives 255. A null or malformed value throws, and the caller
	 * catches that and applies its default.
	 */
	private static int parseColor(String s){
		if(s.startsWith("0x") || s.startsWith("0X")){
			return Integer.parseInt(s.substring(2), 16);
		}
		return Integer.parseInt(s);
	}

	private void initBackground(){
		// Integer division truncates. On a 240x320 screen in mode "l": iMinX = 0, iMinY =
		// 28160/100 = 281, iMaxX = 48, iMaxY = 34560/100 = 345, so areaBox is {0, 281, 48, 64}.
		iMinX = ScreenWidth*(BG_X)/100;
		iMinY = (ScreenHeight*BG_Y)/100;
		iMaxX = (ScreenWidth*(BG_X+BG_XS))/100;
		iMaxY = (ScreenHeight*(BG_Y+BG_YS))/100;
		areaBox  = new int[]{iMinX ,iMinY ,iMaxX -iMinX,iMaxY-iMinY };
	}
	
	/**
	 * 绘制背景到屏幕
	 * @param g	画笔句柄
	 */
	public void draw(Graphics g){
		drawBack(g, BG_Style, iMinX, iMinY, iMaxX - iMinX, iMaxY - iMinY);
	}
	



	/**
	 * These cursor methods always return true, and getSetFristCur returns false, so this
	 * background never takes the cursor.
	 */
	public boolean curUp(){
		return true;
	}
	
	public boolean curDown(){
		
		return true;
	}
	
	public boolean getSetFristCur(){
		return false;
	}
	
	
	public boolean curLeft(){
		return true;
	}
	
	public boolean curRight(){
		return true;
	}
	
	public static void initImage(){
	}
	


	public void drawBack(Graphics g,String sStyle,int x,int y,int width,int height){
		initImage();
	}
	
	/** 
	 *  绘制全屏背景
	 */
	public  void drawFullBlack(Graphics g,int iWidth,int iHeight){
		
		// A single zero-initialised colour entry is passed to drawFullBack.
		int[] colors =	new int[1];
		
		WinModBack.drawFullBack(g, colors,0,0,iWidth,iHeight);
	}
	
	public	void close(){

	}

	public int getBG_WsColor() {
		return BG_WsColor;
	}

	public int getBG_WsGap() {
		return BG_WsGap;
	}



	public int getIMaxX() {
		return iMaxX;
	}



	public int getIMaxY() {
		return iMaxY;
	}



	public int getIMinX() {
		return iMinX;
	}



	public int getIMinY() {
		return iMinY;
	}

	public String getBG_Style() {
		return BG_Style;
	}
}
