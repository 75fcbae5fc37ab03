/*
 * Builds and runs the in-world heads-up display: side, bottom and top toolbars, a pop-up menu,
 * player, helper and pet panels, a mission box, a chat box, an experience bar and buff icons. The
 * constructor calls init, which builds every container and files the updatable pieces by display
 * name in gameScreenMod. On each frame, update rebuilds toolbars when their stored note changes,
 * pushes fresh player, pet, clock and chat data into those named pieces through
 * updateGameScreenMod, and slides hidden toolbars; the draw methods then paint each container.
 * Touches reach the containers through TouchableManager, which the open and close listener methods
 * register by scene type and menu state. Taps end in processEvent, which toggles the menu or posts
 * the tapped link to MsgProcess.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.device.Device;
import com.game.engine.event.TouchableManager;
import com.game.engine.graphics.ResetGraphics;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.MemoryForUserUtil.UtilNote;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.soltevo.OtherOrderNetApp;
import com.page.WinMod;
import com.page.WinModBack;
import com.page.WinModContext;
import com.page.WinModListener;
import com.page.WinModMusic;
import com.page.WinModPic;
import com.page.WinModSPX;
import com.page.WinModWord;
import com.zaldarel.PlayerSprite;
import com.ui.component.Rocker;
import com.ui.component.VirtualKeyboard;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements WinModListener {
	// 页面链接
	public static final String ACHIEVE = "tmpl=CanAwardAchieve&sType=yifu&sAchieveType=equipmentache";
	/**
	 * Page links are query strings of the form "tmpl=<page>&..."; processEvent forwards such a
	 * string unchanged to MsgProcess with message code 50.
	 */
	public static final String ACTIVE = "tmpl=WonderfulActivities&up=n";
	public static final String ADDBLOOD = "tmpl=Reload&from=client";
	public static final String AROUNDPLAYER = "tmpl=PlayerAround&up=n";
	public static final String AUTOFIGHT = "tmpl=AutoFightUI&up=n";
	public static final String AWARD = "tmpl=MinuteAward&up=n";
	public static final String BBS = "tmpl=BBS&up=n";
	public static final String CHATROM = "tmpl=pchat&up=n";
	public static final String EQUIP = "tmpl=EquipInfo&up=n";
	public static final String FRIEND = "tmpl=Player";
	public static final String HOME = "tmpl=House&up=n";
	public static final String INFO = "tmpl=CharacterState&up=n";
	public static final String MAP = "tmpl=Activities&up=n";
	public static final String MIJING = "tmpl=mijing&up=n";
	public static final String MISSION = "tmpl=MyTask&up=n";
	public static final String PET = "tmpl=PetInfo";
	public static final String PROP = "tmpl=CharacterProps&up=n";
	public static final String SCHEDULE = "tmpl=VitalityProject&up=n";
	public static final String SHOP = "tmpl=MallMarket&up=n";
	public static final String SKILL = "tmpl=SkillsInfo&up=n";
	public static final String SYSTEMINFO = "tmpl=Gameset&up=n";
	public static final String WHISPER = "tmpl=PlayerMessage";

	// 宠物显示最低等级
	public static final int PETMINLEVEL = 6;

	// Buff图标位置
	private static final int buff_SkillX = 340;
	/**
	 * Screen position of the first buff icon; drawBuffSkill places each further icon to the right
	 * of it, offset by the widths of the icons before it.
	 */
	private static final int buff_SkillY = 40;

	// *Rocker
	public Rocker rock;
	// *虚拟键盘
	public VirtualKeyboard vk;
	/**
	 * Set to false by updateSynMod once a pet is shown, and back to true when the pet panel's
	 * touch listener is removed.
	 */
	public boolean ISPET = true;// 是否有宠物
	// *消息框
	private WinModContext messageContext = null;
	// *工具按钮容器
	private WinModContext linkToolsContext = null;
	// alert信息
	private WinModContext alertContext = null;
	// 任务提示信息
	private WinModContext missionAlert = null;
	// 菜单详细容器
	private WinModContext menuContext = null;

	/**
	 * Built only by initCommContext, so drawComm needs that method to have run first.
	 */
	private WinModContext commContext;

	/**
	 * Keys into MemoryForUserUtil notes; each child of these notes holds a "linkbutton" note
	 * describing one toolbar or menu button.
	 */
	private static final String LEVELTOOLS_MEM_LINK = "gamescreen.level";
	private static final String MENU_MEMUSUB_LINK = "gamescreen.active";
	private static final String MENU_MEM_LINK = "gamescreen.menu";

	/**
	 * levelTools, verticalTools and topTools hold the ToolsButtons for the bottom, right and top
	 * bars; hideButton toggles the sliding hide of the first two.
	 */
	private WinModContext levelTools = null;
	private WinModContext verticalTools = null;
	private WinModContext topTools = null;
	private WinModContext hideButton = null;

	/**
	 * Side length in pixels of a standard toolbar button, also used for the width of the right
	 * column and the height of the bottom row.
	 */
	private static final int TOOLS_PIC_SIZE = 76;
	private static final String TOOLS_MAIN_LINK = "gamescreen";
	private static final String VERTICALTOOLS_MEM_LINK = "gamescreen.vertical";
	private static final String TOPTOOLS_MEM_LINK = "gamescreen.top";

	/**
	 * Serial ID of the "gamescreen" note at the last toolbar rebuild; the initial -1 makes the
	 * first updateToolsMain call always rebuild.
	 */
	private long toolsMainLinkID = -1;

	/**
	 * While true, update slides the right and bottom bars off screen by hideToolsSeep pixels per
	 * call.
	 */
	private boolean bishideTools = false;// 是否隐藏工具条
	private int hideToolsSeep = 25;// 工具条隐藏/显示速度

	/**
	 * Tracks whether the pop-up menu is open; the touch-listener methods read it to pick between
	 * the menu and the normal HUD containers.
	 */
	private boolean menuIsDraw = false;// menuContext是否绘制出来了
	/**
	 * The button named "菜单" from the right-hand bar; processEvent compares the tapped object
	 * against it to open or close the menu.
	 */
	private ToolsButton menuTB = null;

	/**
	 * Fixed menu size in pixels; initTools uses it to anchor the menu just left of the right bar
	 * and above the bottom bar.
	 */
	private static final int menuW = 639;
	private static final int menuH = 343;

	// 地图信息
	private static final String[][] mapInfo = { { "", "tmpl=Activities&up=n", "当前地图" }, { "", "", "X坐标" },
			{ "", "", "Y坐标" }, { "", "", "时间" } };

	// *玩家头像
	private WinModContext playerContext1 = null;
	/**
	 * Each row is {picture, link, display name}; the display name (third column) is the key under
	 * which the built widget is stored in gameScreenMod and later updated.
	 */
	private static final String[][] playerInfo = {
			// 玩家信息
			{ "", "tmpl=CharacterState&up=n", "人物头像" }, { "", "", "人物等级" }, { "", "", "人物血值" }, { "", "", "人物法值" },
			{ "", "", "人物战力" }, { "", "tmpl=PetInfo", "宠物头像" }, { "", "", "宠物等级" },
			{ "", "tmpl=Reload&from=client", "加血" }, { "", "", "宠物血值" }, { "", "", "宠物法值" },
			{ "", "", "宠物加血" }, { "", "tmpl=CharacterState&up=n", "人物头像1" }, { "", "", "人物等级1" } };
	// *玩家头像
	private WinModContext playerContext = null;
	// *玩家头像
	private WinModContext player2Context = null;

	// *宠物头像
	private WinModContext petContext = null;

	// *技能列表容器
	private WinModContext skillContext1 = null;
	private boolean bisInitSKill = false;

	// *任务容器
	private WinModContext missionContext = null;
	/**
	 * Rows use the same {picture or sprite, link, display name} layout as playerInfo; the sprite
	 * names are passed to WinModSPX.
	 */
	private static final String[][] mission = {
			{ "xzui_renwk", "", "当前任务" }, { "rwjtou", "", "任务引导箭头" } };
	private static final String[][] message = {
			{ "", "tmpl=pchat&up=n", "聊天框" } };

	// *gamescreen模块
	private Hashtable<String, WinMod> gameScreenMod = new Hashtable<String, WinMod>();
	/**
	 * Last route response handed in by updateMissionFindWay; while it is set, taps on the mission
	 * box replay it instead of opening a page.
	 */
	private DataReader findWayData = null;
	// 战斗GO
	private static GenSprite fightGo = null;

	/**
	 * Background and fill images of the experience bar drawn by drawExp.
	 */
	private Image expImg = null;
	private Image expFullImg = null;

	// 消息框坐标
	private static final int msgFontSize = 14;
	/**
	 * Position and size of the chat box. messConX is the shown X; when hidden, the box slides to
	 * -(messConW - 16) so a 16-pixel strip and the toggle arrow stay on screen.
	 */
	private int messConX = 0;
	private int messConY = 330;
	private int messConH = 141;
	private int messConW = 238;
	/**
	 * Serial ID of the "ChatMessage" note at the last rebuild, so creatMsg rebuilds the chat rows
	 * only after that note changes.
	 */
	private long beforMsgSID = -1;
	/**
	 * Each row is {channel note name, prefix shown before the message, colour code}; creatMsg
	 * matches a message's channel note name against the first column.
	 */
	private static String[][] CHANNEL = { { "公聊", "[公]", "111" },
			{ "系统聊天", "[系]", "121" }, { "广告聊天", "[广]", "117" },
			{ "队聊", "[队]", "119" }, { "帮聊", "[帮]", "118" }
	};
	/** Buff闪烁计时 */
	private static long lastDrawTime = 0;
	/** 当前地图名称 */
	public String sBigMapName = "";

	/** 时钟更新 */
	private long beforUpdate = 0;
	/** 任务引导提示 */
	private boolean bisMissonAlert = false;

	/**
	 * Builds the whole HUD at once; see init for the order of steps.
	 */
	public GameScreen() {
		init();
	}

	/**
	 * Creates every toolbar and overlay container, then fills them once through updateToolsMain.
	 * hideButton and menuContext must exist before updateToolsMain runs, because it clears and
	 * refills those containers.
	 */
	private void initTools() {
		// Two-state toggle: hide 0 means the bars are shown. Each tap flips hide, sets
		// bishideTools to match and swaps the button picture, so update starts sliding the bars
		// out or back in.
		hideButton = new WinModContext() {
			WinModPic pic;
			int hide = 0;

			public void init() {
				pic = new WinModPic();
				hide = 0;
				pic.setSPicName("dbian_tubsq");
				addModsToContext(pic);
				setHight(TOOLS_PIC_SIZE);
				setWidth(TOOLS_PIC_SIZE);

				style.setLayout(3);
				setListener(new WinModListener() {
					public void processEvent(Object obj) {
						if (hide == 0) {
							bishideTools = true;
							pic.setSPicName("dbian_tubhc");
							hide = 1;
						} else {
							bishideTools = false;
							pic.setSPicName("dbian_tubsq");
							hide = 0;
						}
					}
				});
			}
		};
		hideButton.init();
		// Pins the toggle to the bottom-right corner, the square left free between the right
		// column and the bottom row.
		hideButton.setIX(Device.Screen_Width - hideButton.getWidth());
		hideButton.setIY(Device.Screen_Height - hideButton.getHight());
		hideButton.cur.setActionObject("dd");
		hideButton.initContext();

		verticalTools = new WinModContext();
		verticalTools.setWidth(TOOLS_PIC_SIZE);

		verticalTools.style.setAlign("1");
		verticalTools.style.setLayout(1);
		verticalTools.setSpace(10);

		topTools = new WinModContext();
		topTools.setHight(68);
		topTools.style.setAlign("2");
		topTools.style.setLayout(2);
		topTools.setSpace(5);

		levelTools = new WinModContext();
		levelTools.setHight(TOOLS_PIC_SIZE);

		levelTools.style.setAlign("2");
		levelTools.style.setLayout(2);
		levelTools.setSpace(2);

		// Full-screen, non-scrolling parent for the three bar regions, so a single touchable
		// covers all toolbar buttons.
		linkToolsContext = new WinModContext();
		linkToolsContext.setIX(0);
		linkToolsContext.setIY(0);
		linkToolsContext.setWidth(Device.Screen_Width);
		linkToolsContext.setHight(Device.Screen_Height);
		linkToolsContext.setListener(this);
		linkToolsContext.setBisRoll(false);

		// Right column: full height minus the bottom button row, aligned to the screen's right
		// edge.
		WinModContext wmc1 = new WinModContext();
		wmc1.setWidth(TOOLS_PIC_SIZE);
		wmc1.setBisRoll(false);
		wmc1.setHight(Device.Screen_Height - TOOLS_PIC_SIZE);
		wmc1.setIX(Device.Screen_Width - TOOLS_PIC_SIZE);
		wmc1.setIY(0);
		wmc1.style.setLayout(32);
		wmc1.addModsToContext(verticalTools);
		wmc1.initContext();
		linkToolsContext.addModsToContext(wmc1);

		// Bottom row: full width minus the right column, resting on the screen's bottom edge.
		WinModContext wmc = new WinModContext();
		wmc.setBisRoll(false);
		wmc.setWidth(Device.Screen_Width - TOOLS_PIC_SIZE);
		wmc.setHight(TOOLS_PIC_SIZE);
		wmc.setIX(0);
		wmc.setIY(Device.Screen_Height - TOOLS_PIC_SIZE);
		wmc.style.setLayout(8);
		wmc.addModsToContext(levelTools);
		wmc.initContext();
		linkToolsContext.addModsToContext(wmc);

		// Top strip of 180 by 66 pixels starting 70 pixels down, holding topTools.
		WinModContext wmc2 = new WinModContext();
		wmc2.setBisRoll(false);
		wmc2.setWidth(180);
		wmc2.setHight(66);
		wmc2.setIX(0);
		wmc2.setIY(70);
		wmc2.style.setLayout(4);
		wmc2.addModsToContext(topTools);
		wmc2.initContext();
		linkToolsContext.addModsToContext(wmc2);

		linkToolsContext.initContext();

		// *
		alertContext = new WinModContext();
		// Small box near the top right showing the current map name and the clock. Its two word
		// pieces are registered under the names "当前地图" and "时间", which updateSynMod writes every
		// second.
		alertContext.setListener(this);
		alertContext.style.setAlign("1");
		alertContext.style.setLayout(1);
		alertContext.setWidth(132);
		alertContext.setHight(35);

		WinModContext tempWMC = new WinModContext();

		// *生成图标
		WinMod wmc3 = new WinModContext();
		wmc3.setWidth(70);
		wmc3.setHight(30);
		((WinModContext) wmc3).setBisRoll(false);
		wmc3.setIX(0);
		wmc3.setIY(3);
		wmc3.style.setLayout(3);
		WinMod wmt = new WinModWord();
		((WinModWord) wmt).setSStr("");
		((WinModWord) wmt).setFontSize(18);
		((WinModWord) wmt).style.setSStyle("stroke");
		((WinModWord) wmt).style.setColorStr("102$111");
		// Registered by display name so updateSynMod can set the text through
		// updateGameScreenMod("当前地图", ...).
		gameScreenMod.put(mapInfo[0][2], wmt);
		((WinModContext) wmc3).addModsToContext(wmt);
		((WinModContext) wmc3).initContext();
		tempWMC.addModsToContext(wmc3);

		WinModContext wmc5 = new WinModContext();
		wmc5.setBisRoll(false);
		wmc5.setWidth(64);
		wmc5.setHight(30);
		wmc5.setIX(68);
		wmc5.setIY(3);
		wmc5.style.setLayout(6);
		WinMod wmt5 = new WinModWord();
		((WinModWord) wmt5).setSStr("");
		((WinModWord) wmt5).setFontSize(18);
		((WinModWord) wmt5).style.setSStyle("stroke");
		((WinModWord) wmt5).style.setColorStr("102$111");
		((WinModWord) wmt5).setSpace(3);
		wmc5.addModsToContext(wmt5);
		gameScreenMod.put(mapInfo[3][2], wmt5);
		wmc5.initContext();
		tempWMC.addModsToContext(wmc5);

		tempWMC.initContext();

		alertContext.addModsToContext(tempWMC);
		alertContext.setSpace(2);
		alertContext.initContext();
		// Placed by absolute coordinates after initContext, so the position does not depend on the
		// screen size.
		alertContext.setIX(656);
		alertContext.setIY(-5);

		// **************menu上下文****************
		menuContext = new WinModContext() {
			// Swallows every touch-up while the menu exists: a tap inside the menu's rectangle
			// goes to its children, and a tap outside closes the menu. Nothing happens until the
			// menu is drawn and its initialisation has finished.
			public boolean onTouchUp(int x, int y) {
				int ix = getIX();
				int iy = getIY();
				int width = getWidth();
				int hight = getHight();
				if (isDraw && bisInitOK) {
					if (MathUtil.isDotInRect(x, y, ix, iy, width, hight)) {
						onTouchModUp(x, y);
					} else {
						hideMenuContext();
					}
				}
				return true;
			}
		};
		// Anchored relative to the bars; on an 800x480 screen, for example, X = 800 - 76 - 639 =
		// 85 and Y = 480 - 76 - 343 - 20 = 41.
		menuContext.setIX(Device.Screen_Width - TOOLS_PIC_SIZE - menuW);
		menuContext.setIY(Device.Screen_Height - TOOLS_PIC_SIZE - menuH - 20);
		menuContext.setWidth(menuW);
		menuContext.setHight(menuH);
		menuContext.style.setLayout(1);

		menuContext.setListener(this);
		menuContext.setSpace(5);

		// *更新
		updateToolsMain();
	}

	/**
	 * Opens the menu. It marks the "菜单" button as state 1 so the next tap on it closes the menu,
	 * turns off the joystick, and removes the map, mission, portrait, chat and tool listeners so
	 * that only menuContext receives touches. The "菜单" entry must already be in gameScreenMod,
	 * which updateToolsMain provides.
	 */
	public void showMenuContext() {
		TouchableManager.addTouchable(menuContext);
		menuIsDraw = true;
		((ToolsButton) gameScreenMod.get("菜单")).setState(1);
		if (rock != null) {
			rock.setBisOpen(false);
		}
		closeAlertMapTouchListener();
		closeMissionTouchListener();
		closePlayer1InfoTouchListener();
		closeTouchListener();
		closeMsgTouchListener();
		if (menuIsDraw) {
			TouchableManager.addTouchable(menuContext);
		}
	}

	/**
	 * Reverses showMenuContext. menuIsDraw is cleared before openTouchListener runs, because that
	 * method re-registers the HUD containers and re-enables the virtual keyboard only while the
	 * menu is closed.
	 */
	private void hideMenuContext() {
		TouchableManager.removeTouchable(menuContext);
		menuIsDraw = false;
		((ToolsButton) gameScreenMod.get("菜单")).setState(0);
		if (rock != null) {
			rock.setBisOpen(true);
		}
		openAlertMapTouchListener();
		openMissionTouchListener();
		openMsgTouchListener();
		openPlayer1InfoTouchListener();
		openTouchListener();
	}

	/**
	 * 检查并修正工具条
	 */
	private void updateToolsMain() {
		// Rebuilds all toolbars and the menu only when the serial ID of the "gamescreen" note
		// differs from the one at the last rebuild, so calling it every frame costs one note
		// lookup when nothing has changed.
		MemoryForUserUtil.UtilNote toolsNote = null;
		MemoryForUserUtil.UtilNote mainNote = MemoryForUserUtil.getInstance()
				.getNoteForArg(TOOLS_MAIN_LINK, false);
		if (toolsMainLinkID != mainNote.getSerialID()) {

			// *右侧纵向
			toolsNote = MemoryForUserUtil.getInstance().getNoteForArg(
					VERTICALTOOLS_MEM_LINK, false);
			// Buttons are rebuilt from scratch; re-adding them to gameScreenMod replaces any older
			// entries that share the same names.
			verticalTools.clearMods();
			int i = 0;
			// For each child note, its "linkbutton" sub-note supplies link, picture, name and
			// optional settings. Only settings that pass the T.WordNull check are copied into
			// params, so ToolsButton.executArg sees no key at all for the others and leaves those
			// features off.
			for (; i < toolsNote.getNotes().size(); i++) {
				MemoryForUserUtil.UtilNote linkNote = toolsNote
						.getNotes().elementAt(i).getNote("linkbutton");
				ToolsButton tb = new ToolsButton();
				tb.setWidth(TOOLS_PIC_SIZE);
				tb.setHight(TOOLS_PIC_SIZE);
				tb.setLink(linkNote.getParameter("link"));
				tb.setPicName(linkNote.getParameter("picname"));
				String name = linkNote.getParameter("name");
				String open = linkNote.getParameter("open");
				String counttime = linkNote.getParameter("counttime");
				String anum = linkNote.getParameter("anum");
				String lightSpx = linkNote.getParameter("lightSpx");
				String lightStr = linkNote.getParameter("wod");
				String ishavebg = linkNote.getParameter("ishavebg");
				Hashtable<String, String> params = new Hashtable<String, String>();
				if (!T.WordNull(open)) {
					params.put("open", open);
				}
				if (!T.WordNull(counttime)) {
					params.put("counttime", counttime);
				}
				if (!T.WordNull(anum)) {
					params.put("anum", anum);
				}
				if (!T.WordNull(lightSpx)) {
					params.put("lightSpx", lightSpx);
				}
				if (!T.WordNull(lightStr)) {
					params.put("wod", lightStr);
				}
				if (!T.WordNull(ishavebg)) {
					params.put("ishavebg", ishavebg);
				}
				tb.executArg(new KeyValue(params));
				// The button is stored by name so later updateGameScreenMod calls, for example a
				// new badge number, reach it.
				gameScreenMod.put(name, tb);
				verticalTools.addModsToContext(tb);
				// *菜单用

				if ("菜单".equals(name)) {
					// Kept so processEvent can tell a tap on the menu button apart from an
					// ordinary link button.
					menuTB = tb;
				}
			}
			verticalTools.initContext();

			// *底部横向
			levelTools.clearMods();
			toolsNote = MemoryForUserUtil.getInstance().getNoteForArg(
					LEVELTOOLS_MEM_LINK, false);
			for (i = 0; i < toolsNote.getNotes().size(); i++) {
				MemoryForUserUtil.UtilNote linkNote = toolsNote
						.getNotes().elementAt(i).getNote("linkbutton");
				ToolsButton tb = new ToolsButton();
				tb.setWidth(TOOLS_PIC_SIZE);
				tb.setHight(TOOLS_PIC_SIZE);
				tb.setLink(linkNote.getParameter("link"));
				tb.setPicName(linkNote.getParameter("picname"));
				gameScreenMod.put(linkNote.getParameter("name"), tb);
				String open = linkNote.getParameter("open");
				String counttime = linkNote.getParameter("counttime");
				String anum = linkNote.getParameter("anum");
				String lightSpx = linkNote.getParameter("lightSpx");
				String lightStr = linkNote.getParameter("wod");
				String ishavebg = linkNote.getParameter("ishavebg");
				Hashtable<String, String> params = new Hashtable<String, String>();
				if (!T.WordNull(open)) {
					params.put("open", open);
				}
				if (!T.WordNull(counttime)) {
					params.put("counttime", counttime);
				}
				if (!T.WordNull(anum)) {
					params.put("anum", anum);
				}
				if (!T.WordNull(lightSpx)) {
					params.put("lightSpx", lightSpx);
				}
				if (!T.WordNull(lightStr)) {
					params.put("wod", lightStr);
				}
				if (!T.WordNull(ishavebg)) {
					params.put("ishavebg", ishavebg);
				}
				tb.executArg(new KeyValue(params));
				levelTools.addModsToContext(tb);
			}
			levelTools.initContext();

			// *顶部
			topTools.clearMods();
			toolsNote = MemoryForUserUtil.getInstance().getNoteForArg(
					TOPTOOLS_MEM_LINK, false);
			// Unlike the right and bottom bars, the top bar allows its note to be missing and then
			// stays empty. Its buttons are 56 by 64 pixels rather than the standard square.
			for (i = 0; toolsNote != null && i < toolsNote.getNotes().size(); i++) {
				MemoryForUserUtil.UtilNote linkNote = toolsNote
						.getNotes().elementAt(i).getNote("linkbutton");
				ToolsButton tb = new ToolsButton();
				tb.setWidth(56);
				tb.setHight(64);
				tb.setLink(linkNote.getParameter("link"));
				tb.setPicName(linkNote.getParameter("picname"));
				gameScreenMod.put(linkNote.getParameter("name"), tb);
				String open = linkNote.getParameter("open");
				String counttime = linkNote.getParameter("counttime");
				String anum = linkNote.getParameter("anum");
				String lightSpx = linkNote.getParameter("lightSpx");
				String lightstr = linkNote.getParameter("wod");
				String ishavebg = linkNote.getParameter("ishavebg");
				Hashtable<String, String> params = new Hashtable<String, String>();
				if (!T.WordNull(open)) {
					params.put("open", open);
				}
				if (!T.WordNull(counttime)) {
					params.put("counttime", counttime);
				}
				if (!T.WordNull(anum)) {
					params.put("anum", anum);
				}
				if (!T.WordNull(lightSpx)) {
					params.put("lightSpx", lightSpx);
				}
				if (!T.WordNull(lightstr)) {
					params.put("wod", lightstr);
				}
				if (!T.WordNull(ishavebg)) {
					params.put("ishavebg", ishavebg);
				}
				tb.executArg(new KeyValue(params));
				topTools.addModsToContext(tb);
			}
			topTools.initContext();

			// *菜单
			menuContext.clearMods();
			// The menu is rebuilt in this order: background image, close button, then three button
			// rows. Later children are drawn over earlier ones.
			WinModBack back = new WinModBack();
			back.setImgName("xzui_caiddb");
			back.style.setSStyle("img");
			back.setHight(menuContext.getHight());
			back.setWidth(menuContext.getWidth());
			menuContext.addModsToContext(back);
			// 关闭按钮
			WinModContext closeContext = new WinModContext();
			closeContext.setWidth(menuContext.getWidth() - 90);
			closeContext.setIY(3);
			closeContext.style.setLayout(8);
			// The close button overrides the touch-up handler to close the menu directly instead
			// of sending a link.
			WinModContext closeBut = new WinModContext() {
				public boolean onTouchModUp(int x, int y) {
					hideMenuContext();
					return true;
				}
			};
			WinModBack closeBack = new WinModBack();
			closeBack.setImgName("guanb");
			closeBack.style.setSStyle("img");
			closeBut.setHight(45);
			closeBut.setWidth(45);
			closeBut.addModsToContext(closeBack);
			closeBut.cur.setActionObject("t");
			closeBut.setListener(this);
			closeBut.initContext();
			closeContext.addModsToContext(closeBut);
			closeContext.initContext();
			menuContext.addModsToContext(closeContext);

			toolsNote = MemoryForUserUtil.getInstance().getNoteForArg(
					MENU_MEM_LINK, false);

			WinModContext mainWin = new WinModContext();
			mainWin.style.setAlign("2");
			mainWin.style.setLayout(2);
			mainWin.setHight(TOOLS_PIC_SIZE);
			mainWin.setWidth(menuContext.getWidth() - 80);
			mainWin.setIY(32);
			mainWin.setSpace(12);

			// Row one takes at most the first six entries of the menu note. The loop leaves i at
			// the next unused index for row two.
			for (i = 0; i < toolsNote.getNotes().size() && i < 6; i++) {
				MemoryForUserUtil.UtilNote linkNote = toolsNote
						.getNotes().elementAt(i).getNote("linkbutton");
				ToolsButton tb = new ToolsButton();
				tb.setWidth(TOOLS_PIC_SIZE);
				tb.setHight(TOOLS_PIC_SIZE);
				tb.setLink(linkNote.getParameter("link"));
				tb.setPicName(linkNote.getParameter("picname"));
				gameScreenMod.put(linkNote.getParameter("name"), tb);
				String open = linkNote.getParameter("open");
				String counttime = linkNote.getParameter("counttime");
				String anum = linkNote.getParameter("anum");
				String lightSpx = linkNote.getParameter("lightSpx");
				String lightstr = linkNote.getParameter("wod");
				String ishavebg = linkNote.getParameter("ishavebg");
				Hashtable<String, String> params = new Hashtable<String, String>();
				if (!T.WordNull(open)) {
					params.put("open", open);
				}
				if (!T.WordNull(counttime)) {
					params.put("counttime", counttime);
				}
				if (!T.WordNull(anum)) {
					params.put("anum", anum);
				}
				if (!T.WordNull(lightSpx)) {
					params.put("lightSpx", lightSpx);
				}
				if (!T.WordNull(lightstr)) {
					params.put("wod", lightstr);
				}
				if (!T.WordNull(ishavebg)) {
					params.put("ishavebg", ishavebg);
				}
				tb.executArg(new KeyValue(params));
				mainWin.addModsToContext(tb);
			}
			mainWin.initContext();
			menuContext.addModsToContext(mainWin);

			// *第二行
			mainWin = new WinModContext();
			mainWin.style.setAlign("2");
			mainWin.style.setLayout(2);
			mainWin.setHight(TOOLS_PIC_SIZE);
			mainWin.setWidth(menuContext.getWidth() - 80);
			mainWin.setIX(10);
			// Row two sits at 76 + 60 = 136 pixels below the menu's top.
			mainWin.setIY(mainWin.getHight() + 60);
			mainWin.setSpace(12);
			// Continues from where row one stopped. If the note had six entries or fewer, i is
			// already equal to the size and the loop body never runs, so this row stays empty.
			for (; i < toolsNote.getNotes().size() && i >= 6; i++) {
				MemoryForUserUtil.UtilNote linkNote = toolsNote
						.getNotes().elementAt(i).getNote("linkbutton");

				ToolsButton tb = new ToolsButton();
				tb.setWidth(TOOLS_PIC_SIZE);
				tb.setHight(TOOLS_PIC_SIZE);
				tb.setLink(linkNote.getParameter("link"));
				tb.setPicName(linkNote.getParameter("picname"));
				gameScreenMod.put(linkNote.getParameter("name"), tb);
				String open = linkNote.getParameter("open");
				String counttime = linkNote.getParameter("counttime");
				String anum = linkNote.getParameter("anum");
				String lightSpx = linkNote.getParameter("lightSpx");
				String lightstr = linkNote.getParameter("wod");
				String ishavebg = linkNote.getParameter("ishavebg");
				Hashtable<String, String> params = new Hashtable<String, String>();
				if (!T.WordNull(open)) {
					params.put("open", open);
				}
				if (!T.WordNull(counttime)) {
					params.put("counttime", counttime);
				}
				if (!T.WordNull(anum)) {
					params.put("anum", anum);
				}
				if (!T.WordNull(lightSpx)) {
					params.put("lightSpx", lightSpx);
				}
				if (!T.WordNull(lightstr)) {
					params.put("wod", lightstr);
				}
				if (!T.WordNull(ishavebg)) {
					params.put("ishavebg", ishavebg);
				}
				tb.executArg(new KeyValue(params));
				mainWin.addModsToContext(tb);
			}
			mainWin.initContext();
			menuContext.addModsToContext(mainWin);

			// *第三行
			mainWin = new WinModContext();
			mainWin.style.setAlign("2");
			mainWin.style.setLayout(2);
			mainWin.setHight(TOOLS_PIC_SIZE);
			mainWin.setWidth(menuContext.getWidth() - 80);
			mainWin.setIX(10);
			// Row three sits at 76 * 2 + 92 = 244 pixels and is filled from the separate
			// "gamescreen.active" note, with up to seven entries (i <= 6).
			mainWin.setIY(mainWin.getHight() * 2 + 92);
			mainWin.setSpace(12);
			toolsNote = MemoryForUserUtil.getInstance().getNoteForArg(
					MENU_MEMUSUB_LINK, false);
			if (toolsNote != null) {
				for (i = 0; i < toolsNote.getNotes().size() && i <= 6; i++) {
					MemoryForUserUtil.UtilNote linkNote = toolsNote
							.getNotes().elementAt(i).getNote("linkbutton");
					ToolsButton tb = new ToolsButton();
					tb.setWidth(TOOLS_PIC_SIZE);
					tb.setHight(TOOLS_PIC_SIZE);
					tb.setLink(linkNote.getParameter("link"));
					tb.setPicName(linkNote.getParameter("picname"));
					gameScreenMod.put(linkNote.getParameter("name"), tb);
					String open = linkNote.getParameter("open");
					String counttime = linkNote.getParameter("counttime");
					String anum = linkNote.getParameter("anum");
					String lightSpx = linkNote.getParameter("lightSpx");
					String lightstr = linkNote.getParameter("wod");
					String ishavebg = linkNote.getParameter("ishavebg");
					Hashtable<String, String> params = new Hashtable<String, String>();
					if (!T.WordNull(open)) {
						params.put("open", open);
					}
					if (!T.WordNull(counttime)) {
						params.put("counttime", counttime);
					}
					if (!T.WordNull(anum)) {
						params.put("anum", anum);
					}
					if (!T.WordNull(lightSpx)) {
						params.put("lightSpx", lightSpx);
					}
					if (!T.WordNull(lightstr)) {
						params.put("wod", lightstr);
					}
					if (!T.WordNull(ishavebg)) {
						params.put("ishavebg", ishavebg);
					}
					tb.executArg(new KeyValue(params));
					mainWin.addModsToContext(tb);
				}
			}
			mainWin.initContext();
			menuContext.addModsToContext(mainWin);

			menuContext.initContext();
			// Recorded only after every container is rebuilt, so the next rebuild happens only
			// when the note's serial ID changes again.
			toolsMainLinkID = mainNote.getSerialID();
		}
	}

	/**
	 * ** 初始化人物头像
	 */
	public void initPlayer1Ico() {
		// Builds the portrait panel used in scene type 0: head picture, level badge, combat-power
		// value and a recharge area. The head and level widgets are registered as "人物头像1" and
		// "人物等级1"; updateSynMod fills them.
		playerContext1 = new WinModContext();
		playerContext1.setListener(this);
		// *从左到右
		playerContext1.style.setAlign("2");
		playerContext1.setSpace(20);
		WinModContext root = new WinModContext();
		root.setWidth(205);
		root.setHight(70);

		// 图标
		WinModContext wmcHead = new WinModContext();
		wmcHead.setIX(0);
		wmcHead.setIY(0);

		WinMod wmb1 = new WinModBack();
		wmb1.style.setSStyle("img");
		((WinModBack) wmb1).setImgName("xzui_zhuangt0");
		((WinModBack) wmb1).initModBack();
		wmcHead.addModsToContext(wmb1);

		WinMod wmp1 = new WinModPic();
		wmp1.setIX(-9);
		wmp1.setIY(-8);
		wmp1.setWidth(65);
		wmp1.setHight(65);
		((WinModPic) wmp1).setSPicName("");
		wmp1.cur.setActionObject(playerInfo[11][1]);
		gameScreenMod.put(playerInfo[11][2], wmp1);
		wmcHead.addModsToContext(wmp1);

		WinModContext wmc1Num = new WinModContext();
		wmc1Num.setIX(57);
		wmc1Num.setIY(38);
		wmc1Num.setWidth(26);
		wmc1Num.setHight(26);
		wmc1Num.style.setLayout(3);

		WinMod wmt1Num = new WinModWord();
		wmt1Num.style.setSStyle("stroke");
		wmt1Num.style.setColorStr("107$104");
		((WinModWord) wmt1Num).setSStr("");
		((WinModWord) wmt1Num).setFontSize(15);
		gameScreenMod.put(playerInfo[12][2], wmt1Num);

		wmc1Num.addModsToContext(wmt1Num);
		wmc1Num.initContext();
		wmcHead.addModsToContext(wmc1Num);
		wmcHead.initContext();
		root.addModsToContext(wmcHead);

		// 玩家信息part2
		WinModContext wmc2 = new WinModContext();
		wmc2.setIX(46);
		wmc2.setIY(4);
		WinMod wmb = new WinModBack();
		wmb.style.setSStyle("img");
		((WinModBack) wmb).setImgName("xzui_zhuangt1");
		((WinModBack) wmb).initModBack();
		wmc2.addModsToContext(wmb);

		WinModContext wmc3 = new WinModContext();
		wmc3.setIX(17);
		wmc3.setIY(3);
		wmc3.setWidth(140);
		wmc3.setHight(30);
		wmc3.style.setLayout(3);

		// *战斗力图标空上下文用来左右排列
		WinModContext wmcImgAndWord = new WinModContext();
		wmcImgAndWord.style.setAlign("2");
		wmcImgAndWord.style.setLayout(2);
		wmcImgAndWord.setSpace(3);

		// 生成图标
		WinMod wmp2 = new WinModPic();
		wmp2.setWidth(20);
		wmp2.setHight(20);
		wmp2.style.setLayout(3);
		((WinModPic) wmp2).setSPicName("xzui_zhandl");
		wmcImgAndWord.addModsToContext(wmp2);
		wmc3.addModsToContext(wmcImgAndWord);

		WinModContext wmcWord = new WinModContext();
		wmcWord.setWidth(68);
		wmcWord.setHight(30);
		wmcWord.style.setLayout(6);
		// 生成文字

		WinMod wmt2 = new WinModWord();
		wmt2.style.setSStyle("stroke");
		wmt2.style.setColorStr("107$104");
		((WinModWord) wmt2).setSStr("0");
		((WinModWord) wmt2).setFontSize(14);
		// Starts at "0" until updateSynMod writes the stored "人物战力" value.
		gameScreenMod.put(playerInfo[4][2], wmt2);

		wmcWord.addModsToContext(wmt2);
		wmcImgAndWord.addModsToContext(wmcWord);

		wmc3.addModsToContext(wmcImgAndWord);

		WinMod wmp3 = new WinModPic();
		wmp3.setWidth(45);
		wmp3.setHight(22);
		wmp3.style.setLayout(3);
		((WinModPic) wmp3).setSPicName("wenz_chongz");

		// The recharge area's link is read from stored pay settings rather than from a constant,
		// so a tap opens whatever page that setting names.
		String chongz = MemoryForUserUtil.getInstance().getParameterForArg(
				"payset.setinfo:充值链接", false);
		wmcImgAndWord.addModsToContext(wmp3);

		wmc3.addModsToContext(wmcImgAndWord);
		wmc3.addModsToContext(wmcImgAndWord);
		wmc3.setListener(this);
		wmc3.setLink(chongz);
		wmc3.initContext();
		wmc2.addModsToContext(wmc3);

		wmc2.initContext();
		root.addModsToContext(wmc2);

		playerContext1.addModsToContext(root);
		playerContext1.initContext();
		playerContext1.setIX(10);
		playerContext1.setIY(5);
	}

	/**
	 * ** 初始化人物头像
	 */
	public void initPlayerIco() {
		// Builds the other portrait panel: head, level badge and stacked HP and MP bars over their
		// backing images. The bars are registered as "人物血值" and "人物法值" and take
		// "imgper=current/max" updates, starting full at "100/100".
		playerContext = new WinModContext();
		playerContext.setListener(this);
		// *从左到右
		playerContext.style.setAlign("2");
		playerContext.setSpace(20);
		WinModContext root = new WinModContext();
		root.setWidth(178);
		root.setHight(70);

		// 图标
		WinModContext wmcHead = new WinModContext();
		wmcHead.setIX(0);
		wmcHead.setIY(0);

		WinMod wmb1 = new WinModBack();
		wmb1.style.setSStyle("img");
		((WinModBack) wmb1).setImgName("xzui_zhuangt0");
		((WinModBack) wmb1).initModBack();
		wmcHead.addModsToContext(wmb1);

		WinMod wmp1 = new WinModPic();
		wmp1.setIX(-9);
		wmp1.setIY(-8);
		wmp1.setWidth(65);
		wmp1.setHight(65);
		((WinModPic) wmp1).setSPicName("");
		wmp1.cur.setActionObject(playerInfo[0][1]);
		gameScreenMod.put(playerInfo[0][2], wmp1);
		wmcHead.addModsToContext(wmp1);

		WinModContext wmc1Num = new WinModContext();
		wmc1Num.setIX(57);
		wmc1Num.setIY(38);
		wmc1Num.setWidth(26);
		wmc1Num.setHight(26);
		wmc1Num.style.setLayout(3);

		WinMod wmt1Num = new WinModWord();
		wmt1Num.style.setSStyle("stroke");
		wmt1Num.style.setColorStr("107$104");
		((WinModWord) wmt1Num).setSStr("");
		((WinModWord) wmt1Num).setFontSize(15);
		gameScreenMod.put(playerInfo[1][2], wmt1Num);

		wmc1Num.addModsToContext(wmt1Num);
		wmc1Num.initContext();
		wmcHead.addModsToContext(wmc1Num);
		wmcHead.initContext();
		root.addModsToContext(wmcHead);

		// 玩家信息part2
		WinModContext wmc2 = new WinModContext();
		wmc2.setIX(50);
		wmc2.setIY(4);
		WinMod wmb = new WinModBack();
		wmb.style.setSStyle("img");
		((WinModBack) wmb).setImgName("xzui_zhuangt3");
		((WinModBack) wmb).initModBack();
		wmc2.addModsToContext(wmb);

		WinModContext wmc3 = new WinModContext();
		wmc3.setIX(17);
		wmc3.setIY(3);
		wmc3.setWidth(103);
		wmc3.setHight(30);
		wmc3.style.setAlign("1");
		wmc3.style.setLayout(1);
		wmc3.setSpace(2);
		// *血
		WinModContext wmcHp = new WinModContext();// 血条底图与血条叠放
		// 底图
		WinMod wmp2 = new WinModPic();

		((WinModPic) wmp2).setSPicName("xzui_juesd");

		wmcHp.addModsToContext(wmp2);
		// 血条
		WinMod wmt2 = new WinModPic();

		((WinModPic) wmt2).setSPicName("xzui_juesx");
		((WinModPic) wmt2).setsper("100/100");
		gameScreenMod.put(playerInfo[2][2], wmt2);

		wmcHp.addModsToContext(wmt2);
		wmc3.addModsToContext(wmcHp);

		// *魂
		WinModContext wmcMp = new WinModContext();
		// 底图
		WinMod wmp3 = new WinModPic();

		((WinModPic) wmp3).setSPicName("xzui_juesd");

		wmcMp.addModsToContext(wmp3);
		// 法力条
		WinMod wmt3 = new WinModPic();

		((WinModPic) wmt3).setSPicName("xzui_juesl");
		((WinModPic) wmt3).setsper("100/100");
		gameScreenMod.put(playerInfo[3][2], wmt3);

		wmcMp.addModsToContext(wmt3);
		wmc3.addModsToContext(wmcMp);

		wmc3.initContext();
		wmc2.addModsToContext(wmc3);

		wmc2.initContext();
		root.addModsToContext(wmc2);

		playerContext.addModsToContext(root);
		playerContext.initContext();
		playerContext.setIX(10);
		playerContext.setIY(5);
	}

	/** 初始化第二个人头像 */
	public void initPlayer2Ico() {
		// Builds the helper panel shown at Y 85. Its head picture is fixed at build time from the
		// helper's sex, so a later change of helper needs this method to run again. It reads
		// DownLoadObj.getMyPlayerSprite().aidPlayer and needs both to be set.
		player2Context = new WinModContext();
		player2Context.setListener(this);
		// *从左到右
		player2Context.style.setAlign("2");
		player2Context.setSpace(20);
		WinModContext root = new WinModContext();
		root.setWidth(260);
		root.setHight(70);

		// 底板
		WinModBack wmb1 = new WinModBack();
		wmb1.style.setSStyle("img");
		wmb1.setImgName("xzui_zhuangt0");
		wmb1.initModBack();
		root.addModsToContext(wmb1);

		// 图标
		WinModContext wmcHead = new WinModContext();
		wmcHead.setIX(-9);
		wmcHead.setIY(-8);

		WinMod wmp1 = new WinModPic();
		wmp1.setIX(0);
		wmp1.setIY(0);
		wmp1.setWidth(50);
		wmp1.setHight(70);

		String sPic;
		// Sex value 0 selects "h_1_0"; any other value selects "h_1_1".
		if (DownLoadObj.getMyPlayerSprite().aidPlayer.getiSex() == 0) {
			sPic = "h_1_0";
		} else {
			sPic = "h_1_1";
		}
		((WinModPic) wmp1).setSPicName(sPic);

		wmcHead.addModsToContext(wmp1);

		WinModContext wmc1Num = new WinModContext();
		// The head container is moved by (-9, -8), so adding 9 and 8 back puts the "助" badge at
		// the same screen offset (57, 38) used by the other panels.
		wmc1Num.setIX(57 + 9);
		wmc1Num.setIY(38 + 8);
		wmc1Num.setWidth(26);
		wmc1Num.setHight(26);
		wmc1Num.style.setLayout(3);

		WinMod wmt1Num = new WinModWord();
		wmt1Num.style.setSStyle("stroke");
		wmt1Num.style.setColorStr("107$104");
		((WinModWord) wmt1Num).setSStr("助");
		((WinModWord) wmt1Num).setFontSize(14);
		wmc1Num.addModsToContext(wmt1Num);

		wmc1Num.initContext();
		wmcHead.addModsToContext(wmc1Num);

		WinModContext wmc2 = new WinModContext();
		wmc2.setIX(57);
		wmc2.setIY(10);

		WinMod wmb = new WinModBack();
		wmb.style.setSStyle("img");
		((WinModBack) wmb).setImgName("zhuz_mubbj");
		((WinModBack) wmb).initModBack();
		wmc2.addModsToContext(wmb);

		wmc2.initContext();
		wmcHead.addModsToContext(wmc2);

		wmcHead.initContext();

		root.addModsToContext(wmcHead);

		player2Context.addModsToContext(root);
		player2Context.initContext();
		player2Context.setIX(10);
		player2Context.setIY(85);
	}

	/**
	 * **宠物
	 */
	public void initPetIco() {
		// Builds the pet panel: pet head, level badge, and HP and MP bars. The head, level and
		// bars are registered as "宠物头像", "宠物等级", "宠物血值" and "宠物法值" for updateSynMod. Whether the
		// panel is drawn is decided in drawPlayerInfo.
		petContext = new WinModContext();
		petContext.setListener(this);
		// *从左到右
		petContext.style.setAlign("2");
		petContext.setSpace(20);

		WinModContext headContext = new WinModContext();

		WinModContext wmcHead = new WinModContext();
		wmcHead.setIX(0);
		wmcHead.setIY(0);

		WinMod wmb = new WinModBack();

		WinModContext wmc1Num = new WinModContext();

		// 宠物信息

		WinModContext wmc2 = new WinModContext();
		wmc2.setWidth(161);
		wmc2.setHight(70);
		// The inner offset of 170 plus the panel X of 195 places the pet panel to the right of the
		// player portrait.
		wmc2.setIX(170);
		wmc2.setIY(0);
		wmc2.setBisRoll(false);
		WinMod wmb1 = new WinModBack();
		wmb1.style.setSStyle("img");
		((WinModBack) wmb1).setImgName("xzui_zhuangt0");
		((WinModBack) wmb1).initModBack();
		wmc2.addModsToContext(wmb1);

		WinMod wmp1 = new WinModPic();
		wmp1.setIX(5);
		wmp1.setIY(5);
		wmp1.setWidth(40);
		wmp1.setHight(40);
		((WinModPic) wmp1).setSPicName("");
		wmp1.cur.setActionObject(playerInfo[5][1]);
		gameScreenMod.put(playerInfo[5][2], wmp1);
		wmc2.addModsToContext(wmp1);

		wmc1Num.setIX(57);
		wmc1Num.setIY(38);
		wmc1Num.setWidth(26);
		wmc1Num.setHight(26);
		wmc1Num.style.setLayout(3);

		WinMod wmt1Num = new WinModWord();
		((WinModWord) wmt1Num).setSStr("");
		wmt1Num.style.setSStyle("stroke");
		wmt1Num.style.setColorStr("107$104");
		((WinModWord) wmt1Num).setFontSize(15);
		gameScreenMod.put(playerInfo[6][2], wmt1Num);

		wmc1Num.addModsToContext(wmt1Num);
		wmc1Num.initContext();
		wmc2.addModsToContext(wmc1Num);

		WinModContext wmc3 = new WinModContext();
		wmc3.setIX(50);
		wmc3.setIY(4);
		WinMod wmb2 = new WinModBack();
		wmb2.style.setSStyle("img");
		((WinModBack) wmb2).setImgName("xzui_zhuangt2");
		((WinModBack) wmb2).initModBack();
		wmc3.addModsToContext(wmb2);

		WinModContext wmc4 = new WinModContext();
		wmc4.setIX(17);
		wmc4.setIY(3);
		wmc4.setWidth(60);
		wmc4.setHight(30);
		wmc4.style.setAlign("1");
		wmc4.style.setLayout(4);
		wmc4.setSpace(2);
		// *血
		WinModContext wmcHp = new WinModContext();// 血条底图与血条叠放
		// 底图
		WinMod wmp2 = new WinModPic();

		((WinModPic) wmp2).setSPicName("xzui_chongwd");

		wmcHp.addModsToContext(wmp2);
		// 血条
		WinMod wmt2 = new WinModPic();

		((WinModPic) wmt2).setSPicName("xzui_chongwx");
		((WinModPic) wmt2).setsper("100/100");
		gameScreenMod.put(playerInfo[8][2], wmt2);

		wmcHp.addModsToContext(wmt2);
		wmc4.addModsToContext(wmcHp);

		WinModContext wmcMp = new WinModContext();

		// 底图
		WinMod wmp3 = new WinModPic();

		((WinModPic) wmp3).setSPicName("xzui_chongwd");

		wmcMp.addModsToContext(wmp3);
		// 法力条
		WinMod wmt3 = new WinModPic();

		((WinModPic) wmt3).setSPicName("xzui_chongwl");
		((WinModPic) wmt3).setsper("100/100");
		gameScreenMod.put(playerInfo[9][2], wmt3);

		wmcMp.addModsToContext(wmt3);
		wmc4.addModsToContext(wmcMp);

		wmc4.initContext();
		wmc3.addModsToContext(wmc4);

		wmc3.initContext();

		wmc2.addModsToContext(wmc3);

		wmc2.initContext();

		petContext.addModsToContext(wmc2);
		petContext.initContext();
		petContext.setIX(195);
		petContext.setIY(5);
	}

	/**
	 * Left empty here; updateSkill adds the background and skill buttons the first time scene type
	 * 1 is active.
	 */
	private void initSkillContext1() {
		skillContext1 = new WinModContext();
	}

	/**
	 * Paints the skill column. It stays blank until updateSkill has filled it.
	 */
	public void drawzhuzskill(Graphics g) {
		skillContext1.update();
		skillContext1.draw(g);
	}

	// ----
	public void openTouchListener() {
		// Scene type 0 uses the map, mission, chat, portrait and tool containers. Any other scene
		// uses the player and pet panels plus the skill column, whose listener only shows a "not
		// in combat" notice. In scene 0 the non-tool containers are skipped while the menu is
		// open, so the menu stays the only touch target.
		if (MainCanvas.getLayerManager().getSceneType() == 0) {
			if (!menuIsDraw) {
				openAlertMapTouchListener();
				openMissionTouchListener();
				openMsgTouchListener();
				openPlayer1InfoTouchListener();
			}
			openToolsTouchListener();
		} else {
			openPlayerInfoTouchListener();
			openPetInfoTouchListener();
			openSKillTouchable(new WinModListener() {
				public void processEvent(Object obj) {
					BeepMsgLayer.getInstance().addBeep("非战斗状态，无法使用");
				}
			});
		}
		// 虚拟键盘随世界的触屏监听显示，菜单打开时不显示
		if (vk != null) {
			// The keyboard follows the world's touch listening: it is hidden while the menu is
			// open.
			vk.setVisible(!menuIsDraw);
		}
	}

	/**
	 * Counterpart of openTouchListener. Outside scene type 0, the skill column keeps its touch
	 * registration while the game is in the fight state, so skills remain usable in battle.
	 */
	public void closeTouchListener() {
		if (MainCanvas.getLayerManager().getSceneType() == 0) {
			closeAlertMapTouchListener();
			closeMissionTouchListener();
			closeToolsTouchListener();
			closePlayer1InfoTouchListener();
		} else {
			closePlayerInfoTouchListener();
			closePetInfoTouchListener();
			if (MainCanvas.getGameState() != Constant.GAME_STATE_FIGHT) {
				closeSkillTouchable();
			}
		}
		closeMsgTouchListener();
		if (vk != null) {
			vk.setVisible(false);
		}
	}

	/**
	 * Chat box touch registration, kept separate so showMenuContext and hideMenuContext can switch
	 * it alone.
	 */
	public void openMsgTouchListener() {
		TouchableManager.addTouchable(messageContext);
	}

	public void closeMsgTouchListener() {
		TouchableManager.removeTouchable(messageContext);
	}

	// --
	private void initMission() {
		// Builds the mission box at the top right and, to its left, the guide arrow missionAlert.
		// The box is stored as "当前任务" and the arrow container as "任务引导箭头", so both take updates by
		// name.
		missionContext = new WinModContext();
		missionContext.setIX(650);
		missionContext.setIY(-20);
		missionContext.style.setAlign("2");
		missionContext.setSpace(15);

		WinModContext wmc = new WinModContext() {
			WinMod spxIcon;
			WinModWord wordText;
			WinModContext tempContext;

			// Sprite icon with text centred over it. initContext is called after both children are
			// added so the layout includes the text.
			public void init() {
				spxIcon = new WinModSPX();
				wordText = new WinModWord();

				((WinModSPX) spxIcon).setSpxName(mission[0][0]);
				((WinModSPX) spxIcon).setAction(0);
				setWidth(150);
				setHight(133);
				// 修正：左上对齐(20)把任务文字放到框的左上角、屏幕上边之外，改为居中(3)
				style.setLayout(3);

				addModsToContext(spxIcon);
				// 修正：任务文字 wordText 由 executArg 设置，却没加进容器，从不显示
				wordText.setSStr("");
				addModsToContext(wordText);
				initContext();
				initContext();
			}

			// An update sets both the link used on tap and the shown mission text from the "link"
			// and "wod" parameters.
			public void executArg(KeyValue kv) {
				String link = kv.getParameter("link");
				setLink(link);
				String wod = kv.getParameter("wod");
				wordText.setSStr(wod);
			}
		};
		final GameScreen screen = this;
		// A tap replays the stored route response through ResponseFindRoad89. The reader's offset
		// is saved and restored around the call, so the same response can be read again from the
		// same point on the next tap. Without a route, the tap falls through to this screen's
		// processEvent as a link.
		missionContext.setListener(new WinModListener() {

			public void processEvent(Object obj) {
				if (findWayData != null) {
					int _off = findWayData.getoff();
					OtherOrderNetApp.getInstance().ResponseFindRoad89(
							findWayData);
					findWayData.setoff(_off);
				} else {
					screen.processEvent(obj);
				}
			}
		});
		gameScreenMod.put(mission[0][2], wmc);
		missionContext.addModsToContext(wmc);
		missionContext.initContext();

		missionAlert = new WinModContext();
		// The arrow's container starts the box's width minus 20 pixels left of the box and 20
		// pixels below its top.
		missionAlert.setIX(missionContext.getIX() - missionContext.getWidth()
				+ 20);
		missionAlert.setIY(missionContext.getIY() + 20);
		missionAlert.setHight(missionContext.getHight());
		missionAlert.style.setLayout(3);

		WinModSPX wmSpx = new WinModSPX();
		wmSpx.setSpxName(mission[1][0]);
		wmSpx.setTransform(2);
		// 引导箭头
		missionAlert.setWidth(wmSpx.getWidth());
		missionAlert.addModsToContext(wmSpx);
		missionAlert.initContext();
		// 修正：任务引导箭头原先登记到任务框上，27 的箭头设置到不了 missionAlert
		gameScreenMod.put(mission[1][2], missionAlert);
	}

	/**
	 * 批量更新GameScreen mod信息
	 */
	public void updateGameScreenMod(Hashtable<String, KeyValue> syn) {
		// Applies every entry of the batch through the single-name overload. Hashtable enumeration
		// follows no fixed order, so entries must not depend on one another.
		Enumeration<String> en = syn.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			KeyValue kv = syn.get(key);
			updateGameScreenMod(key, kv);
		}
	}

	public void updateMissionFindWay(DataReader response) {
		findWayData = response;
	}

	/**
	 * 更新单个GameScreen mod信息
	 */
	public void updateGameScreenMod(String keyName, KeyValue kv) {
		// Looks up the widget by display name and lets it interpret the KeyValue. An unknown name
		// only prints a console line and changes nothing.
		WinMod upWinMod = gameScreenMod.get(keyName);
		if (upWinMod != null) {
			upWinMod.executArg(kv);
		} else {
			System.out
					.println("updateGameScreenMod Error Not find gameScreenMod name:"
							+ keyName);
		}
	}

	public void closeToolsTouchListener() {
		// Removes both toolbar and menu targets, so no toolbar or menu touch is handled while the
		// HUD is closed.
		TouchableManager.removeTouchable(linkToolsContext);
		TouchableManager.removeTouchable(menuContext);
		TouchableManager.removeTouchable(hideButton);
		TouchableManager.removeTouchable(verticalTools);

	}

	public void openToolsTouchListener() {
		// Exactly one of the two states is registered: the hide toggle and the toolbars while the
		// menu is closed, or the menu alone while it is open.
		if (!menuIsDraw) {
			TouchableManager.addTouchable(hideButton);
			TouchableManager.addTouchable(linkToolsContext);
		}
		if (menuIsDraw) {
			TouchableManager.addTouchable(menuContext);
		}
	}

	public void closeAlertMapTouchListener() {
		TouchableManager.removeTouchable(alertContext);
	}

	public void openAlertMapTouchListener() {
		TouchableManager.addTouchable(alertContext);
	}

	public void closePlayerInfoTouchListener() {
		TouchableManager.removeTouchable(playerContext);
	}

	public void openPlayerInfoTouchListener() {
		TouchableManager.addTouchable(playerContext);
	}

	public void closePlayer1InfoTouchListener() {
		TouchableManager.removeTouchable(playerContext1);
	}

	public void openPlayer1InfoTouchListener() {
		TouchableManager.addTouchable(playerContext1);
	}

	public void closePetInfoTouchListener() {
		TouchableManager.removeTouchable(petContext);
	}

	public void openPetInfoTouchListener() {
		TouchableManager.addTouchable(petContext);
	}

	// --
	public void closeMissionTouchListener() {
		TouchableManager.removeTouchable(missionContext);
	}

	public void openMissionTouchListener() {
		TouchableManager.addTouchable(missionContext);
	}

	/**
	 * Calls update on the toolbars as part of drawing, then paints the menu over them when it is
	 * open, and paints the hide toggle last so it stays on top.
	 */
	public void drawTools(Graphics g) {
		linkToolsContext.update();
		linkToolsContext.draw(g);
		if (menuIsDraw) {
			menuContext.draw(g);
		}
		hideButton.draw(g);
	}

	public static void drawFightGo(Graphics g) {
		// fightGo is static and is created by the first init, so this static method needs a
		// GameScreen to have been built already.
		fightGo.update();
		fightGo.draw(g);
	}

	/**
	 * Draws the experience bar along the bottom edge. Uses the J2ME anchor 0x14 (TOP | LEFT) like
	 * the other drawing code here.
	 */
	public void drawExp(Graphics g) {
		if (DownLoadObj.getMyPlayerSprite() != null) {
			int exp = DownLoadObj.getMyPlayerSprite().getIUserExp();
			int maxexp = DownLoadObj.getMyPlayerSprite().getIUserMaxExp();
			int expHig = expImg.getHeight();
			int expWit = expImg.getWidth();
			// Current experience is capped at the maximum so the fill never exceeds the bar. A
			// negative value or a non-positive maximum falls back to 1/800, which avoids dividing
			// by zero.
			if (exp > maxexp) {
				exp = maxexp;
			}
			if (exp < 0 || maxexp <= 0) {
				exp = 1;
				maxexp = 800;
			}
			g.drawImage(expImg, 0, Device.Screen_Height - expHig, 0x14);

			// The fill width is the share of the full image. For example, with a 800-pixel image,
			// 300 of 1200 experience gives 800 * 300 / 1200 = 200 pixels.
			g.drawRegion(expFullImg, 0, 0, expWit * exp / maxexp, expHig, 0, 0,
					Device.Screen_Height - expHig, 0x14);
		}
	}

	public void drawMsg(Graphics g) {
		messageContext.update();
		messageContext.draw(g);
	}

	public void drawHeadMsg(Graphics g) {

	}

	public void drawAlertMapInfo(Graphics g) {
		alertContext.update();
		alertContext.draw(g);
	}

	public void drawPlayerInfo(Graphics g) {
		playerContext.update();
		playerContext.draw(g);
		// The pet panel is shown only above level PETMINLEVEL (6), when a pet ID is stored and the
		// panel has been built. The same test decides in updateSynMod whether pet values are
		// written.
		if (DownLoadObj.getMyPlayerSprite().getILiven() > PETMINLEVEL
				&& !T
						.WordNull(MemoryForUserUtil.getInstance()
								.getParameterForArg(
										"UserData.userInfo:领出宠物ID", false))
				&& petContext != null) {
			petContext.update();
			petContext.draw(g);
		}
	}

	public void drawPlayer1Info(Graphics g) {
		playerContext1.update();
		playerContext1.draw(g);
	}

	public void drawPlayer2Info(Graphics g) {
		if (player2Context != null) {
			player2Context.update();
			player2Context.draw(g);
		}
	}

	public void drawComm(Graphics g) {
		commContext.update();
		commContext.draw(g);
	}

	/**
	 * The guide arrow is updated and drawn right after the mission box so it appears over it.
	 */
	public void drawMission(Graphics g) {
		missionContext.update();
		missionContext.draw(g);

		missionAlert.update();
		missionAlert.draw(g);
	}

	/**
	 * Loads the experience images and clears gameScreenMod before any container registers into it,
	 * so a re-run of init starts from an empty name table. initTools comes first, since it fills
	 * the menu that showMenuContext later looks up; initMsg registers "聊天框", which creatMsg needs.
	 */
	public void init() {
		expImg = CommonTool.createImage("renwjyc.png");
		expFullImg = CommonTool.createImage("renwjyctc.png");
		gameScreenMod.clear();
		initTools();
		initPlayer1Ico();
		initPlayerIco();
		initPetIco();
		initSkillContext1();
		initMission();
		initMsg();

		// The shared fight sprite is created only once per class, so later instances keep its 650,
		// 285 position.
		if (fightGo == null) {
			fightGo = new GenSprite("guanq_go");
			fightGo.setX(650);
			fightGo.setY(285);
		}
	}

	private void initCommContext() {
		// Self-drawing status strip: stamina and energy bars with recovery countdowns, combat
		// power, level, silver and gold. It reads values straight from stored notes rather than
		// through gameScreenMod.
		commContext = new WinModContext() {

			private static final int fontHight = 10;
			private Image back;
			private Image jingl;
			/** 精力条. */
			private Image jinglt;
			private Image lv;

			private MemoryForUserUtil.UtilNote recover_info;
			private Image til;
			private Image tilt;
			private MemoryForUserUtil.UtilNote user_info;
			private MemoryForUserUtil.UtilNote userInfo1;
			private MemoryForUserUtil.UtilNote gold_info;
			private Image yini;
			private Image yuanb;
			private Image zhanl;
			private Image zhanlbj;

			private long beforeUtilID = -1;
			private long beforeUtilID1 = -1;
			private long beforeUtilID2 = -1;
			private long beforeUtilID3 = -1;
			private String zhandl = "0";

			private int iMaxFight = 1;
			private int iFight = 1;
			private int iSpirit = 1;
			private int iMaxSpirit = 1;

			private String iRecoverFight = "0";
			private String iRecoverSpirit = "0";
			private Font font = EveryVerUtil.getFont(12);
			String yinl = "0";
			String yuan = "0";

			public void initContext() {
				super.initContext();
			}

			// Fetches each note once, on the first update that finds it present, and keeps the
			// reference; updateMem then rereads values only when that note's serial ID changes.
			public boolean update() {
				if (recover_info == null) {
					recover_info = MemoryForUserUtil.getInstance()
							.getNoteForArg("RecoverUserBasic", false);
				}
				if (user_info == null) {
					user_info = MemoryForUserUtil.getInstance().getNoteForArg(
							"UserData.userInfo", false);
				}
				if (userInfo1 == null) {
					userInfo1 = MemoryForUserUtil.getInstance().getNoteForArg(
							"UserData.userInfo1", false);
				}
				if (gold_info == null) {
					gold_info = MemoryForUserUtil.getInstance().getNoteForArg(
							"VipBasic.gold", false);
				}
				updateMem();
				return super.update();
			}

			private void updateMem() {
				if (recover_info != null
						&& recover_info.getSerialID() != beforeUtilID) {
					beforeUtilID = recover_info.getSerialID();
					// The four bar values are parsed as integers from the note's "info" child. The
					// recovery times stay as strings of seconds from the "time" child and are
					// parsed in draw.
					iMaxFight = Integer.parseInt(recover_info.getNote("info")
							.getParameter("iMaxFight"));
					iMaxSpirit = Integer.parseInt(recover_info.getNote("info")
							.getParameter("iMaxSpirit"));
					iFight = Integer.parseInt(recover_info.getNote("info")
							.getParameter("iFight"));
					iSpirit = Integer.parseInt(recover_info.getNote("info")
							.getParameter("iSpirit"));
					iRecoverSpirit = recover_info.getNote("time").getParameter(
							"iRecoverSpirit");
					iRecoverFight = recover_info.getNote("time").getParameter(
							"iRecoverFight");
				}
				if (user_info != null
						&& user_info.getSerialID() != beforeUtilID1) {
					// A value that fails the T.WordNull check is replaced by "0" so the strip
					// always shows a number.
					zhandl = MemoryForUserUtil.getInstance()
							.getParameterForArg("UserData.userInfo:人物战力",
									true);
					if (T.WordNull(zhandl)) {
						zhandl = "0";
					}
					beforeUtilID1 = user_info.getSerialID();
				}
				if (userInfo1 != null
						&& userInfo1.getSerialID() != beforeUtilID2) {
					yinl = MemoryForUserUtil.getInstance().getParameterForArg(
							"UserData.userInfo1:人物银两", false);
					// Amounts above 999999 are shown in units of ten thousand with a "W" suffix.
					// For example, 1234567 becomes "123W", while 999999 is shown as is.
					int yinlNum = Integer.parseInt(yinl);
					if (yinlNum > 999999) {
						yinlNum = yinlNum / 10000;
						yinl = new StringBuilder().append(yinlNum).append("W")
								.toString();
					} else {
						yinl = new StringBuilder().append(yinlNum).toString();
					}
					beforeUtilID2 = userInfo1.getSerialID();
				}
				if (gold_info != null
						&& gold_info.getSerialID() != beforeUtilID3) {
					yuan = MemoryForUserUtil.getInstance().getParameterForArg(
							"VipBasic.gold:iGold", false);
					int yuanNum = Integer.parseInt(yuan);
					if (yuanNum > 999999) {
						yuanNum = yuanNum / 10000;
						yuan = new StringBuilder().append(yuanNum).append("W")
								.toString();
					} else {
						yuan = new StringBuilder().append(yuanNum).toString();
					}
					beforeUtilID3 = gold_info.getSerialID();
				}
			}

			public void init() {
				super.init();
				zhanl = CommonTool.createImage("xzui_zhandl.png");
				zhanlbj = CommonTool.createImage("xzui_zhandlbj.png");
				jingl = CommonTool.createImage("xzui_jingl.png");
				jinglt = CommonTool.createImage("xzui_jinglt.png");
				til = CommonTool.createImage("xzui_til.png");
				tilt = CommonTool.createImage("xzui_tilt.png");
				back = CommonTool.createImage("xzui_jingltbj.png");
				yini = CommonTool.createImage("xzui_yinl.png");
				yuanb = CommonTool.createImage("xzui_yuanb.png");
				lv = CommonTool.createImage("xzui_dengj.png");
				setWidth(360);
				setHight(70);
			}

			public void draw(Graphics g, int x, int y, int w, int h) {
				super.draw(g, x, y, w, h);
				ResetGraphics rg = initDrawGraphics(g, x, y, w, h);
				// The stamina group starts 90 pixels right of the strip's left edge; cx then moves
				// right by each drawn image's width.
				int cx = 0 + 90;
				// 体力
				g.setFont(font);
				g.setColor(0xffffff);
				int icoHig = til.getHeight();
				int iBackHig = back.getHeight();
				// Shift binds after subtraction, so this is (icoHig - iBackHig) / 2: the offset
				// that centres the bar's back image on the icon. For example, a 30-pixel icon and
				// a 20-pixel back give 5.
				int iCen = icoHig - iBackHig >> 1;
				int iBackWid = back.getWidth();
				g.drawImage(til, cx, 0, 0x14);
				cx += til.getWidth();
				g.drawImage(back, cx, iCen, 0x14);
				// The fill is cut to the share iSpirit / iMaxSpirit of the fill image's width. For
				// example, 30 of 120 on a 100-pixel image draws 25 pixels.
				g.drawRegion(tilt, 0, 0, tilt.getWidth() * iSpirit
						/ iMaxSpirit, tilt.getHeight(), 0, cx, iCen,
						0x14);
				String num = new StringBuilder().append(iSpirit).append("/")
						.append(iMaxSpirit).toString();
				g.drawString(num, cx
						+ (iBackWid - font.stringWidth(num) >> 1), (icoHig - 10) >> 1,
						0x14);
				// The recovery time is stored in seconds; times 1000 gives milliseconds for
				// formatting. For example, "90" shows as 01:30.
				g.drawString(T.getMinSTimeToTimeStr(Long
						.parseLong(iRecoverSpirit) * 1000, "mm:ss"), cx + 5, icoHig,
						0x14);

				cx += iBackWid + 10;
				g.drawImage(zhanl, 175, -1, 0x14);// 战力
				g.drawString(zhandl, 175 + 23, 3, 0x14);

				// 精力
				cx = cx - 85;
				// The energy row is drawn 35 pixels below the stamina row, starting 85 pixels left
				// of where the stamina group ended.
				g.drawImage(jingl, cx, 35, 0x14);
				cx += jingl.getWidth();
				g.drawImage(back, cx, iCen + 35, 0x14);
				g.drawRegion(jinglt, 0, 0, jinglt.getWidth() * iFight
						/ iMaxFight, jinglt.getHeight(), 0, cx, iCen + 35,
						0x14);
				num = new StringBuilder().append(iFight).append("/").append(
						iMaxFight).toString();
				g.drawString(num, cx + (iBackWid - font.stringWidth(num) >> 1),
						((icoHig - 10) >> 1) + 35, 0x14);
				g.drawString(T.getMinSTimeToTimeStr(Long
						.parseLong(iRecoverFight) * 1000, "mm:ss"), cx + 5, icoHig + 35,
						0x14);

				// 玩家等级
				g.drawImage(lv, 245, 0, 0x14);
				// The level is read live from the player sprite on every draw instead of from a
				// cached note.
				String lvs = new StringBuilder().append(
						DownLoadObj.getMyPlayerSprite().getILiven()).toString();
				g.drawString(lvs, 245 + lv.getWidth() + 3, 3, 0x14);

				// 银两
				cx += iBackWid + 10;
				g.drawImage(yini, cx, 35, 0x14);
				cx += yini.getWidth();
				g.drawString(yinl, cx + 3, ((icoHig - 10) >> 1) + 35,
						0x14);

				// 元宝
				cx += 50;
				g.drawImage(yuanb, cx, 35, 0x14);
				cx += yuanb.getWidth();
				g.drawString(yuan, cx + 3, ((icoHig - 10) >> 1) + 35,
						0x14);
				// Restores the clip and translation that initDrawGraphics changed, so later
				// drawing in the frame is unaffected.
				rg.resetAll();
			}
		};
		commContext.setIX(10);
		commContext.setIY(5);
		// init loads the images and sets the 360 by 70 size before initContext lays the container
		// out.
		commContext.init();
		commContext.initContext();
	}

	private void initMsg() {
		// Chat box: a stretched background, a non-scrolling message column registered as "聊天框"
		// (filled by creatMsg), a slide toggle at the right edge, and a tap area that opens the
		// chat page.
		messageContext = new WinModContext();

		messageContext.setHight(messConH);
		messageContext.setWidth(messConW + 20);
		messageContext.setIY(messConY);
		WinModBack back = new WinModBack();
		back.setImgName("msg_back");
		back.style.setSStyle("zoom");
		back.setHight(messConH);
		back.setWidth(messConW);
		messageContext.addModsToContext(back);

		// *消息队列
		WinModContext wc = new WinModContext();
		wc.setHight(messConH - 10);
		wc.setWidth(messConW);
		wc.setIY(5);
		wc.style.setAlign("1");
		wc.setSpace(0);
		wc.setBisRoll(false);
		gameScreenMod.put(message[0][2], wc);
		messageContext.addModsToContext(wc);
		messageContext.setListener(this);

		// *隐藏按钮
		WinModContext msgHid = new WinModContext() {

			// bisHid is the target state that each tap flips; moveOK is true only once the box has
			// reached that target, and draw uses it to pick which arrow to show.
			private boolean bisHid = false;
			private boolean moveOK = true;
			private String imgName = "xzui_zuoyjt.png";
			private Image hid = CommonTool.createImage(imgName);
			private int hidH = hid.getHeight();
			private int hidW = hid.getWidth();
			private int speed = 25;

			// Moves the chat box 25 pixels per update towards its target and clamps it at the end.
			// For example, hiding from 0 passes -25, -50 … -200, then -225, which is clamped to
			// -222, taking nine updates.
			public boolean update() {
				if (bisHid) {
					if (messageContext.getIX() == -(messConW - 16)) {
						moveOK = true;
					} else {
						moveOK = false;
						messageContext.setIX(messageContext.getIX() - speed);
						if (messageContext.getIX() < -(messConW - 16)) {
							messageContext.setIX(-(messConW - 16));
						}
					}
				} else {
					if (messageContext.getIX() == messConX) {
						moveOK = true;
					} else {
						moveOK = false;
						messageContext.setIX(messageContext.getIX() + speed);
						if (messageContext.getIX() > messConX) {
							messageContext.setIX(messConX);
						}
					}
				}
				return super.update();
			}

			// Only flips the target; the sliding itself happens in update, frame by frame.
			protected boolean onTouchModUp(int x, int y) {
				bisHid = !bisHid;
				return true;
			}

			// The arrow is mirrored only when the box is fully hidden, so it points outward; while
			// moving or shown it uses the plain image.
			public void draw(Graphics g) {
				super.draw(g);
				if (bisHid) {
					if (moveOK) {
						// 水平翻转箭头
						g.drawRegion(hid, 0, 0, hidW, hidH, 2,
								getIX(), getIY(),
								0x14);
					} else {
						g.drawImage(hid, getIX(), getIY(), 0x14);
					}
				} else {
					g.drawImage(hid, getIX(), getIY(), 0x14);
				}
			}
		};
		msgHid.setLink("tt");
		// The toggle sits 16 pixels left of the box's right edge and is centred vertically (141 /
		// 2 - 16 = 54).
		msgHid.setIX(messConW - 16);
		msgHid.setIY((messConH >> 1) - 16);
		msgHid.setWidth(32);
		msgHid.setHight(32);
		messageContext.addModsToContext(msgHid);

		WinModContext ltTalkBox = new WinModContext();
		// The talk area carries the chat-room link, so a tap on it goes through processEvent to
		// the chat page.
		ltTalkBox.setLink(CHATROM);
		ltTalkBox.setListener(this);
		ltTalkBox.setWidth(230);
		ltTalkBox.setHight(130);
		ltTalkBox.setIX(3);
		ltTalkBox.setIY(0);
		WinModBack talkBack = new WinModBack();
		talkBack.setIX(207);
		talkBack.setIY(3);
		talkBack.style.setSStyle("img");
		talkBack.setImgName("dbian_liaotqp");
		ltTalkBox.addModsToContext(talkBack);
		ltTalkBox.initContext();
		messageContext.addModsToContext(ltTalkBox);
		messageContext.initContext();
	}

	/**
	 * * 生成聊天框内容：各频道消息按时间排序，显示最新几条
	 */
	private void creatMsg() {
		// Rebuilds the chat rows only when the "ChatMessage" note's serial ID changes. Up to seven
		// messages are taken from each channel note, then merged, sorted newest first, and the
		// seven newest are shown.
		int useNum = 7;
		MemoryForUserUtil.UtilNote un = MemoryForUserUtil.getInstance()
				.getNoteForArg("ChatMessage", false);
		if (un != null && un.getSerialID() != beforMsgSID) {
			beforMsgSID = un.getSerialID();
			Vector<UtilNote> contents = new Vector<UtilNote>();
			Hashtable<UtilNote, String> key = new Hashtable<UtilNote, String>();
			for (int i = 0; i < un.getNotes().size(); i++) {
				UtilNote channelNote = un.getNotes().elementAt(i);
				Vector<UtilNote> channelNotes = channelNote.getNotes();
				for (int j = 0; j < useNum && j < channelNotes.size(); j++) {
					UtilNote content = channelNotes.elementAt(j).getNote(
							"Content");
					if (content != null) {
						contents.add(content);
						// Remembers each message's channel note name so the sorted list can still
						// look up its channel prefix and colour.
						key.put(content, channelNote.getNoteName());
					}
				}
			}
			UtilNote[] sortedNotes = new UtilNote[contents.size()];
			contents.copyInto(sortedNotes);
			// Exchange sort, newest first: each slot i keeps swapping with any later message whose
			// numeric "时间" is larger. A pair is left alone when either time fails T.CheckNum. For
			// example, times 5, 9, 7 end up as 9, 7, 5.
			for (int i = 0; i < sortedNotes.length; i++) {
				for (int j = i; j < sortedNotes.length; j++) {
					UtilNote first = sortedNotes[i];
					String oldTime = first.getParameter("时间");
					UtilNote second = sortedNotes[j];
					String newTime = second.getParameter("时间");
					if (T.CheckNum(oldTime)
							&& T.CheckNum(newTime)
							&& Integer.parseInt(oldTime) < Integer
									.parseInt(newTime)) {
						sortedNotes[i] = second;
						sortedNotes[j] = first;
					}
				}
			}
			for (int i = 0; i < sortedNotes.length; i++) {
				System.out.println(sortedNotes[i].getParameter("时间"));
			}
			WinModWord wod;
			WinModWord wod1;
			WinModContext row;
			Vector<WinMod> msg = new Vector<WinMod>();
			for (int i = 0; i < useNum && i < sortedNotes.length; i++) {
				row = new WinModContext();
				row.setWidth(messConW);
				row.style.setAlign("2");
				row.setSpace(0);
				UtilNote noteItem = sortedNotes[i];
				String channl = key.get(noteItem);

				String wod_par = "";

				boolean bisMeg = false;

				// The channel name picks the prefix and colour. The ad channel gets no prefix; its
				// message text is coloured with code 107 instead.
				for (int j = 0; j < CHANNEL.length; j++) {
					if (CHANNEL[j][0].equals(channl)) {
						if (CHANNEL[j][0].equals("广告聊天")) {
							bisMeg = true;
						} else {
							wod_par += "fontsize=" + msgFontSize + "&" + "wod="
									+ CHANNEL[j][1] + "&";
							wod_par += "col=" + CHANNEL[j][2];
						}
					}
				}

				wod = new WinModWord();
				wod.executArg(new KeyValue(wod_par));
				row.addModsToContext(wod);

				// The message piece is 180 pixels wide and uses the "autobox" style; the speaker
				// name in colour 22 is followed by ":" only when a name exists.
				wod_par = "w=180&" + "sty=autobox&"
						+ "fontsize=" + msgFontSize + "&col=111&";
				String user = noteItem.getParameter("发言的人名字");
				if (T.WordNull(user)) {
					user = "";
				} else {
					user = user + ":";
				}
				String txt = noteItem.getParameter("聊天内容");

				if (bisMeg) {
					wod_par += "wod=" + "%c22%" + user + "%c%" + "%c107%" + txt;
				} else {
					wod_par += "wod=" + "%c22%" + user + "%c%" + txt;
				}

				wod1 = new WinModWord();
				wod1.setPercentScreen(false);
				wod1.executArg(new KeyValue(wod_par));
				row.addModsToContext(wod1);

				row.initContext();
				// Inserting at index 0 reverses the order, so msg runs from oldest to newest. With
				// sorted 9, 7, 5 it holds 5, 7, 9.
				msg.insertElementAt(row, 0);
			}

			WinModContext wc;
			wc = (WinModContext) gameScreenMod.get("聊天框");
			if (wc != null) {
				wc.clearMods();

				// Walking msg backwards undoes that reversal, so the column receives the newest
				// message first: 9, 7, 5.
				for (int i = msg.size() - 1; i >= 0; i--) {
					wc.addModsToContext(msg.elementAt(i));
				}
				wc.initContext();
			}
		}
	}

	// 更新显示
	public void update() {
		// *更新
		updateToolsMain();

		// Called once per frame before the draw methods. Tool rebuilding, synced values and skill
		// set-up happen first, then the two bars slide.
		updateSynMod();
		updateSkill();

		// While hiding, each bar moves 25 pixels per call until its offset reaches at least 76.
		// From 0 that is 25, 50, 75, 100, so the bars end 100 pixels out, past their 76-pixel
		// size.
		if (bishideTools) {
			// 右侧纵向
			if (verticalTools.getIX() < 76) {
				verticalTools.setIX(verticalTools.getIX() + hideToolsSeep);
			}
			// 底部横向
			if (levelTools.getIY() < 76) {
				levelTools.setIY(levelTools.getIY() + hideToolsSeep);
			}

		} else {
			// 右侧纵向
			if (verticalTools.getIX() > 0) {
				// Returning steps back by 25 and clamps at 0, so from 100 the bars take four calls
				// to settle.
				if (verticalTools.getIX() - hideToolsSeep < 0) {
					verticalTools.setIX(0);
				} else {
					verticalTools.setIX(verticalTools.getIX() - hideToolsSeep);
				}
			}
			// 底部横向
			if (levelTools.getIY() > 0) {
				if (levelTools.getIY() - hideToolsSeep < 0) {
					levelTools.setIY(0);
				} else {
					levelTools.setIY(levelTools.getIY() - hideToolsSeep);
				}
			}
		}
	}

	private void updateSkill() {
		// Runs only in scene type 1 and only once, as bisInitSKill stays true afterwards. It also
		// waits until the player sprite and its helper exist, since the skill list comes from the
		// helper.
		if (MainCanvas.getLayerManager().getSceneType() == 1) {
			if (!bisInitSKill) {
				PlayerSprite.SkillInfo[] skillInfo = new PlayerSprite.SkillInfo[10];

				if (DownLoadObj.getMyPlayerSprite() != null
						&& DownLoadObj.getMyPlayerSprite().aidPlayer != null) {
					WinMod skillBack = new WinModBack();
					skillBack.style.setSStyle("img");
					((WinModBack) skillBack).setImgName("zhuz_dafbj");
					((WinModBack) skillBack).initModBack();
					skillContext1.addModsToContext(skillBack);

					WinMod skillSpace = new WinModPic();// 技能间隔的东西
					skillSpace.setHight(11);
					skillContext1.addModsToContext(skillSpace);

					bisInitSKill = true;
					Vector<PlayerSprite.SkillInfo> v = DownLoadObj
							.getMyPlayerSprite().aidPlayer.getSkillVector();
					int i = 0;
					// The helper's skills are copied into a ten-slot array; the button loop then
					// stops at the first empty slot.
					for (; i < v.size(); i++) {
						skillInfo[i] = v.get(i);
					}

					// *战斗技能列表
					for (i = 0; i < skillInfo.length
							&& skillInfo[i] != null; i++) {
						// Each skill gets a 64 by 64 SkillButton from FightLayerManager, stacked
						// under the background with 13 pixels between items.
						FightLayerManager.SkillButton tb = new FightLayerManager.SkillButton();
						tb.setWidth(64);
						tb.setHight(64);
						tb.setSkill(skillInfo[i]);
						skillContext1.addModsToContext(tb);
					}
					// With fewer than two skills, an empty-slot picture fills the second place so
					// the column keeps its shape.
					if (skillInfo[1] == null) {
						WinMod emptySkill = new WinModPic();
						emptySkill.setWidth(63);
						emptySkill.setHight(63);
						((WinModPic) emptySkill).setSPicName("dafjn_kong");
						skillContext1.addModsToContext(emptySkill);
					}
					// *技能上下文与制作
					skillContext1.style.setAlign("1");
					skillContext1.style.setLayout(1);
					skillContext1.setSpace(13);
					skillContext1.initContext();
					// Placed against the right edge, 70 pixels above the bottom; the size is known
					// only after initContext.
					skillContext1.setIX(Device.Screen_Width
							- skillContext1.getWidth());
					skillContext1.setIY(Device.Screen_Height
							- skillContext1.getHight() - 70);
				}
			}
		}
	}

	/**
	 * 监听事件
	 */
	public void openSKillTouchable(WinModListener listen) {
		// Sets the listener that will receive skill taps, then registers the column for touches.
		skillContext1.setListener(listen);
		TouchableManager.addTouchable(skillContext1);
	}

	public void closeSkillTouchable() {
		// Clears the listener as well as the registration, so a later open must supply a listener
		// again.
		skillContext1.setListener(null);
		TouchableManager.removeTouchable(skillContext1);
	}

	/**
	 * Runs at most about once a second: pushes combat power, portraits, levels, map name, HP and
	 * MP, pet data and the clock into the named widgets, then rebuilds the chat rows.
	 */
	public void updateSynMod() {
		if (System.currentTimeMillis() - beforUpdate > 1000) {
			updateGameScreenMod(
					"人物战力",
					new KeyValue("wod="
							+ MemoryForUserUtil.getInstance().getParameterForArg(
									"UserData.userInfo:人物战力", true)));

			// The portrait name is sent as "img=<name>" only when it passes the T.WordNull check,
			// so an absent value leaves the old picture in place.
			String playerIcoName1 = MemoryForUserUtil
					.getInstance()
					.getParameterForArg(
							"UserData.userInfoconstance:人物头像",
							false);
			if (!T.WordNull(playerIcoName1)) {
				updateGameScreenMod("人物头像1", new KeyValue("img="
						+ playerIcoName1));
			}
			if (DownLoadObj.getMyPlayerSprite() != null) {
				updateGameScreenMod("人物等级1", new KeyValue("wod="
						+ DownLoadObj.getMyPlayerSprite().getILiven()));
				updateGameScreenMod("人物等级", new KeyValue("wod="
						+ DownLoadObj.getMyPlayerSprite().getILiven()));
				// Below level 30, bisMissonAlert is set on every run.
				if (DownLoadObj.getMyPlayerSprite().getILiven() < 30) {
					bisMissonAlert = true;
				}
				updateGameScreenMod("当前地图", new KeyValue("wod=" + sBigMapName));
				String playerIcoName = MemoryForUserUtil.getInstance()
						.getParameterForArg(
								"UserData.userInfoconstance:人物头像",
								false);
				if (!T.WordNull(playerIcoName)) {
					updateGameScreenMod("人物头像", new KeyValue("img="
							+ playerIcoName));
				}

				updateGameScreenMod(
						"人物血值",
						new KeyValue("imgper="
								+ DownLoadObj.getMyPlayerSprite()
										.getiUserPhysical()
								+ "/"
								+ DownLoadObj.getMyPlayerSprite()
										.getiUserMaxPhysical()));

				updateGameScreenMod("人物法值", new KeyValue("imgper="
						+ DownLoadObj.getMyPlayerSprite().getiUserSprit() + "/"
						+ DownLoadObj.getMyPlayerSprite().getiUserMaxSprit()));

				String petId = MemoryForUserUtil.getInstance()
						.getParameterForArg("UserData.userInfo:领出宠物ID",
								false);
				// Pet values are written only with a stored pet ID and level above PETMINLEVEL,
				// the same test drawPlayerInfo uses to draw the panel.
				if (!T.WordNull(petId)
						&& DownLoadObj.getMyPlayerSprite().getILiven() > PETMINLEVEL) {
					if (ISPET) {
						ISPET = false;

					}
					String ptIco;
					String s_tmp = MemoryForUserUtil.getInstance()
							.getParameterForArg(
									"PetData.Pet_" + petId + ":宠物资质",
									false);
					// Aptitude picks the pet icon in bands of ten. For example, 75 gives
					// "pt_ico_70", 98 gives "pt_ico_90" and 99 or more gives "pt_ico_99". A value
					// that fails T.CheckNum counts as 0 and gives "pt_ico_50".
					int apt = 0;
					if (T.CheckNum(s_tmp)) {
						apt = Integer.parseInt(s_tmp);
					}
					if (apt < 60) {
						ptIco = "pt_ico_50";
					} else if (apt < 70) {
						ptIco = "pt_ico_60";
					} else if (apt < 80) {
						ptIco = "pt_ico_70";
					} else if (apt < 90) {
						ptIco = "pt_ico_80";
					} else if (apt < 99) {
						ptIco = "pt_ico_90";
					} else {
						ptIco = "pt_ico_99";
					}
					updateGameScreenMod(
							"宠物等级",
							new KeyValue("wod="
									+ MemoryForUserUtil.getInstance()
											.getParameterForArg(
													"PetData.Pet_" + petId
															+ ":宠物等级", false)));

					updateGameScreenMod("宠物头像", new KeyValue("img=" + ptIco));

					updateGameScreenMod(
							"宠物血值",
							new KeyValue("imgper="
									+ MemoryForUserUtil.getInstance()
											.getParameterForArg(
													"PetData.Pet_" + petId
															+ ":宠物当前生命值",
													false)
									+ "/"
									+ MemoryForUserUtil.getInstance()
											.getParameterForArg(
													"PetData.Pet_" + petId
															+ ":宠物生命上限值",
													false)));

					updateGameScreenMod(
							"宠物法值",
							new KeyValue("imgper="
									+ MemoryForUserUtil.getInstance()
											.getParameterForArg(
													"PetData.Pet_" + petId
															+ ":宠物当前内力值",
													false)
									+ "/"
									+ MemoryForUserUtil.getInstance()
											.getParameterForArg(
													"PetData.Pet_" + petId
															+ ":宠物内力上限值",
													false)));
				} else {
					// With no pet, the pet panel stops receiving touches and ISPET is reset.
					if (petContext != null) {
						TouchableManager.removeTouchable(petContext);
						ISPET = true;
					}
				}
			}

			String time = "";
			// The clock is built as zero-padded HH:MM from the device calendar. For example, 9:05
			// becomes "09:05".
			int hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int mm = Calendar.getInstance().get(Calendar.MINUTE);

			if (hh < 10) {
				time += "0" + hh;
			} else {
				time += hh;
			}

			if (mm < 10) {
				time += ":0" + mm;
			} else {
				time += ":" + mm;
			}

			updateGameScreenMod("时间", new KeyValue("wod=" + time));
			// The timestamp is stored at the end, so the next refresh is at least one second after
			// this run finished.
			beforUpdate = System.currentTimeMillis();

			creatMsg();

		}
	}

	/**
	 * A tap on the menu button toggles the menu by its state (0 opens it, 1 closes it). Any other
	 * object must be a WinMod whose action object is a link string. That string is played with the
	 * "point" sound and posted to MsgProcess.
	 */
	public void processEvent(Object obj) {
		if (obj == menuTB) {
			if (((ToolsButton) obj).getState() == 0) {
				showMenuContext();
			} else if (((ToolsButton) obj).getState() == 1) {
				hideMenuContext();
			}
		} else {
			WinMod winMod = (WinMod) obj;
			String linkss = (String) winMod.cur.getActionObject();
			WinModMusic.startMusicSound("point");
			// Several links joined by "::" are posted one by one, each with its "&pagejump=y" part
			// removed; a single link is posted unchanged.
			if (linkss.indexOf("::") > -1) {
				String links[] = T.split(linkss, "::");
				for (int i = 0; i < links.length; i++) {
					String link = T.replaceFirst(links[i],
							"&pagejump=y", "");
					MsgProcess.getInstance().putMessage(
							50, -1, -1, -1,
							null, "", link);
				}
			} else {
				MsgProcess.getInstance().putMessage(
						50, -1, -1, -1, "",
						"", linkss);
			}
		}
	}

	/** 显示Buff技能 */
	protected static void drawBuffSkill(Graphics g) {
		// Each buff entry has the form "<name>|<count>". The icon is loaded from "buff_<name>.png"
		// and entries whose image cannot be loaded are skipped.
		if (DownLoadObj.getMyPlayerSprite() != null) {
			if (DownLoadObj.getMyPlayerSprite().v_buff_Skill != null) {
				int _cx = 0;
				boolean _b = false;
				for (int i = 0; i < DownLoadObj.getMyPlayerSprite().v_buff_Skill
						.size(); i++) {
					String[] _str = T.split(
							DownLoadObj.getMyPlayerSprite().v_buff_Skill
									.elementAt(i), "|");
					Image buff = CommonTool.createImage("buff_" + _str[0]
							+ ".png");
					if (buff != null) {
						// A count above 2 is always drawn. With 2 or less the icon blinks on a
						// cycle shared by all buffs: shown for 500 ms after lastDrawTime and
						// hidden until 700 ms, when lastDrawTime is reset.
						if (Integer.parseInt(_str[1]) > 2) {
							_b = true;
						} else {
							// 即将结束的Buff闪烁显示
							if ((System.currentTimeMillis() - lastDrawTime) >= 500) {
								_b = false;
								if ((System.currentTimeMillis() - lastDrawTime) >= 700) {
									lastDrawTime = System.currentTimeMillis();
								}
							} else {
								_b = true;
							}
						}
						if (_b) {
							g
									.drawImage(buff, _cx + buff_SkillX,
											buff_SkillY, 0x14);
						}
						// The position advances even for an icon hidden by the blink, so the other
						// icons do not jump sideways.
						_cx += buff.getWidth();
					}
				}
			}
		}
	}

	/**
	 * Toolbar and menu button. It draws a picture with optional extras: a background plate, a
	 * countdown, a number badge, a highlight sprite and up to two lines of text. Each extra is
	 * switched on and off through executArg keys.
	 */
	public static final class ToolsButton extends WinModContext {
		private WinModPic wmp = null;// 按钮图像
		private boolean isOpen = true;
		/**
		 * Used only by the menu button: 0 means closed, 1 means open. showMenuContext and
		 * hideMenuContext set it and processEvent reads it.
		 */
		private int state = 0;// 功能状态，组合活动有用

		private GenSprite hightSpx = null;
		private WinModWord counttime = null;
		private WinModContext alertNum = null;
		private WinModWord lightstr1 = null;
		private WinModWord lightstr2 = null;

		private WinModBack backg = null;

		/**
		 * Each call adds another picture child and lays the container out again, so it is meant to
		 * be called once per button.
		 */
		public void setPicName(String str) {
			wmp = new WinModPic();
			wmp.setSPicName(str);
			super.addModsToContext(wmp);
			style.setLayout(33);
			initContext();
		}

		public void setLink(String link) {
			super.setLink(link);
		}

		public void setHight(int hight) {
			super.setHight(hight);
		}

		public void setWidth(int width) {
			super.setWidth(width);
		}

		/**
		 * Handles only the keys that are present. "ishavebg" 0 or 1 removes or adds the plate;
		 * other values are ignored. An empty "wod" clears the text. "counttime" or "anum" equal to
		 * "0" removes that extra. "lightSpx" equal to "no" removes the sprite.
		 */
		public void executArg(KeyValue kv) {
			super.executArg(kv);
			String ishavebg = kv.getParameter("ishavebg");
			if (!T.WordNull(ishavebg)) {
				if (ishavebg.equals("0")) {
					backg = null;
				} else if (ishavebg.equals("1")) {
					backg = new WinModBack();
					backg.style.setSStyle("img");
					backg.setImgName("xzui_tubdb");
					backg.initModBack();
				}
			}
			String chacstr = kv.getParameter("wod");
			if (chacstr != null) {
				if (T.WordNull(chacstr)) {
					lightstr1 = null;
					lightstr2 = null;
				} else {
					// "%n%" splits the text into two lines. For example, "A%n%B" gives "A" on the
					// first line and "B" 17 pixels lower.
					if (chacstr.indexOf("%n%") > -1) {
						String str1 = chacstr.substring(0, (chacstr
								.indexOf("%n%")));
						lightstr1 = new WinModWord();
						lightstr1
								.executArg(new KeyValue(
										"sty=stroke&col=102$117&fontsize=14&wod="
												+ str1));
						String str2 = chacstr.substring((chacstr
								.indexOf("%n%")) + 3);
						lightstr2 = new WinModWord();
						lightstr2
								.executArg(new KeyValue(
										"sty=stroke&col=102$117&fontsize=14&wod="
												+ str2));
					} else {
						String str1 = chacstr;
						lightstr1 = new WinModWord();
						lightstr1
								.executArg(new KeyValue(
										"sty=stroke&col=102$117&fontsize=14&wod="
												+ str1));
						lightstr2 = null;
					}
				}
			}
			String time = kv.getParameter("counttime");
			if (time != null) {
				if ("0".equals(time)) {
					counttime = null;
				} else {
					counttime = new WinModWord();
					// The countdown uses the time format "mm:ss" and passes the given value as
					// "overt", which WinModWord handles.
					counttime
							.executArg(new KeyValue(
									"sty=stroke&col=102$117&fontsize=18&wod=#{t=mm:ss}&overt="
											+ time));
				}
			}
			String aNum = kv.getParameter("anum");
			if (aNum != null) {
				if ("0".equals(aNum)) {
					alertNum = null;
				} else {
					// The badge is a "jbiao" image with the number centred over it, drawn at the
					// button's top-left corner.
					alertNum = new WinModContext();
					alertNum.style.setLayout(3);
					WinModBack bc = new WinModBack();
					bc.style.setSStyle("img");
					bc.setImgName("jbiao");
					bc.initModBack();
					alertNum.addModsToContext(bc);
					WinModWord w = new WinModWord();
					w.executArg(new KeyValue(
							"sty=stroke&wod=" + aNum
									+ "&fontsize=15&col=103$117"));
					alertNum.addModsToContext(w);
					alertNum.initContext();
				}
			}

			String lightSpx = kv.getParameter("lightSpx");
			if (lightSpx != null) {
				if ("no".equals(lightSpx)) {
					hightSpx = null;
				} else {
					hightSpx = new GenSprite(lightSpx);
				}
			}

		}

		/**
		 * Draws in layers: plate under the picture, then countdown (centred), badge, highlight
		 * sprite and text on top. The text sits a quarter of the free height from the top.
		 */
		public void draw(Graphics g) {

			if (backg != null) {
				backg.draw(g, getIX(), getIY());
				backg.update();
			}
			super.draw(g);
			if (counttime != null) {
				counttime.draw(g, getIX()
						+ (getWidth() - counttime.getWidth() >> 1), getIY()
						+ (getHight() - counttime.getHight() >> 1));
			}
			if (alertNum != null) {
				alertNum.draw(g, getIX(), getIY());
			}
			if (hightSpx != null) {
				hightSpx.draw(g, getIX(), getIY());
				hightSpx.update();
			}
			if (lightstr1 != null) {
				lightstr1.draw(g, getIX()
						+ (getWidth() - lightstr1.getWidth() >> 1), getIY()
						+ (getHight() - lightstr1.getHight() >> 2));
			}
			if (lightstr2 != null) {
				lightstr2.draw(g, getIX()
						+ (getWidth() - lightstr2.getWidth() >> 1), getIY()
						+ (getHight() - lightstr2.getHight() >> 2) + 17);
			}
		}

		/**
		 * Advances the countdown, text and badge before the container's own update. The highlight
		 * sprite advances in draw instead.
		 */
		public boolean update() {
			if (counttime != null) {
				counttime.update();
			}
			if (lightstr1 != null) {
				lightstr1.update();
			}
			if (lightstr2 != null) {
				lightstr2.update();
			}
			if (alertNum != null) {
				alertNum.update();
			}
			return super.update();
		}

		/**
		 * While isOpen is false, focus, press and release are swallowed, and only release shows
		 * the "level not reached" notice; otherwise the base class handles the touch.
		 */
		protected boolean onTouchFocusOn(int x, int y) {
			if (!isOpen) {
				return true;
			}
			return super.onTouchFocusOn(x, y);
		}

		protected boolean onTouchFocusOver(int x, int y) {
			if (!isOpen) {
				return true;
			}
			return super.onTouchFocusOver(x, y);
		}

		protected boolean onTouchModDown(int x, int y) {
			if (!isOpen) {
				return true;
			}
			return super.onTouchModDown(x, y);
		}

		protected boolean onTouchModUp(int x, int y) {
			if (!isOpen) {
				BeepMsgLayer.getInstance().addBeep("等级未达到,暂未开启!");
				return true;
			}
			return super.onTouchModUp(x, y);
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}
	}

}
