/*
 * Turns menu event IDs into screen requests. processEvent stores the user string and the event ID
 * in static fields, then maps the ID to a screen index. activeSelect turns that index into message
 * 50, carrying the stored user, the ID as text and one of the query strings below. Index 12 calls
 * returnGame on the canvas instead of queueing a message. Because user and ID live in static
 * fields, a direct call to activeSelect reuses whatever processEvent stored last.
 */
package com.privemex;

import com.game.engine.event.Key;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;

public class GameEvent {
	
	/**
	 * Query strings sent as the last argument of message 50; each names a tmpl and marks the
	 * request as from the client.
	 */
	public static final String EQUIP = "tmpl=EquipInfo&from=client";
	
	public static final String PROP = "tmpl=CharacterProps&from=client";
	
	public static final String INFO = "tmpl=CharacterState&from=client";
	
	public static final String SKILL = "tmpl=SkillsInfo&from=client";
	
	public static final String PET = "tmpl=PetInfo&from=client";
	
	public static final String MISSION = "tmpl=MyTask&from=client";
	
	public static final String ACTIVE = "tmpl=Activities&from=client";
	
	public static final String FRIEND = "tmpl=Player&from=client";
	
	public static final String HOME = "tmpl=House&from=client";
	
	public static final String SYSTEMINFO = "tmpl=SystemSet&from=client";
	
	/**
	 * Only the shop string also carries para=local.
	 */
	public static final String SHOP = "para=local&tmpl=MallMarket&from=client";
	
	public static final String BBS = "tmpl=BBS&from=client";
	
	public static final String ADDBLOOD="tmpl=tmpltest&key1=111111111&key2=222222222";
	
	public static final String WHISPER="tmpl=PlayerMessage&from=client";
	
	public static final String AROUNDPLAYER="tmpl=PlayerAround&from=client";
	
	private static GameEvent instance = null;

	static MainCanvas mainCanvas = null;

	private static String strTmpUser = null;

	private static int eventID = 0;

	/**
	 * Public, and it writes the shared static canvas, so building another instance also changes
	 * the canvas that getInstance's instance uses.
	 */
	public GameEvent(MainCanvas mainCanvas) {
		GameEvent.mainCanvas = mainCanvas;
	}

	/**
	 * 获取唯一的实例
	 * 
	 * @param mainCanvas
	 * @return
	 */
	public static GameEvent getInstance(MainCanvas mainCanvas) {
		// The argument is used only on the first call; later calls return the first instance
		// unchanged.
		if (null == instance)
			instance = new GameEvent(mainCanvas);
		return instance;
	}

	/**
	 * 开始处理消息
	 * 
	 * @param strTmpUser
	 * @param iEventID
	 * @param obj
	 */
	public void processEvent(String strTmpUser, int iEventID, Object obj) {
		GameEvent.strTmpUser = strTmpUser;
		GameEvent.eventID = iEventID;
		// IDs 101 and 102 both open the state screen; 10 and any unlisted ID do nothing.
		switch (iEventID) {
		case 10:
			break;
		case 20: // 返回游戏
			GameEvent.activeSelect(mainCanvas, 12);
			break;
		case 100 : // 家族界面
			GameEvent.activeSelect(mainCanvas, 9);
			break;
		case 102 : // 角色状态界面
			GameEvent.activeSelect(mainCanvas, 1);
			break;
		case 101 : // 角色状态界面
			GameEvent.activeSelect(mainCanvas, 1);
			break;
		case 103 : // 道具界面
			GameEvent.activeSelect(mainCanvas, 2);
			break;
		case 104 : // 装备界面
			GameEvent.activeSelect(mainCanvas, 3);
			break;
		case 105 : // 技能界面
			GameEvent.activeSelect(mainCanvas, 4);
			break;
		case 106 : // 宠物界面
			GameEvent.activeSelect(mainCanvas, 5);
			break;
		case 107 : // 任务界面
			GameEvent.activeSelect(mainCanvas, 6);
			break;
		case 108 : // 活动界面
			GameEvent.activeSelect(mainCanvas, 7);
			break;
		case 109 : // 好友界面
			GameEvent.activeSelect(mainCanvas, 8);
			break;
		case 111 : // 系统设置界面
			GameEvent.activeSelect(mainCanvas, 11);
			break;
		// Maps to index 10, which has no case in activeSelect, so no message is sent.
		case 110 :
			GameEvent.activeSelect(mainCanvas, 10);
			break;
		}
	}

	/**
	 * 进入对应模板的界面
	 * 
	 * @param mainCanvas
	 * @param index
	 */
	public static void activeSelect(MainCanvas mainCanvas, int index) {
		switch (index) {
		// processEvent never passes index 0, so only a direct call opens the shop.
		case 0 : // 商店
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, SHOP);
			break;
		case 1 : // 状态
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, INFO);
			break;
		case 2 : // 道具
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, PROP);
			break;
		case 3 : // 装备
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, EQUIP);
			break;
		case 4 : // 技能
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, SKILL);
			break;
		case 5 : // 宠物
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, PET);
			break;
		case 6 : // 任务
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, MISSION);
			break;
		case 7 : // 活动
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, ACTIVE);
			break;
		case 8 : // 好友
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, FRIEND);
			break;
		case 9 : // 家族
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, HOME);
			break;
		case 11 : // 系统
			MsgProcess.getInstance().putMessage(50,
					-1L, -1L,
					-1L, strTmpUser, "" + eventID, SYSTEMINFO);
			break;
		case 12 : // 返回游戏
			// Leaves the menu without queueing any message.
			mainCanvas.returnGame();
			break;
		}
	}

	/**
	 * Each result is a single bit, for example index 6 gives Key.STAR (1 << 18). Indexes outside 0
	 * to 7 give 0.
	 */
	public static int linkToolsindexToKey(int index) {
		// Stays 0 when no case matches, so callers can take 0 as no key.
		int skey = 0;
		// Slot order is the left soft key, then 1, 3, 7, 9, 0, star and pound.
		switch (index) {
		case 0 :
			skey = Key.SOFT_L;
			break;
		case 1 :
			skey = Key.NUM1;
			break;
		case 2 :
			skey = Key.NUM3;
			break;
		case 3 :
			skey = Key.NUM7;
			break;
		case 4 :
			skey = Key.NUM9;
			break;
		case 5 :
			skey = Key.NUM0;
			break;
		case 6 :
			skey = Key.STAR;
			break;
		case 7 :
			skey = Key.POUND;
			break;
		}
		return skey;
	}
}
