/*
 * Holds shared game settings as static fields: game state ids, style color tables indexed by style
 * number, view size, fonts, server connection strings and record store names. Most are constants;
 * view size, server address, server id, connection URL and progress texts can change at run time.
 */
package com.util;

import com.game.engine.debug.Debug;
import com.game.kdai.fly.MainMIDlet;

import javax.microedition.lcdui.Font;

public class Constant {
	/**
	 * State ids are not contiguous: no id here takes 7 to 9 or 11, and the server-change state is
	 * -1.
	 */
	public static final int GAME_STATE_LOGO = 0;
	public static final int GAME_STATE_LOGIN = 1;
	public static final int GAME_STATE_GAME = 2;
	public static final int GAME_STATE_LOAD = 3;
	public static final int GAME_STATE_FIGHT = 4;//战斗
	public static final int GAME_FIGHT_PK = 5;// 玩家之间的战斗
	public static final int GAME_STATE_MOIVE = 6;
	public static final int GAME_STATE_UIWIN = 10;  //特殊UI相关处理过程
	public static final int GAME_STATE_INSTR = 12; //介绍面板
	public static final int GAME_STATE_CHAT = 13;
	public static final int GAME_STATE_CHANGESERVER = -1;
	
	public static final int ERROR_INT = 0xCAF84828;
	
	// 样式颜色表，按下标取用
	public static final int[] STYLE_ICOLOR = 
	{
			0,//0
			0x2A0D04, //1
			0x501C00,  //2
			0x8A3416, //3
			0x8B450D, //4
			0xC17414, //5
			0x9E703A, //6
			0xFFE894,//7
			0x8811C0,//8
			0x0B6300,//9
			0xFF4139,//10
			0xFFFFFF,//11
			0xF5C37E,//12
			0x00F9D3,//13
			0x00893E,//14
			0x000000,//15
			0xD0D0D0,//16
			0xFFFC1C,//17
			0x7DFF1C,//18
			0x1CFDFF,//19
			0x1C53FF,//20
			0xFF0A0C,//21
			0xFF6F1C,//22
			0xFF1CF1,//23
			0xB9C9E9,//24
			0xFCFFB6,//25
	};      
	// 旧版样式颜色表，按下标取用
	public static final int[] STYLE_OLD_ICOLOR = 
	{
		0xFFCB64,//0
		0xFBD8BD,//1
		0xFCE6CA,//2
		0xFBD2A7,//3
		0xE6D293,//4
		0xF9CBA9,//5
		0xF8B98E,//6
		0xF9D3AB,//7
		0xE63805,//8
		0xF9DAAB,//9
		0xEABE9C,//10
		0x5D3917,//11
		0xF5C37E,//12
		0xF9D3AB,//13
		0x893E00,//14
		0x000000,//15
		0xD0D0D0,//16
		0xFFFC1C,//17
		0x7DFF1C,//18
		0x1CFDFF,//19
		0x1C53FF,//20
		0xFF0A0C,//21
		0xFF6F1C,//22
		0xFF1CF1,//23
		0xB9C9E9,//24
		0xFCFFB6,//25
};      
	/**
	 * True exactly when debug mode is off, fixed when the class loads.
	 */
	public static final boolean isNewPageModeTest = !Debug.getIsDebug();
	
	public final static int  ROLE_SPEED=16;//NPC
	
	
	/**游戏软件版本号*/
	public static final byte GameSoftVer = (byte) 0;
	
	/**游戏版本号*/
	public static final String GameVer = "1.0";
	
	/**
	 * Default 240 by 240 view, while iViewX and iViewY stay fixed at 0.
	 */
	public static int iViewWidth = 240;
	public static int iViewHeight = 240;
	public static final int iViewX = 0;
	public static final int iViewY = 0;
	
	public static final boolean isCartoon = false;
	
	public static final Font commonFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);// 标准字体
	
	public static final Font commonFontMsg = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);// 小号字体
	
	/**
	 * Width of one wide sample character and the line height, both measured in commonFont when the
	 * class loads.
	 */
	public static final int commonFont_W = commonFont.stringWidth("擦");
	public static final int commonFont_H = commonFont.getHeight();

	public static int Rms_Available_Sise = 0;

	/**游戏服务器地址*/
	public static String Server_Adress = MainMIDlet.getProxyServer();
	
	public static int Server_ID = 721;
	
	
	/**
	 * Built once from Server_Adress at class load, so later changes to Server_Adress do not reach
	 * it; setCONNECTION_URL replaces the whole string.
	 */
	private static String CONNECTION_URL = "http://" + Server_Adress
			+ ":8080/Fly_Server/loginpro?action=loginActor";
	
 public static String getCONNECTION_URL() {
        return CONNECTION_URL;
    }

    public static void setCONNECTION_URL(String CONNECTION_URL) {
        Constant.CONNECTION_URL = CONNECTION_URL;
    }
	
	private static String CONNECTION_SOCKET_URL = "socket://" + Server_Adress;

    /**
     * Returns Server_Adress itself.
     */
    public static String getCONNECTION_SOCKET_URL() {
        return Server_Adress;
    }
    
    /**
     * Indexed by loading step; an empty entry shows no text for that step.
     */
    public static String[] ProgressName = new String[]{ // 进度条提示文本组
        "", "预备加载地图", "正在加载大地图",
        "正在加载前景地图", "正在加载脚本", "",
        "正在加载怪物，NPC资源", "",
        "正在加载UI资源", ""};
		
	/**地图缓存rms*/
	public static final String RS_MAP_CODE = "flymapcode";
	
	/**地图图片缓存rms*/
	public static final String RS_MAP_IMG = "flymapimg";
	
	/**地图天气图片缓存rms*/
	public static final String RS_MAPWEATHER_IMG = "flymapweatherimg";
	
	/**地图数据缓存rms*/
	public static final String RS_MAP_DAT = "flymapdat";
	
	/**地图新手指引完成序号缓存*/
	public static final String RS_GUIDE_STATE = "flyguidestate";
	
	/**地图配置rms*/
	public static final String RS_MAP_CFG = "flymapcfg";
	
	/**设备参数配置*/
	public static final String RS_DEVICE_CONFIG = "flydevicecfg";
	
	/**角色宽度*/
	public static final int ROLE_WIDTH = 24;
	
	/**角色高度*/
	public static final int ROLE_HEIGHT = 36;
	
	/**天气移动速度*/
	public static final int WEATHER_SPEED = 2;
}
