/*
 * Builds small dialog markup strings and shows them in the menu window through UIDriver. Each
 * dialog has an image, a line of text and one or two buttons, and each button's link attribute
 * names the action it takes.
 */
package com.page.fly;

import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.main.UIDriver;

public class PageUtil {
	//退出游戏确认
	public static void outGame(){
		String enterLink=MainMIDlet.getInstance().getSdkListen().outGame();
		// Falls back to the local exit link when T.WordNull is true for the link returned by the
		// SDK listener.
		if(T.WordNull(enterLink)){
			enterLink="loc=outgame";
		}
		String sUpStr="<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"tisk_jingth\"/><id_text str=\"确定退出游戏吗?\" /><id_qued str=\"确定\" link=\""+enterLink+"\" /><id_qux str=\"取消\" link=\"loc=closepage\" /></main>";
		UIDriver.getInstance().showMenuWin(sUpStr);
	}

	//跳转进入pk页面 当有仇人来pk时
	//pkName  挑拨者名字
	//suid 挑拨者id
	public static void showPkPrompt(String pkName,String suid){
		// Both values go inside quoted attributes, so quotes and angle brackets are stripped
		// first. A null is passed through unchanged and appears as "null" in the text.
		pkName=attrText(pkName);
		suid=attrText(suid);
		String okLink="f_page=Europe/FightInfo&stuid="+suid;
		String canelLink="loc=pkOut&uid="+suid;
		String sUpStr="<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"tisk_jingth\"/><id_text str=\"您正在被玩家'"+pkName+"'攻击\" /><id_qued str=\"还击\" link=\""+okLink+"\" /><id_qux str=\"逃跑\" link=\""+canelLink+"\" /></main>";
		UIDriver.getInstance().showMenuWin(sUpStr);
	}

	//去掉会破坏标签属性的字符
	private static String attrText(String s){
		if(s==null){
			return s;
		}
		s=T.replaceAll(s,"\"","");
		s=T.replaceAll(s,"<","");
		s=T.replaceAll(s,">","");
		return s;
	}
	
	
	//显示网络错误退出登录
	public static void showNetWorkError()
    {

        // Called before the dialog is shown; the dialog's only link is the exit action.
        MainCanvas.setiRequestZero(0);
        String sUpStr="<main style=\"s_a_spx_text_butn_2\"><id_spximg spxname=\"tisk_jingth\"/><id_text str=\"您的网络实在是太不给力了，请重新登陆游戏!\" /><id_qued str=\"确定\" link=\"loc=outgame\"/></main>";
        UIDriver.getInstance().showMenuWin(sUpStr);
    }
}
