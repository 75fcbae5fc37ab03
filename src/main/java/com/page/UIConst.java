/*
 * Shared integer codes for events, windows and forms, plus fixed label arrays, all used by the UI
 * pages. Many event codes are offsets from EVT_LSOFT, so changing EVT_LSOFT moves every code
 * derived from it, and the derived codes must stay distinct from the plain literal codes.
 */
package com.page;

public class UIConst {
	public static final int User_MOVE				= 101;
	
	public static final int EVT_LSOFT 				= 10;	//左软键
	public static final int EVT_RSOFT 				= 20; 	//右软键	

//	win窗口动作
	public static final int WIN_LOCAL 				= 1001;	//本地事件
	public static final int WIN_LATER 				= 1000;	//网络事件
	public static final int WIN_COVER 				= 203;	//覆盖事件
	
//  Menu_form 窗体产生的事件
	public static final int EVT_EnterPK 			= 81;
	
	public static final int Menu_Form 				= 1;
	public static final int Talk_Win 				= 3;
	
	public static final int Menu_Form_Submit 		= 2;
	public static final int Menu_Form_Login 		= 10101;
	
	/**
	 * Evaluates to 10 + 190 = 200. Menu_Open_Browser below evaluates to 404.
	 */
	public static final int Menu_Form_MenuWin_Submit= EVT_LSOFT+190;
	public static final int Menu_Open_Browser 		= EVT_LSOFT + 394;
//	框架
	public static final int FORM_LOGIN				= EVT_LSOFT+300;
	public static final int FORM_REG				= EVT_LSOFT+301;
	public static final int FORM_TALK				= EVT_LSOFT+304;
	public static final int FORM_CHATCONTENT		= EVT_LSOFT+305;
    public static final int FORM_FRIEND				= EVT_LSOFT+306;
	
//  win_EVT_XX
	public static final int EVT_POUND 				= EVT_LSOFT+101;	//#
	/**
	 * EVT_STAR is 110 and EVT_POUND is 111, directly after the digit block.
	 */
	public static final int EVT_STAR  				= EVT_LSOFT+100;	//*
	/**
	 * The digit codes run contiguously from 100 to 109, so EVT_0 + n is the code for digit n; for
	 * example, EVT_0 + 7 = 107 = EVT_7.
	 */
	public static final int EVT_0  					= EVT_LSOFT+90;		//0
	public static final int EVT_1 					= EVT_LSOFT+91;		//1
	public static final int EVT_2 					= EVT_LSOFT+92;		//2
	public static final int EVT_3					= EVT_LSOFT+93;		//3
	public static final int EVT_4 					= EVT_LSOFT+94;		//4
	public static final int EVT_5 					= EVT_LSOFT+95;		//5
	public static final int EVT_6 					= EVT_LSOFT+96;		//6
	public static final int EVT_7 					= EVT_LSOFT+97;		//7
	public static final int EVT_8 					= EVT_LSOFT+98;		//8
	public static final int EVT_9 					= EVT_LSOFT+99;		//9

//	win	提供的游戏的事件
	public static final int EVT_enterFight			= EVT_LSOFT+37;
	
	/**
	 * Evaluates to 121. EVT_enterFight above evaluates to 47.
	 */
	public static final int EVT_CHANGEMAP 			= EVT_LSOFT+111;	//地图改变
	
	
	public static final int SelRoleWin				= 20411;
	public static final int RegCreateWin			= 20431;
	public static final int CreateRoleWin			= 20432;
	public static final int SelServer				= 2041;
	
//	公用 win
	public static final int AboutWin				= 2046;
	public static final int HelpWin					= 2045;
	public static final int SelMall					= 401;
	
	
	
//	UI测试
	public static final String[] strMain = new String[]{
		"LoginTest",
	};
	
//	方格中的文字
	
	public static final String[] strMenu = new String[]{
		"商城集市",
		"状态属性",
		"背包物品",
		"装备信息",
		"技能信息",
		"宠物信息",
		"任务成就",
		"地图活动",
		"帮派玩友",
		"我的住宅",
		"聊天消息",
		"系统设置",
	};
	
	/**
	 * Six labels, indexed 0 to 5.
	 */
	public static final String[] CoverWin_MenuItem = new String[]{
		"Account",
		"PassWord",
		"Enter",
		"Change",
		"Regist",
		"Exit",
	};

}
