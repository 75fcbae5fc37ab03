/*
 * Defines the integer message codes used as packet identifiers, and runMessage uses them as its
 * switch labels. No two constants here share a value, and every value lies between 1 and 207, so
 * each switch label is distinct.
 */
package com.ralvatia;

public class NetAppCode {
	/**
	 * NET 模块 
	 */
	public final static int MSG_NET_ARG = 59;
	public final static int MSG_NET_EXCEPTION=99;
	/**
	 * Used both for template page requests handled locally and for page actions sent to the
	 * server.
	 */
	public final static int MSG_NET_TEST = 50;	
	
	/**
	 * LOGIN 登录模块 
	 */
	public static final int MSG_LOGIN_VERIFYUSER = 1;
	public static final int MSG_LOGIN_SYNVER = 6;
	public static final int MSG_LOGIN_CHOSEAREA = 8;
	public final static int MSG_LOGIN_START = 19;
	public static final int MSG_NET_ENTERGAME=10;
	public static final int MSG_CHANGEMAP_DOWNLOADMAPOK=20;
	public static final int MSG_CHANGEMAP_STATISTICS=12;
	public static final int MSG_CHANGEMAP_THEEND=30;
	public static final int MSG_CHANGE_MAP=21;
	public static final int MSG_NET_DOWNLOAD_PLAYERINFO=22;
	public static final int MSG_NET_DOWNLOAD_UNIT=23;
	public static final int MSG_NET_DOWNLOAD_OTHERPLAYER=24;
	public static final int MSG_GAME_PICKProp=45;
	public final static int User_MOVE = 60;
	public static final int MSG_PK_CHALLENGE=87;
	/**
	 * 服务器切换
	 */
	public static final int MSG_CHANGE_SERVER = 200;
	public static final int MSG_NET_STARTSCOKETHOLD = 5;
	public static final int MSG_NET_PUSHSOCKET = 7;
	public static final int MSG_NET_SYN_TOOLS = 27;
	public static final int MSG_NET_UPDATE_CONF = 98;
	/**
	 * Gathers 15 codes, including the literal 9, which has no named constant here. Codes declared
	 * further down the class are written as NetAppCode.X, because a simple name before its
	 * declaration is an illegal forward reference. Since they are compile-time constants, the
	 * array gets their real values, not 0.
	 */
	public static final int [] MSG_CHANG_CADE = { MSG_NET_ENTERGAME,
												  MSG_NET_TEST,
											      MSG_CHANGE_MAP,
											      NetAppCode.MSG_NET_GET_SIKLLKEY,
											      NetAppCode.MSG_NET_PAY,
											      MSG_GAME_PICKProp,
											      NetAppCode.MSG_NET_TALKDELNPC,
											      NetAppCode.MSG_NET_TALKMEETNPC,
											      MSG_LOGIN_START,
											      NetAppCode.MSG_NET_MEETPK,
											      NetAppCode.MSG_PK_SHADOW,
											      NetAppCode.MSG_NET_MEETCHALLENGPK,
											      9,
											      NetAppCode.MSG_NET_CHANGE_ROLE,
											      // 修正：服务器只用 59 回答一个请求时，等待（iRequestZero）原来永不解除
											      MSG_NET_ARG
	};
	public static final int MSG_NET_UPDATERMS_VER = 180;//切换更新版本RMs
	public static final int MSG_NET_UPDATERMS_DATE = 181;//切换更新版本RMs数据
	public static final int MSG_NET_CHANGE_ROLE = 52;//切换職業
	/**
	 * 地圖模塊
	 */
	public final static int MSG_NET_FINDROAD = 47;
	/**
	 * 人物模塊
	 */
	public static final int MSG_NET_GET_USERPKINITSTATE = 72;//得到玩家自由戰的初始化狀態
	
	public static final int MSG_NET_MEETPK = 80;
	public static final int MSG_PK_SHADOW = 86;
	public static final int MSG_NET_MEETCHALLENGPK = 84;
	public static final int MSG_NET_PKOVER = 85;
	/**
	 * NPC模塊
	 */
	public static final int MSG_NET_TALKMEETNPC = 53;
	public static final int MSG_NET_TALKDELNPC = 54;
	public final static int MSG_NET_PAY = 198;
	//數據塊更新-----------------------
	public final static int MSG_NET_UPDATEOBJ = 49;
	//技能 
	public static final int MSG_NET_GET_SIKLLKEY = 71;
	
	public static final int MSG_NET_MEETNPC = 70;
	public final static int MSG_NET_THE_END = 125;
	public static final int MSG_NET_CHALLENGPK = 83;
	public static final int MSG_NET_FIGHTPK=81;
	/**
	 * This code and MSG_NET_TALKFORM, MSG_HEART_JUMP and MSG_CHANGE_SERVER are among the codes
	 * above 127 that still go out through writeC.
	 */
	public static final int MSG_NET_FIGHT=206;
	public static final int MSG_PK_IAMDIAD=89;
	public static final int MSG_NET_TALKFORM = 207;
	public static final int MSG_UPDATE_MODSCREEN = 106;
	public static final int MSG_NET_BUGBUGCRISIS=110;
	public final static int MAG_PK_PKLETTER=88;
	//時間
	public final static int MSG_NET_TIMER=103;	
	
	//下載
	public final static int MSG_NET_DOWNLOAD_TARGET_IMG=100;
	/**
	 * In runMessage this code sets the request flag and then uses the default packet layout.
	 */
	public static final int MSG_HEART_JUMP = 201;
	public static final int MSG_NET_FIGHTNPC = 73;
	public final static int MSG_SYN_COMEINMAP = 94;
	public static final int MSG_NET_UPDATE_DROPOBJ = 44;
	public final static int MSG_NET_UPDATE_MAPINFO = 41;
	public final static int MSG_NET_UPDATE_OTHERPLAYER = 42;
	public final static int MSG_NET_UPDATE_TARGETPLAYER = 43;
	public final static int MSG_NET_UPDATE_PLAYERCLOTHES = 64;
}
