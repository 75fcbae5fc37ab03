/*
 * Drives the game's single canvas: it buffers raw key and pointer events, then turns them into
 * per-frame input for the rocker, touch listeners and map layer. It also runs one update and one
 * paint per frame, both chosen by the static game state, and loads map resources into MemoryStore
 * before the layer manager is built. It drains network response queues, ticks keyed timers and
 * tracks the current and previous layer manager. Pointer callbacks only store state, and
 * TouchManage consumes it; key callbacks OR bits into pending masks, and updateKeyEvent latches
 * them once per frame.
 */
package com.main;

import com.game.ctrl.ai.AIManager;
import com.game.engine.animation.GenSprite;
import com.game.engine.debug.Debug;
import com.game.engine.device.Device;
import com.game.engine.event.Input;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.event.Utils;
import com.game.engine.fight.FightManager;
import com.game.engine.font.FontTool;
import com.game.engine.graphics.Render;
import com.game.engine.io.DataReader;
import com.game.engine.main.GameCanvas;
import com.game.engine.network.Connection;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.OrderHashTable;
import com.game.engine.util.TimerListener;
import com.game.engine.util.UtilTimer;
import com.privemex.GameKeyEvent;
import com.evveria.BeepMsgLayer;
import com.evveria.GameLayerManager;
import com.evveria.HeadMsgLayer;
import com.evveria.ModScreenLayerManager;
import com.evveria.MoiveLayerManger;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.WinModMusic;
import com.page.WinStyle;
import com.raldabex.AutoFightMonster;
import com.raldabex.FindWayMissionManager;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.Sprite;
import com.ui.component.HightTarget;
import com.ui.component.Rocker;
import com.util.CommonTool;
import com.util.Constant;
import com.util.EveryVerUtil;
import com.util.FpsInspactor;
import com.util.GameConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton canvas that also serves as the global Input; most state is static, so other classes
 * read and change it through the static accessors.
 */
public class MainCanvas extends GameCanvas implements Input {

	/** 各版本资源加载控制 */
	public static final byte SIMPLE_176 = 0, SIMPLE_240 = 1,

	LOW_SIDE = 2, COMMON = 3, BETTER = 4,

	HIGH_END = 5,
			ANDROID_400 = 6,
			ANDROID_800 = 7;

	public static final byte CUR_MAP = 0;

	private static MainCanvas mainCanvas = null;

	private static GameLayerManager layerManager;

	private static ModScreenLayerManager modScreen;

	/**
	 * Starts at -100, which matches no case in update or paint, so nothing state-specific runs
	 * until setGameState is first called.
	 */
	private static int gameState = -100;

	private static int beforeGameState = Constant.GAME_STATE_GAME;

	/**
	 * Load progress value; upLoadMap raises it through 30, 40, 50 and 55 as each map piece
	 * arrives, and both load paths set it to 60 when the layer manager is built.
	 */
	public static int iLoading = 10;

	public static String sid = "";

	/** 主角临时账号 */
	public static String strTmpUser = "null";

	/** 主角UserData */
	public static int[] iUserData = new int[10];

	/** 地区码 */
	public static int iAreaCode = 0;

	/** 主角RoleID */
	public static long lRoleID = 0;

	public static byte cursorState = 0;

	/** 服务器反馈控制标志(true:反馈,false:等待) */
	public static boolean isResponse = true;

	/**
	 * 请求数据标志(1、4时为等待状态)
	 */
	private static int iRequestZero = 0;
	/** 等待时的图片 */
	public static GenSprite sWaitUI = null;

	public static Input input = null;

	// 记录Timer
	private static long timer_ID = 0;

	/** Debug */
	public static String debugInfo = "null";

	/** 按键/触屏使能选择标识 */
	public static boolean IsKeyable = true;
	/**
	 * Cleared through setTouchable or setKeyable; while false, every pointer callback wipes the
	 * stored touch instead of recording it.
	 */
	public static boolean IsTouchable = true;

	/** 上一个LayerManager */
	private static GameLayerManager beforeLayerManager = null;

	/** 寻路效果 */
	public static boolean isFindway = false;

	public static GenSprite os_FindWay = null;

	/**
	 * Two connections whose response queues runReceiveResponse drains, the broadcast one first and
	 * then the call one.
	 */
	private Connection connectionBrodcast;
	private Connection connectionCall;

	FpsInspactor fpsInspactor;

	/**
	 * 地图资源名：0=地图图片 1=天空图片 2=地图数据 3=地图配置
	 */
	public String[] sAreaMapInfo = { "", "", "", "", "" };

	public boolean isGameScreen = false;

	protected boolean download_end = false;

	private FindWayMissionManager findWayMission = null;

	private GenSprite waitSprite = new GenSprite("dongh_qiedt");

	/**
	 * 点击精灵
	 */
	private GenSprite targetSprite = null;

	/**
	 * Timers keyed by name, updated in insertion order by updateTimer; unnamed timers get
	 * generated keys "loc_1", "loc_2" and so on.
	 */
	private OrderHashTable<String, UtilTimer> timers_All = new OrderHashTable<String, UtilTimer>();

	/** 地图是否需要重新加载 */
	private boolean bIsLoadMap = false;

	/** 触屏状态（0无，1按下，2拖动，4抬起） */
	byte touchState = 0;

	/** 触屏上一次X、Y值 */
	public int onTouchX = 0, onTouchY = 0;

	/**
	 * True when no press is outstanding; a press sets it false and a release sets it true again,
	 * so a second press before a release is turned into a release.
	 */
	private boolean bisREALSED = true;

	/**
	 * Key bit masks: the current* pair collect bits between frames, and updateKeyEvent copies them
	 * into the per-frame pressed, released and held masks.
	 */
	int keyPressed = 0, keyReleased = 0, keyKeptPressed = 0,
			currentKeyPressed = 0, currentKeyReleased = 0;

	/**
	 * Serial ID of the settings note applied last; starting at -1 means the first updateGameSetCof
	 * call applies the settings unless the note's ID is -1.
	 */
	private long setUpdateId = -1;

	private MemoryForUserUtil.UtilNote setUn = null;

	/**
	 * 上一次是否等待
	 */
	private boolean beforeISDrawWaite = false;
	/**
	 * 以前等待时间
	 */
	private long beforeSetWaiteTime = 0;

	/**
	 * 上次更新时间
	 */
	private long beforUpdateTime = 0;

	/**
	 * 提示字符
	 */
	private String tip_String = "";

	private int drawStringW = 0;
	public boolean bIsChangeMaping = false;

	private long lUpdateTime = 0;

	private int iConutUpdate = 0;

	// ===============显示时间========================================
	private Calendar c = Calendar.getInstance();
	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	GameKeyEvent gameKeyEvent;
	
	
	/**
	 * Private so that getInstance creates the only instance; setScreen depends on the screen size
	 * that initComponents has just set.
	 */
	private MainCanvas() {
		initComponents();
		setScreen();
		 gameKeyEvent = GameKeyEvent.getInstance();
	}
	
	
	public void startLogin() {
		UIDriver.getInstance().showLoginFrom();
	}
	
	private void startGame() {
		modScreen = new ModScreenLayerManager();
		sWaitUI = new GenSprite("uiloading");
		sWaitUI.setPosition(Device.Screen_Width >> 1, Device.Screen_Height >> 1);
		initTargetSprite();
	}

	/**
	 * 初始化
	 */
	public void initComponents() {

		
		// Published before anything else so that code reached from startGame can already use the
		// static input.
		input = this;


		GameConfig.readGprsSize();

		getHeight();
		getWidth();
		
		// The logical screen is fixed at 800x480 whatever the device reports; every layout below,
		// including setScreen and the virtual keyboard size check, uses these values.
		Device.Screen_Width = 800;
		Device.Screen_Height = 480;

		// 是否支持触屏
		Device.IsSupportTouch = hasPointerEvents();

		if (Device.IsSupportTouch) {
			// Only one touch point is recorded, matching the single onTouchX/onTouchY pair this
			// class keeps.
			Device.SupportTouchNum = 1;
		}

		initMobileType(Device.Screen_Width, Device.Screen_Height);
		
		fpsInspactor = new FpsInspactor();
		
		// Creates the mod screen, the loading spinner and the tap marker; update and paint call
		// getModScreen and targetSprite without null checks, so this must run before the first
		// frame.
		startGame();
	}
	
	public void initMobileType(int Screen_Width, int Screen_Height) {
	}

	public static MainCanvas getInstance() {
		// Lazily creates the instance on first call; later calls return the same object.
		if (mainCanvas == null) {
			mainCanvas = new MainCanvas();
		}
		return mainCanvas;
	}

	/**
	 * 设置游戏页面坐标体系
	 */
	public void setScreen() {
		
		// The view takes the canvas width and the fixed screen height in either case.
		if (Device.IsSupportTouch) {
			Constant.iViewWidth = getCanvasWidth();
			Constant.iViewHeight = Device.Screen_Height;
		} else{
			Constant.iViewWidth = getCanvasWidth();
			Constant.iViewHeight = Device.Screen_Height;
		}
	}

	/**
	 * 进入游戏
	 */
	protected void enterGame() {
		if (Device.IsSupportTouch) {

			// The rocker is only created on screens at least as large as the virtual keyboard
			// minimum, and only when a game screen exists; TouchManage skips the rocker while it
			// is null.
			if (Device.Screen_Width >= Device.SupportVirtualKeyBoardMinSize[0]
					&& Device.Screen_Height >= Device.SupportVirtualKeyBoardMinSize[1]) {
				// 修正：这里原是空的，摇杆从没创建；监听者和虚拟键盘在地图读好后设（StateGameLayerManager.initGameLayerManager3）
				if (getLayerManager().getGameScreen() != null) {
					getLayerManager().getGameScreen().rock = new Rocker();
				}
			}
		}
		isGameScreen = true;
		// Once in the game screen, the UI window no longer receives touches through
		// TouchableManager.
		TouchableManager
				.removeTouchable((Touchable) UIDriver.getInstance().uiWin);
	}

	/** 下载副本地图内容 */
	protected void downLoadMap() {
		/** 获取地图数据 */
		// 获得地图图像，ini信息，地图数据
		byte[] map_data = CommonTool
				.createMapBin(getInstance().sAreaMapInfo[2]);
		Image img_map1 = null, img_map2 = null;

		byte[] script = null;

		if (map_data != null) {
			boolean bisHaveSky = false;

			// Byte 5 of the map data says whether the map has a sky layer; when it is 0, a 1x1
			// image is created instead of loading the sky file, so the sky piece still counts as
			// present.
			if (map_data[5] == 0) {
				bisHaveSky = false;
			} else {
				bisHaveSky = true;
			}
			img_map1 = CommonTool.createImage(getInstance().sAreaMapInfo[0]);
			if (bisHaveSky) {
				img_map2 = CommonTool.createImage(getInstance().sAreaMapInfo[1]);
			} else {
				img_map2 = Image.createImage(1, 1);
			}
			script = CommonTool.createMapINI(getInstance().sAreaMapInfo[3]);

		}

		if (img_map1 != null) {
			// Loaded images go into the "png" table under "flymapimg0"/"flymapimg1", the map bytes
			// into "map" as "flymapdat" and the config into "script" as "flymapcfg", which are the
			// keys upLoadMap checks.
			Hashtable ht = (Hashtable) MemoryStore.getInstance().Store
					.get("png");
			MemoryStore.delMemoryFree(getInstance().sAreaMapInfo[0]); // 修正：png 表的键不带扩展名，按文件名删不掉
			ht.put("flymapimg0", img_map1);
		}
		if (img_map2 != null) {
			Hashtable ht = (Hashtable) MemoryStore.getInstance().Store
					.get("png");
			MemoryStore.delMemoryFree(getInstance().sAreaMapInfo[1]); // 修正：png 表的键不带扩展名，按文件名删不掉
			ht.put("flymapimg1", img_map2);
		}

		if (map_data != null) {
			((Hashtable) MemoryStore.getInstance().Store.get("map")).put(
					"flymapdat", map_data);
			if (Debug.getIsDebug()) {
				System.out.println("map_data===========" + map_data.length);
			}
		}
		// 获取图素ini数据
		if (script != null) {
			((Hashtable) MemoryStore.getInstance().Store.get("script")).put(
					"flymapcfg", script);
		}

		// The layer manager is only built once all four pieces exist; otherwise update keeps
		// calling upLoadMap while the game is in the load state.
		if (img_map1 == null || img_map2 == null || script == null
				|| map_data == null) {
			// 加载地图失败
			bIsLoadMap = true;
		} else {
			initGameLayerManager();
			iLoading = 60;
		}

	}

	/**
	 * 初始化游戏各层管理器，确保地图加载完毕后再初始化各层管理器
	 * 
	 */
	private void initGameLayerManager() {
		// 初始化游戏各层管理器
		getLayerManager().initGameLayerManager(Constant.iViewWidth,
				Constant.iViewHeight);
	}

	/**
	 * 虚拟按键按下
	 */
	public void touchkeyPressed(int keycode) {
		// Virtual keys use the same pending mask as hardware keys, so updateKeyEvent treats both
		// alike.
		currentKeyPressed |= keycode;
	}

	/**
	 * 虚拟按键释放
	 */
	public void touchkeyReleased(int keycode) {
		currentKeyReleased |= keycode;
	}

	/**
	 * 清除触屏
	 */
	public void clearTouch() {
		touchState = 0;
		onTouchX = 0;
		onTouchY = 0;
	}

	/**
	 * 触屏按下
	 */
	protected void pointerPressed(int x, int y) {
		/** 不可触屏时清除触屏值 */
		if (!IsTouchable) {
			clearTouch();
			return;
		}
		System.out.println("按下...");
		/** 未释放时强制释放，否则保存触屏状态值 */
		if (!bisREALSED) {
			System.out.println("强制释放...");
			touchState = 4;
			return;
		}
		touchState = 1;
		onTouchX = x;
		onTouchY = y;
	}

	/**
	 * 触屏拖动
	 */
	protected void pointerDragged(int x, int y) {
		/** 不可触屏时清除触屏值 */
		if (!IsTouchable) {
			clearTouch();
			return;
		}
		/** 保存触屏状态值 */
		touchState = 2;
		onTouchX = x;
		onTouchY = y;
	}

	/**
	 * 触屏释放
	 */
	protected void pointerReleased(int x, int y) {
		/** 不可触屏时清除触屏值 */
		if (!IsTouchable) {
			clearTouch();
			return;
		}
		System.out.println("释放...");
		/** 保存触屏状态值 */
		touchState = 4;
		/** 最后一个触屏数据坐标点 */
		onTouchX = x;
		onTouchY = y;
	}

	/**
	 * 更新屏幕事件
	 */
	public boolean updateTouchEvent() {
		/** 清除无效值 */
		if (touchState == 0)
			return false;
		/** 处理有效键 */
		return TouchableManager.OnTouch(onTouchX, onTouchY, touchState);
	}

	/**
	 * 获取触屏状态
	 */
	public int getTouchState() {
		return touchState;
	}

	public int getTouchX() {
		return onTouchX;
	}

	public int getTouchY() {
		return onTouchY;
	}

	public boolean isTouched() {
		return touchState == 0 ? false : true;
	}

	public void TouchManage() {
		// Skips the frame when input is disabled or when there is neither a pending touch nor an
		// outstanding press.
		if (IsKeyable == false || IsTouchable == false
				|| (touchState == 0 && bisREALSED)) {
			return;
		}
		// While a server request is pending (1 or 4), touches are dropped rather than queued.
		if (iRequestZero == 1 || iRequestZero ==4) {
			touchState =0;
			return;
		}
		boolean isUserTou = false;
		// State at the start of handling; if a listener changes the state, the touch is treated as
		// used and is not also passed to the map below.
		int iTouchGameState = getGameState();

		// Any touch during play cancels automatic path following.
		if (DownLoadObj.getMyPlayerSprite() != null && getGameState() == Constant.GAME_STATE_GAME) {
			if (DownLoadObj.getMyPlayerSprite().isFindWay()) {
				DownLoadObj.getMyPlayerSprite().overFindWay();
			}
		}
		if (touchState == 1) {
			bisREALSED = false;
		}

		else if (touchState == 4) {
			bisREALSED = true;

		}
		// The rocker gets the first chance at the touch: during play always, and otherwise only
		// for a release while the rocker is working. It consumes the touch only if its onTouch
		// returns true and the state is still the game state.
		if (!isUserTou
				&& (touchState == 4 || getGameState() == Constant.GAME_STATE_GAME)
				&& getLayerManager() != null
				&& getLayerManager().getGameScreen() != null
				&& getLayerManager().getGameScreen().rock != null
				&& (getGameState() == Constant.GAME_STATE_GAME
						|| getLayerManager().getGameScreen().rock.isWORKING())) {// 摇杆要再事件中，要先监听摇杆
			if (isUserTou
					|| (getLayerManager().getGameScreen().rock
							.onTouch(onTouchX, onTouchY, touchState) && getGameState() == Constant.GAME_STATE_GAME)) {
				isUserTou = true;

			}
		}

		// Any touch the rocker did not take turns off automatic fighting.
		if (isUserTou == false) {
			AutoFightMonster.getInstance().closeAutoFight();
		}

		// 统一屏幕事件
		if (!isUserTou) {
			isUserTou = updateTouchEvent();
		}

		// 修正：这次触屏换了状态（点页面按钮关掉页面回到 2），就已用掉，不再落到地图上寻路
		if (isUserTou == false && getGameState() == iTouchGameState) {
			switch (getGameState()) {
			case Constant.GAME_STATE_GAME:
				if (getLayerManager().onTouchLayer(onTouchX, onTouchY,
						touchState) == false) {

					if (touchState == 4) {
						// A release that no map layer handled marks the tapped point with the
						// target ring.
						getInstance().setTargetPorint(onTouchX, onTouchY);
					}
				}
				break;
			case Constant.GAME_STATE_MOIVE:
				getLayerManager().onTouchLayer(onTouchX, onTouchY, touchState);
				// In the movie state the layer always receives the touch, and the touch is cleared
				// here because this case returns early.
				touchState = 0;
				return;
			default:
				break;
			}
		}

		// Clearing makes each stored touch event handled in exactly one frame.
		touchState = 0;
	}

	public void clearKey() {
		keyPressed = 0;
		keyReleased = 0;
		keyKeptPressed = 0;
		currentKeyPressed = 0;
		currentKeyReleased = 0;
	}

	/*
	 * 按键使能置位后，才响应按键事件
	 */
	@Override
	protected void keyPressed(int keyCode) {
		if (!IsKeyable) {
			clearKey();
			return;
		}
		int myKey = Utils.getKeyMask(keyCode);
		currentKeyPressed |= myKey;
	}

	/*
	 * 按键使能置位后，才响应按键事件
	 */
	@Override
	protected void keyReleased(int keyCode) {
		if (!IsKeyable) {
			clearKey();
			return;
		}
		int myKey = Utils.getKeyMask(keyCode);
		currentKeyReleased |= myKey;
	}

	/**
	 * Latches the pending masks once per frame. Example: a key pressed and released between two
	 * frames sets its bit in both pending masks, so it shows in keyPressed and keyReleased for
	 * this frame, and keyKeptPressed ends without it because the release is applied after the
	 * press.
	 */
	public void updateKeyEvent() {
		keyPressed = currentKeyPressed;
		keyReleased = currentKeyReleased;
		keyKeptPressed |= currentKeyPressed;
		keyKeptPressed &= ~currentKeyReleased;
		currentKeyPressed = 0;
		currentKeyReleased = 0;
	}

	/**
	 * A query with bit Key.ANY_KEY set matches whenever any key is held. isKeyPressed and
	 * isKeyReleased test the held mask for that bit too, so such a query stays true on every frame
	 * a key is down, not just on the edge.
	 */
	public boolean isKeyKept(int key) {
		return ((key & Key.ANY_KEY) != 0 && keyKeptPressed != 0)
				|| (keyKeptPressed & key) != 0;
	}

	public boolean isKeyPressed(int key) {
		return ((key & Key.ANY_KEY) != 0 && keyKeptPressed != 0)
				|| (keyPressed & key) != 0;
	}

	public boolean isKeyReleased(int key) {
		return ((key & Key.ANY_KEY) != 0 && keyKeptPressed != 0)
				|| (keyReleased & key) != 0;
	}

	public int getKeyPressed() {
		return keyPressed;
	}

	public int getKeyKeptPressed() {
		return keyKeptPressed;
	}

	public void KeyManage() {
		gameKeyEvent.KeyManage();
	}

	/**
	 * 按键事件完毕，进入战斗触发功能
	 */
	public void enterFight() {
		{
			// Entering an interaction first stops the player's path following and marks it
			// finished.
			if (DownLoadObj.getMyPlayerSprite() != null) {
				DownLoadObj.getMyPlayerSprite().bFindOver = true;
				DownLoadObj.getMyPlayerSprite().overFindWay();
			}
			// 检查挂接目标与点，确认目标类型
			if (HightTarget.getInstance().iStype == 1
					|| HightTarget.getInstance().iStype == 4) {
				if (HightTarget.getInstance().getHightSprite() != null) {
					if (Debug.getIsDebug()) {
						Debug.debugPrint("................TestEnter==========" +
								HightTarget.getInstance().getHightSprite()
								.getsJob());
					}
					gameSpritEvent(HightTarget.getInstance().getHightSprite());
				}
			}
			else if(HightTarget.getInstance().iStype == 2){
				String sUpStr = "f_page="
						+ HightTarget.getInstance().HightMap[2];
				MsgProcess.getInstance().putMessage(50,
						-1, -1, -1, null, "1", sUpStr);
			}
		}
	}

	public void gameSpritEvent(Sprite sprite) {
		// Monsters start a fight. Objects with role type 6 are removed from the drop table,
		// optionally play their click effect on the player, and send their job string with "n".
		// Any other sprite just sends its job string.
		if (sprite instanceof MonsterSprite) {
			FightNet.getInstance().enterFight(((MonsterSprite) sprite));
		} else if (sprite instanceof ObjectSprite
				&& ((ObjectSprite) sprite).getIRoleType() == 6) {
			DownLoadObj.getHt_DROPObj().remove(
					((ObjectSprite) sprite)._objectId);
			String sUpStr = sprite.getsJob();
			if (((ObjectSprite) sprite).getClickName() != null) {
				DownLoadObj.getMyPlayerSprite().excuteShower(
						"add",
						"spxonce&" + ((ObjectSprite) sprite).getClickName(),
						"x=" + 0 + "&y=" + 0 + "&transform=" + 0);
			}
			MsgProcess.getInstance().putMessage(50, -1,
					-1, -1, "n", "1", sUpStr);
		} else {
			String sUpStr = sprite.getsJob();
			MsgProcess.getInstance().putMessage(50, -1,
					-1, -1, null, "1", sUpStr);
		}
	}

	public void update() {
		// Per-frame logic; the state decides which managers update, and the calls after the switch
		// run in every state.
		switch (getGameState()) {
		case Constant.GAME_STATE_CHANGESERVER:
			break;
		case Constant.GAME_STATE_GAME:
			if (cursorState == 0)
				getLayerManager().update();
			break;

		case Constant.GAME_STATE_LOAD:
			// The load state has no break: after a map retry it falls through to the UI window
			// branch, so the layer manager and UI driver also update while loading.
			if (bIsLoadMap) {
				upLoadMap();
			}
		case Constant.GAME_STATE_UIWIN:
			if (getLayerManager() != null) {
				getLayerManager().update();
			}
			UIDriver.getInstance().updata();
			break;
		case Constant.GAME_STATE_FIGHT:
			getLayerManager().update();
			if (FightNet.getInstance().getFightManage() != null)
				FightNet.getInstance().getFightManage().update();
			break;
		case Constant.GAME_STATE_MOIVE:
			getLayerManager().update();
			break;
		default:
			break;
		}

		updateTimer();
		/** 自动战斗状态循环 */
		AIManager.getInstance().updataAi();

		getModScreen().update();

		MemoryForUserUtil.getInstance().update();

		AutoFightMonster.getInstance().update();
		updateGameSetCof();
		NetDriver.getInstance().update();
	}

	/**
	 * 更新游戏配置设置参数
	 */
	private void updateGameSetCof() {
		// Reads the "Gameset" note every frame but applies it only when the note's serial ID has
		// changed. Each value goes through Byte.parseByte, which throws NumberFormatException for
		// a missing or non-numeric parameter; nothing here catches it.
		setUn = MemoryForUserUtil.getInstance()
				.getNoteForArg("Gameset", false);
		if (setUpdateId != setUn.getSerialID()) {
			GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] = Byte.parseByte(setUn
					.getParameter("自动攻击"));
			GameConfig.byteDisSet[GameConfig.PIC_QUALITY] = Byte.parseByte(setUn
					.getParameter("游戏画质"));
			GameConfig.byteDisSet[GameConfig.PLAYER_NAME] = Byte.parseByte(setUn
					.getParameter("人物名字"));
			GameConfig.byteDisSet[GameConfig.OTHER_USER] = Byte.parseByte(setUn
					.getParameter("其它玩家"));
			GameConfig.byteDisSet[GameConfig.PET] = Byte.parseByte(setUn
					.getParameter("玩家宠物"));
			GameConfig.byteDisSet[GameConfig.PET_NAME] = Byte.parseByte(setUn
					.getParameter("宠物名字"));
			GameConfig.byteDisSet[GameConfig.VIRTUAL_KEYBOARD] = Byte.parseByte(setUn
					.getParameter("虚拟键盘"));
			GameConfig.byteDisSet[GameConfig.SOUND] = Byte.parseByte(setUn
					.getParameter("游戏音效"));
			GameConfig.byteDisSet[GameConfig.MUSIC] = Byte.parseByte(setUn
					.getParameter("背景音乐"));
			// GameConfig.MUSIC switches the background music: 1 starts it, any other value stops it.
			if (GameConfig.byteDisSet[GameConfig.MUSIC] == 1) {
				WinModMusic.startBackMusic();
			} else {
				WinModMusic.stopBackMusic();
			}
			// 补上：屏幕按键（0 左 1 右 2 关）原来读了没用，只在地图读好时摆一次；改了设置当场重摆
			if (getLayerManager() != null && getLayerManager().getGameScreen() != null && getLayerManager().getGameScreen().vk != null)
				getLayerManager().getGameScreen().vk.changeLocation(GameConfig.byteDisSet[GameConfig.VIRTUAL_KEYBOARD]);
			// Recorded last, so the settings above are applied once for each new serial ID.
			setUpdateId = setUn.getSerialID();
		}
	}

	/**
	 * 加入循环方法的实现
	 */
	public void addTimer(UtilTimer timer) {
		// Generates a fresh key from the counter, so unnamed timers never replace each other.
		addTimer("loc_" + (++timer_ID), timer);
	}

	public void addTimer(final String key, UtilTimer timer) {
		// A timer added under a key that is already in use replaces the previous entry.
		if (timers_All.containsKey(key)) {
			timers_All.remove(key);
		}
		if (!timers_All.contains(timer)) {
			// When the timer closes, its listener removes it under the key it was added with, so
			// finished timers drop out of updateTimer.
			timer.addTimerListener(new TimerListener() {
				@Override
				public void execution(int times) {
				}

				@Override
				public void close() {
					removeTimer(key);
				}

				@Override
				public void secondUpdate() {

				}
			});
			timers_All.put(key, timer);
		}
	}

	public void updateTimer() {
		// Timers update in the order they were added.
		Vector _v = timers_All.getOrderValues();
		for (int i = 0; i < _v.size(); i++) {
			((UtilTimer) _v.get(i)).update();
		}
	}

	public void removeTimer(String key) {
		timers_All.remove(key);
	}

	public void upLoadMap() {
		// Retries at most once per second; each map piece is only fetched if its key is still
		// missing from MemoryStore.
		if ((System.currentTimeMillis() - lUpdateTime) >= 1000) {
			boolean[] btemp = new boolean[4];

			Hashtable ht = (Hashtable) MemoryStore.getInstance().Store
					.get("map");
			if (!ht.containsKey("flymapdat")) {
				byte[] map_data = CommonTool
						.createMapBin(getInstance().sAreaMapInfo[2]);
				if (map_data != null) {
					iLoading = 30;
					btemp[2] = true;
					ht.put("flymapdat", map_data);
				}
			} else {
				btemp[2] = true;
			}

			// Images and config are only tried once the map data exists, because the sky decision
			// is read from it.
			if (btemp[2]) {
				boolean bisHaveSky = false;

				// Same sky check as downLoadMap: byte 5 of the stored map data, with 0 meaning no
				// sky file.
				if (((byte[]) ht.get("flymapdat"))[5] == 0) {
					bisHaveSky = false;
				} else {
					bisHaveSky = true;
				}

				Hashtable ht1 = (Hashtable) MemoryStore.getInstance().Store
						.get("png");
				if (!ht1.containsKey("flymapimg0")) {
					Image img_map1 = CommonTool
							.createImage(getInstance().sAreaMapInfo[0]);
					if (img_map1 != null) {
						iLoading = 40;
						btemp[0] = true;
						MemoryStore.delMemoryFree(getInstance().sAreaMapInfo[0]); // 修正：png 表的键不带扩展名，按文件名删不掉
						ht1.put("flymapimg0", img_map1);
					}
				} else {
					btemp[0] = true;
				}
				if (!ht1.containsKey("flymapimg1")) {
					Image img_map2 = null;
					if (bisHaveSky) {
						img_map2 = CommonTool
								.createImage(getInstance().sAreaMapInfo[1]);
					} else {
						img_map2 = Image.createImage(1, 1);
					}
					if (img_map2 != null) {
						iLoading = 50;
						btemp[1] = true;
						MemoryStore.delMemoryFree(getInstance().sAreaMapInfo[1]); // 修正：png 表的键不带扩展名，按文件名删不掉
						ht1.put("flymapimg1", img_map2);
					}
				} else {
					btemp[1] = true;
				}
				Hashtable ht2 = (Hashtable) MemoryStore.getInstance().Store
						.get("script");
				if (!ht2.containsKey("flymapcfg")) {
					byte[] script = CommonTool
							.createMapINI(getInstance().sAreaMapInfo[3]);
					if (script != null) {
						iLoading = 55;
						btemp[3] = true;
						ht2.put("flymapcfg", script);
					}
				} else {
					btemp[3] = true;
				}
			}

			// All four pieces present: the retry flag clears, the download is marked finished and
			// the layer manager is built, which ends the retries.
			if (btemp[0] && btemp[1] && btemp[2] && btemp[3]) {
				bIsLoadMap = false;
				download_end = true;
				initGameLayerManager();
				iLoading = 60;
			}
			lUpdateTime = System.currentTimeMillis();
		}
	}

	/**
	 * 画图
	 */

	@Override
	public void paint(Graphics g) {

		 // Draws one frame for the current state, then the overlays that appear in every state:
		 // the mod screen, head and bottom messages, the wait spinner, the tap ring and debug
		 // text.
		 g.setFont(Constant.commonFont);

		if (getGameState() != Constant.GAME_STATE_CHANGESERVER) {
			// Leaving the server-change state resets its timer, so each new visit starts its hint
			// messages from zero.
			beforUpdateTime = 0;
		}

		switch (getGameState()) {
		case Constant.GAME_STATE_CHANGESERVER:
			if (true) {
				g.setColor(0x000000);
				g.fillRect(0, 0, Device.Screen_Width,
						Device.Screen_Height);
				
				g.drawImage(CommonTool.createImage("beij_wukbj.png"), 335, 55, 20);

				waitSprite.setPosition(380, 200);

				waitSprite.draw(g);
				
				waitSprite.update();
				g.setColor(0xFFFFFF);
				g.drawString("切换分区服务器中...小主请稍候", Device.Screen_Width >> 1,
						(Device.Screen_Height >> 1) + 40, Graphics.HCENTER
								| Graphics.TOP);

				// The first frame in the server-change state records its start time and clears the
				// hint.
				if (beforUpdateTime == 0) {
					beforUpdateTime = System.currentTimeMillis();
					tip_String = "";
					drawStringW = 0;
				}
				// The checks overwrite one another, so the latest threshold passed wins. Example:
				// at 20 seconds the first two match and the second message is shown; after 28
				// seconds the third message replaces it.
				if ((System.currentTimeMillis() - beforUpdateTime) > 8 * 1000) {
					
					tip_String = "您的网络环境需要提升，正在努力链接服务器，请稍候";
					drawStringW = EveryVerUtil.getFont(18).stringWidth(
							tip_String);
				}
				if ((System.currentTimeMillis() - beforUpdateTime) > 18 * 1000) {
					tip_String = "网络状态较差，非常努力链接服务器，请稍候";
					drawStringW = EveryVerUtil.getFont(18).stringWidth(
							tip_String);
				}
				if ((System.currentTimeMillis() - beforUpdateTime) > 28 * 1000) {
					tip_String = "请检查下您的网络再登录试试哦！";
					drawStringW = EveryVerUtil.getFont(18).stringWidth(
							tip_String);
				}
				g.setColor(WinStyle.getColor((byte) 111));
				g.setFont(EveryVerUtil.getFont(18));
				// Centered by hand: half the measured width of the 18-point font is subtracted
				// from the screen middle, because the text is drawn with LEFT anchoring.
				g.drawString(tip_String, (Device.Screen_Width >> 1)
						- (drawStringW >> 1), 375, Graphics.LEFT
						| Graphics.TOP);
			}
			break;
		case Constant.GAME_STATE_LOGO:
			{
				// The frame covers the bottom 320 pixels; at the fixed height of 480 it starts at
				// y=160, with three outlines inset by one pixel each and a fill inside them.
				int iYPos = Device.Screen_Height - 320;
				if (Device.Screen_Height >= iYPos) {
					/** 边框 */
					// 外
					g.setColor(0x000000);
					g.drawRect(0, iYPos, Device.Screen_Width - 1,
							Device.Screen_Height - iYPos - 1);
					g.setColor(0xE99700);
					g.drawRect(1, iYPos + 1, Device.Screen_Width - 3,
							Device.Screen_Height - iYPos - 3);
					g.setColor(0x84240B);
					g.drawRect(2, iYPos + 2, Device.Screen_Width - 5,
							Device.Screen_Height - iYPos - 5);
					// 内
					g.setColor(0x12E6D293);
					g.fillRect(3, iYPos + 3, Device.Screen_Width - 6,
							Device.Screen_Height - iYPos - 6);
				}
				UIDriver.getInstance().draw(g);
			}

			break;
		case Constant.GAME_STATE_MOIVE:

			getLayerManager().draw(g, 0, 0);

			break;
		case Constant.GAME_STATE_GAME:
		case Constant.GAME_STATE_FIGHT:

			drawGameLayer(g);

			break;

		case Constant.GAME_STATE_LOAD:
			UIDriver.getInstance().drawWaitWin(g);
			break;
		case Constant.GAME_STATE_UIWIN:
			if (getLayerManager() != null) {
				drawGameLayer(g);
			}
			UIDriver.getInstance().draw(g);
			break;
		default:
			break;
		}

		/** 显示模式层MODSCREEN */
		getModScreen().draw(g);

		/**************************顶部消息**************************/
		HeadMsgLayer.getInstance().update();
		HeadMsgLayer.getInstance().draw(g);

		/**************************底部滚动消息**************************/
		BeepMsgLayer.getInstance().update();
		BeepMsgLayer.getInstance().draw(g);

		/**************************等待载入**************************/
		/* 是否请求 请求服务器资源 等待更长时间 */
		if (iRequestZero == 1 || iRequestZero == 4) {
			if (beforeISDrawWaite) {
				
				/* 画出等待图片 */
				if (System.currentTimeMillis() - beforeSetWaiteTime >= 1000)
				{
						
						paintWaiting(g);
						
					
				}
			} else {
				
				beforeSetWaiteTime = System.currentTimeMillis();
				beforeISDrawWaite = true;
			}
		} else {
			beforeISDrawWaite = false;
		}

		// The tap ring always updates and draws; whether it shows is set by setBisDraw in
		// initTargetSprite and setTargetPorint.
		targetSprite.update();
		targetSprite.draw(g);

		/**************************Debug**************************/
		if (Debug.getIsDebug()) {
			/** 裁剪重置 */
			Render.ResumeCilp(g);

			g.setColor(0xFF0000);
			g.drawString("FPS:"
							+ (int) FpsCtrl.getInstance().getNowFps(), 0, 0,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("INFO:" + debugInfo, 0, Device.Screen_Height / 2,
					Graphics.TOP | Graphics.LEFT);
			if (getGameState() == Constant.GAME_STATE_GAME) {
				if (DownLoadObj.getMyPlayerSprite() != null) {
					g.drawString(
							"palyerX is:"
									+ DownLoadObj.getMyPlayerSprite().getIX()
									+ "   palyerY is:"
									+ DownLoadObj.getMyPlayerSprite().getIY(),
							Device.Screen_Width, Device.Screen_Height - 60,
							Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
			// Touch coordinates are shown as a percentage of the screen. Example: x=400 on the
			// 800-wide screen shows 50.
			g.drawString(
					"Touch X:" + (getTouchX() * 100) / Device.Screen_Width
							+ "   Touch Y:" + (getTouchY() * 100)
							/ Device.Screen_Height, Device.Screen_Width,
					Device.Screen_Height - 30, Graphics.RIGHT
							| Graphics.BOTTOM);
		}
	}

	private void initTargetSprite() {
		// Created hidden and set to draw once, so each tap plays the ring a single time.
		targetSprite = new GenSprite("guangquan");
		targetSprite.setDrawOnce(true);
		targetSprite.setBisDraw(false);
	}

	/**
	 * 添加点击目标的表现
	 * 
	 * @param onTouchX2
	 * @param onTouchY2
	 */
	public void setTargetPorint(int onTouchX2, int onTouchY2) {
		// Moves the ring to the tapped point and makes it visible for one more playthrough.
		targetSprite.setX(onTouchX2);
		targetSprite.setY(onTouchY2);
		targetSprite.setDrawOnce(true);
		targetSprite.setBisDraw(true);
	}

	private void drawGameLayer(Graphics g) {
		// 画各层管理器

		getLayerManager().draw(g, 0, 0);
		/** 显示寻路效果 */
		if (isFindway) {
			Render.ResumeCilp(g);
			os_FindWay.update();
			os_FindWay.draw(g);

		}

	}

	/**
	 * 从地图/战斗/对话状态返回到地图
	 **/
	public void returnGame() {

		// Does nothing without a layer manager or with an empty temporary user; otherwise input is
		// re-enabled first.
		if (getLayerManager() != null && !strTmpUser.equals("")) {
			setKeyable(true);

			if (isGameScreen) {
				if (getCanvasHeight() > 320)
					setScreen();
				UIDriver.getInstance().close();
			}
			// Closing a UI window that was opened from a fight goes back to the fight and
			// registers the fight manager for touches again; every other case returns to the map.
			if (getBeforeGameState() == Constant.GAME_STATE_FIGHT
					&& getGameState() == Constant.GAME_STATE_UIWIN) {
				setGameState(Constant.GAME_STATE_FIGHT);
				TouchableManager.addTouchable(FightNet.getInstance()
						.getFightManage());
			} else {
				setGameState(Constant.GAME_STATE_GAME);
				// Layer manager type 3 with a live fight manager means a fight is still running,
				// so it is stopped, and the player's fight state is reset to 0.
				if (getLayerManager().getLayerManagerType() == 3
						&& FightNet.getInstance().getFightManage() != null) {
					FightNet.getInstance().getFightManage().stopFight();
				}
				if (DownLoadObj.getMyPlayerSprite() != null
						&& DownLoadObj.getMyPlayerSprite().iFightState >= 1) {
					DownLoadObj.getMyPlayerSprite().iFightState = 0;
				}
			}

		}
	}

	/**
	 * 设置切换地图
	 */
	public void changeMap() {

		// Tears down the current map before loading another: touches are reset to the UI driver,
		// downloads and the previous layer manager are closed, and images are cleared. The wait
		// window is shown, the mod screen is replaced and local data is saved.
		AutoFightMonster.getInstance().closeAutoFight();
		/** 对触屏设备进行专门处理 **/
		if (Device.IsSupportTouch) {
			TouchableManager.clearTouch();
			TouchableManager.addTouchable(UIDriver.getInstance());
			TouchableManager.addTouchableDragged(UIDriver.getInstance());
		}
		bIsChangeMaping = true;
		FightManager.closeFightAstrict();
		DownLoadObj.close();
		if (getBeforeLayerManager() != null) {
			getBeforeLayerManager().close();
			beforeLayerManager = null;
		}
		MemoryStore.getInstance().clearImgStore();
		UIDriver.getInstance().showWaitWin();
		FontTool.colseFontX();
		modScreen.close();
		modScreen = new ModScreenLayerManager();
		MemoryForUserUtil.getInstance().saveLoaclToRms();
	}

	/**
	 * 处理网络链接层返回的数据
	 */
	public void runReceiveResponse() {
		// Each response is handled while still at the head of its queue and removed only
		// afterwards. If handling replaced the connection, the loop stops and leaves the element
		// on the old queue.
		if (getConnectionBrodcast() != null
				&& getConnectionBrodcast().responseVector != null) {
			while (!getConnectionBrodcast().responseVector.isEmpty()) {
				Connection _c = getConnectionBrodcast();
				NetDriver.getInstance().receiveResponse(
						(DataReader) getConnectionBrodcast().responseVector
								.elementAt(0));
				if (_c != getConnectionBrodcast())
					break;
				getConnectionBrodcast().responseVector.removeElementAt(0);
			}
		}

		if (getConnectionCall() != null
				&& getConnectionCall().responseVector != null) {
			while (!getConnectionCall().responseVector.isEmpty()) {
				Connection _c = getConnectionCall();
				NetDriver.getInstance().receiveResponse(
						(DataReader) getConnectionCall().responseVector
								.elementAt(0));
				// A replaced call connection ends the whole method, unlike the broadcast loop,
				// which breaks and then goes on to the call queue.
				if (_c != getConnectionCall())
					return;
				getConnectionCall().responseVector.removeElementAt(0);
			}
		}
	}

	@Override
	public void setKeyable(boolean touchable) {
		System.out.println("按键控制设置为" + touchable);
		IsKeyable = touchable;
		// Enabling or disabling keys switches touch input with it.
		setTouchable(touchable);
	}

	public static boolean isKeyable() {

		return IsKeyable;
	}

	@Override
	public void setTouchable(boolean touchable) {
		IsTouchable = touchable;
	}

	public void paintWaiting(Graphics g) {
		sWaitUI.update();
		sWaitUI.draw(g);

	}

	public static int getGameState() {
		return gameState;
	}

	public static void setGameState(int state) {
		// Setting the same state again does nothing, so listeners are never closed and reopened
		// without a real change.
		if (state != gameState) {
			beforeGameState = gameState;
			gameState = state;

			if (beforeGameState != gameState) {
				/** 关闭输入监听 */
				switch (beforeGameState) {
				case Constant.GAME_STATE_LOAD:
				case Constant.GAME_STATE_UIWIN:
					FontTool.colseFontX();
					if (UIDriver.getInstance().uiWin != null) {
						UIDriver.getInstance().uiWin.close();
					}
					UIDriver.getInstance().setSBackPage(null);
					UIDriver.getInstance().setEnterGameMenu(false);
					UIDriver.getInstance().isGameComeinShowFullWin = false;
					UIDriver.getInstance().close();
					break;
				case Constant.GAME_STATE_GAME:
					getLayerManager().closeListener();
					getLayerManager().getGameScreen().closeTouchListener();
					break;
				case Constant.GAME_STATE_FIGHT:
					TouchableManager.removeTouchable(FightNet.getInstance()
							.getFightManage());
					break;
				}

				/** 开启输入监听 */
				switch (gameState) {
				case Constant.GAME_STATE_GAME:
					getLayerManager().openListener();
					getLayerManager().getGameScreen().openTouchListener();
					break;
				// Entering a fight closes only the toolbar touch listener; the game listeners were
				// already closed when the game state was left.
				case Constant.GAME_STATE_FIGHT:
					getLayerManager().getGameScreen()
							.closeToolsTouchListener();
					break;
				}
			}
			// Opening a UI window from the map sets the highlight target type to 1, so a later
			// enterFight treats it as a sprite target.
			if (beforeGameState == Constant.GAME_STATE_GAME
					&& gameState == Constant.GAME_STATE_UIWIN) {
				HightTarget.getInstance().iStype = 1;
			}
			getModScreen().reopen();
		}
	}

	public static int getBeforeGameState() {
		return beforeGameState;
	}

	public static GameLayerManager getLayerManager() {
		return layerManager;
	}

	public static ModScreenLayerManager getModScreen() {
		return modScreen;
	}

	public static void setLayerManager(GameLayerManager layerManager) {
		// Passing null clears both the current and the previous layer manager.
		if (layerManager == null) {
			beforeLayerManager = null;
			MainCanvas.layerManager = null;
		} else {
			// The outgoing manager becomes the previous one when the previous one is unset, when
			// there is no current one, or when the new manager is of a different class; a movie
			// layer manager is never kept as previous. Example: replacing a manager with another
			// of the same class keeps the earlier previous manager.
			if (beforeLayerManager == null
					|| MainCanvas.layerManager == null
					|| (!layerManager.getClass().toString()
							.equals(MainCanvas.layerManager.getClass()
									.toString()))) {
				beforeLayerManager = null;
				beforeLayerManager = (MainCanvas.layerManager instanceof MoiveLayerManger) ? null
						: MainCanvas.layerManager;
			}
			MainCanvas.layerManager = layerManager;

		}

	}

	public void displayTime(Graphics g) {
		// 获得当前时间
		c.setTime(new Date());
		// 获得小时
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);

		g.setColor(0x00ffff);
		// Fields are not zero-padded, so 9:05:03 shows as 9:5:3.
		g.drawString(hour + ":" + minute + ":" + second, Device.Screen_Width
				* 3 / 5, Device.Screen_Height / 100, 0);

	}

	public static GameLayerManager getBeforeLayerManager() {
		return beforeLayerManager;
	}

	public Connection getConnectionBrodcast() {
		return connectionBrodcast;
	}

	public Connection getConnectionCall() {
		return connectionCall;
	}

	public void setConnectionBrodcast(Connection connectionBrodcast) {
		this.connectionBrodcast = connectionBrodcast;
	}

	public void setConnectionCall(Connection connectionCall) {
		this.connectionCall = connectionCall;
	}

	public void closeFindWayMission() {
		findWayMission = null;

	}

	/**
	 * @return the findWayMission
	 */
	public FindWayMissionManager getFindWayMission() {
		return findWayMission;
	}

	/**
	 * @param _findWayMission
	 *            the findWayMission to set
	 */
	public void setFindWayMission(FindWayMissionManager _findWayMission) {
		findWayMission = _findWayMission;
	}

	public void initFindWayDialog() {
		// The path-finding banner sprite is created once and reused; this only turns the banner
		// on.
		if (os_FindWay == null) {
			os_FindWay = new GenSprite("zhengzxlz");
			os_FindWay.setPosition(Device.Screen_Width >> 1,
					Device.Screen_Height >> 1);
		}
		isFindway = true;
	}

	public static int getiRequestZero() {
		return iRequestZero;
	}

	public static void setiRequestZero(int iRequestZero) {
		if (Debug.getIsDebug()) {
			System.out.println("beforeZero=========" + MainCanvas.iRequestZero
				+ " and iRequestZero is" + iRequestZero);
		}
		// 1 and 4 are the waiting values that block touches in TouchManage and show the spinner in
		// paint after one second.
		MainCanvas.iRequestZero = iRequestZero;
	}

}
