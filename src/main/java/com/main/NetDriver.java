/*
 * Decodes each server response by its leading command byte and routes it to a handler that reads
 * the rest of the packet. The handlers update the shared static state of MainCanvas, UIDriver,
 * MsgProcess and the current DownLoadObj. receiveResponse is the single entry point. It first
 * applies the request gate held in MainCanvas.getiRequestZero, then sends commands 70 to 89 to
 * FightNet and dispatches the rest through a switch. The same object also opens, swaps and tears
 * down the call and broadcast connections, and it is the error handler of the broadcast one.
 * Server-change responses rebuild the broadcast link, while enter-game responses open the call
 * link and create the downloader that fits the map type.
 */
package com.main;

import com.game.engine.database.GameDatabase;
import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.device.Device;
import com.game.engine.event.TouchableManager;
import com.game.engine.io.DataReader;
import com.game.engine.network.Connection;
import com.game.engine.network.ConnectionErrorHandle;
import com.game.engine.network.ConnectionListener;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.T;
import com.game.engine.util.TimerListener;
import com.game.engine.util.UtilTimer;
import com.game.kdai.fly.MainMIDlet;
import com.evveria.ActiveManager;
import com.evveria.BeepMsgLayer;
import com.evveria.MoiveLayerManger;
import com.evveria.StateGameLayerManager;
import com.ralvatia.MsgProcess;
import com.ralvatia.NetAppCode;
import com.soltevo.DownLoadActiveInfo;
import com.soltevo.DownLoadObj;
import com.soltevo.DownLoadStateGameInfo;
import com.soltevo.FightNet;
import com.soltevo.OtherOrderNetApp;
import com.page.fly.ComeInLogo;
import com.page.fly.PageUtil;
import com.page.fly.ShowLoginWait;
import com.util.CommonTool;
import com.util.Constant;
import com.util.DebugException;
import com.util.EveryVerUtil;

import java.util.Hashtable;

public class NetDriver implements ConnectionListener, ConnectionErrorHandle {
	private static NetDriver netDriver;

	/**
	 * Creates the shared instance on the first call; handlers, timers and connections all go
	 * through this one object, so they see the same downLoadinfo and ChangeServerlisten.
	 */
	public static NetDriver getInstance() {
		if(netDriver == null) {
			netDriver = new NetDriver();
		}
		return netDriver;
	}

	/**
	 * Set once the broadcast connection has been started; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isMsgSystemStart = false;

	/**
	 * 收到响应命令。
	 * @param response 接收到的数据。
	 */
	@Override
	public void receiveResponse(DataReader response) {
		// Set before any filtering, so even responses that the gate below drops count as a reply.
		MainCanvas.isResponse = true;
		int commandID = response.readC();

		if(Debug.getIsDebug()) {
			System.out.println("response commandID=" + commandID);
		}
		// Gate state 1: a command listed in MSG_CHANG_CADE resets the gate to 0 and is still
		// dispatched normally; other commands pass through unchanged.
		if(MainCanvas.getiRequestZero() == 1) {
			boolean bisHave = false;
			for(int i = 0; i < NetAppCode.MSG_CHANG_CADE.length; i++) {
				if(commandID == NetAppCode.MSG_CHANG_CADE[i]) {
					bisHave = true;
					break;
				}
			}
			if(bisHave) {
				MainCanvas.setiRequestZero(0);
			}
		}
		else if(MainCanvas.getiRequestZero() == 2) {
			// Gate state 2: a listed command re-enables key input, resets the gate and is consumed
			// here without reaching the handlers; unlisted commands fall through to dispatch.
			boolean bisHave = false;
			for(int i = 0; i < NetAppCode.MSG_CHANG_CADE.length; i++) {
				if(commandID == NetAppCode.MSG_CHANG_CADE[i]) {
					bisHave = true;
					MainCanvas.getInstance().setKeyable(true);
					break;
				}
			}
			if(bisHave) {
				MainCanvas.setiRequestZero(0);
				return;
			}
		}
		else if(MainCanvas.getiRequestZero() == -1) {
			// Gate state -1 discards every response right after its command byte is read.
			return;
		}
		// This range check runs before the switch, so IDs 70 to 89 never reach a case below;
		// FightNet gets the ID and the reader positioned just after the command byte.
		if(commandID >= 70 && commandID <= 89) {
			FightNet.getInstance().receiveResponse(commandID, response);
			return;
		}
		// The reader is consumed in order, so each handler must read fields exactly as the server
		// wrote them; most start with an int result code and read nothing further when it is
		// non-zero. Unknown IDs are ignored.
		switch(commandID) {
			case 1:
				MainMIDlet.getInstance().setVerifyNet(response);
				break;
			case 27:
				processSynTools(response); //同步工具信息
				break;
			case 50:

				UIDriver.getInstance().showMenuWin(response);
				break;

			case 6:
				processSynVerInfo(response); //接受版本信息
				break;

			case 24: {
				processDownloadOtherPlayerInfo(response);
				break;
			}

			case 42: {
				processUpdateOtherPlayerInfo(response);
				break;
			}
			case 43: {
				processUpdateTargetPlayerInfo(response);
				break;
			}
			case 22: {
				processDownloadPlayerInfo(response);
				// Loading progress follows the download sequence: 10 on entering the game, 70
				// after the player's own data, then 80 after map data (case 41), but only if it
				// was still at 70.
				MainCanvas.iLoading = 70;
				break;
			}
			case 49: {
				processUpDateObj(response);
				break;
			}
			case 44: {
				// Called without a null check, so this relies on an earlier enter-game response
				// having created the downloader.
				downLoadinfo.updateDROPOBJ(response);
				break;
			}
			case 23: {
				processDownloadUnitInfo(response);
				// The dialog is closed and the download is flagged as finished whatever result
				// code processDownloadUnitInfo read.
				UIDriver.getInstance().close();
				MainCanvas.getInstance().download_end = true;
				break;
			}
			case 100:
				CommonTool.storeFileData(response);
				break;
			case 19:
				processLoginStart(response);
				break;

			case 10: {
				// Command 10 is the full entry, which also opens the call connection; command 21
				// closes the current dialog and re-enters using the same packet layout but without
				// the tip string.
				processEnterGameInfo(response, true);
				MainCanvas.iLoading = 10;
				break;
			}
			case 21:
				UIDriver.getInstance().close();
				processEnterGameInfo(response, false);
				MainCanvas.iLoading = 10;
				break;
			//下载地图
			case 41:

				processUpdateMapInfo(response);
				if(MainCanvas.iLoading == 70) {
					MainCanvas.iLoading = 80;
				}

				break;
			case 45:
				processPICKProp(response);
				break;
			case 9:
				MainCanvas.getInstance().returnGame();
				break;
			case 125:
				processGameOver(response);
				break;
			case 103:
				processTimer(response);
				break;
			case 106:
				processModScreen(response);
				break;
			case 52:
				processChange_Role(response);
				break;
			case 47:
				OtherOrderNetApp.getInstance().ResponseFindRoad89(response);

				break;
			case 53:
				FightNet.getInstance().responseInitMissionNpcSprit(response);
				break;

			case 54:
				OtherOrderNetApp.ResponseDelNpcSprit(response);
				break;
			case 8:
				processChangeServer(response);
				break;

			case 59:
				processMemoryUtil(response);
				break;
			case 94: //地图内人物限制区域设置
				processComeInMap(response);
				break;
			case 206:
				String inputStr = response.readS();
				System.out.println("****MainCanvas...FIGHT...inputStr=" + inputStr);
				break;
			case 198: {
				processPay(response);
				break;
			}
			default:
				break;

		}

	}

	/**
	 * 45 seconds, in milliseconds.
	 */
	private static final long OverReCountTime = 1000 * 45;
	private long beforReCountNet = 0;
	private long reCountNJet = 0;
	private long reCountNum = 0;
	private boolean bisConnectionError = false;

	private boolean bisConnectionCall = false;

	/**
	 * After a zero result code the packet holds the timer key, the interval in ms, a short loop
	 * count, a link to post on each firing, and an optional memory address of the form path:key.
	 */
	private void processTimer(DataReader response) {
		if(response.readD() == 0) //resultCode
		{
			String ID_Key = response.readS(); //定时器名称
			int timerMs = response.readD();
			int loopTimes = response.readH();
			final String link = response.readS();;
			final String memAdd = response.readS();

			MemoryForUserUtil.UtilNote note;
			final String keyName;
			// For an address such as p:k, the note stored under p is looked up and k names the
			// parameter that the timer counts down; with no address the timer only posts the link.
			if(!T.WordNull(memAdd)) {
				String[] _temp = T.split(memAdd, ":");
				note = MemoryForUserUtil.getInstance().getNoteForArg(_temp[0], false);
				keyName = _temp[1];
			}
			else {
				note = null;
				keyName = null;
			}

			UtilTimer timer = new UtilTimer(timerMs, loopTimes);
			final MemoryForUserUtil.UtilNote noteForTimer = note;
			final String keyNameForTimer = keyName;
			timer.addTimerListener(new TimerListener() {
				public void close() {

				}

				// Each firing posts message 50 carrying the link, if one was given.
				public void execution(int times) {
					if(!T.WordNull(link)) {
						MsgProcess.getInstance().putMessage(50, -1, -1, -1, null, "", link);
					}
				}

				// On each secondUpdate callback the stored parameter is parsed and written back
				// one lower, so 10 becomes 9; a non-numeric value throws GameErrorException.
				public void secondUpdate() {
					if(noteForTimer != null) {
						String time = noteForTimer.getParameter(keyNameForTimer);
						if(!T.CheckNum(time)) {
							throw new GameErrorException("secondUpdate Error time is not num time is :" + time);
						}
						int newTime = Integer.parseInt(time);
						newTime--;
						noteForTimer.putParameter(keyNameForTimer, newTime + "");
					}

				}
			});
			// Hands the timer to the canvas under the key supplied by the server.
			MainCanvas.getInstance().addTimer(ID_Key, timer);
		}

	}

	/**
	 * After a zero result code, reads the amount, payment ID, product name and server ID in that
	 * order and passes them to the payment call.
	 */
	private void processPay(DataReader response) {
		if(response.readD() == 0) //resultCode
		{
			int money = response.readD();
			String payID = response.readS();
			String productName = response.readS();
			String serverID = response.readS();
			Debug.debugPrint("this serverID is ......" + serverID);
			MainMIDlet.payToSDK(payID,productName, money, serverID);
		}

	}

	// 同步工具数据
	private void processSynTools(DataReader response) {
		// Each entry holds a name, a pair count, then that many key/value strings. The entry named
		// 当前任务 also carries an int flag and, when the flag is 1, an embedded byte block; that
		// block's own leading command byte is skipped before it goes to the game screen.
		int resCode = response.readD();
		if(resCode == 0) {
			Hashtable<String, KeyValue> synHash = new Hashtable<String, KeyValue>();
			int count = response.readH();
			for(int i = 0; i < count; i++) {
				String synName = response.readS();
				int hsCount = response.readH();
				Hashtable<String, String> hs = new Hashtable<String, String>();
				for(int j = 0; j < hsCount; j++) {
					String key = response.readS();
					String value = response.readS();
					hs.put(key, value);
				}
				KeyValue kv = new KeyValue(hs);
				synHash.put(synName, kv);
				if(Debug.getIsDebug()) {
					System.out.println("updateGameScreenMod  key is " + synName + " value is " + kv.getStr());
				}

				if("当前任务".equals(synName)) {
					int isHave = response.readD();
					System.out.println("updateMissionFindWay is isHave" + isHave);
					if(isHave == 1) { //有就更新
						DataReader dr = new DataReader(response.readB());
						dr.readC();
						MainCanvas.getLayerManager().getGameScreen().updateMissionFindWay(dr);
					}
					else {
						MainCanvas.getLayerManager().getGameScreen().updateMissionFindWay(null);
					}
				}

			}
			// All entries are applied to the game screen in one call after the loop, whereas the
			// mission path update above runs during it.
			MainCanvas.getLayerManager().getGameScreen().updateGameScreenMod(synHash);
		}
	}

	/**
	 * Each entry is a memory path and an argument count. A count of -1 removes the path, a single
	 * pair keyed memlink stores a link, and anything else, including zero pairs, is stored as a
	 * note.
	 */
	private void processMemoryUtil(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			int count = response.readH();
			for(int i = 0; i < count; i++) {
				String memoryPath = response.readS();
				int argCount = response.readH();
				if(argCount != -1) {
					String[][] arg = new String[argCount][];
					for(int j = 0; j < argCount; j++) {
						String key = response.readS();
						String value = response.readS();
						arg[j] = new String[] { key, value };
					}
					// For example, the single pair memlink=x stores x as the link for the path,
					// while two pairs a=1 and b=2 reach putNoteToMem as {{a,1},{b,2}}.
					if(arg.length == 1 && arg[0][0].equals("memlink")) { //放link的
						MemoryForUserUtil.getInstance().putMemLink(memoryPath, arg[0][1]);
						if(Debug.getIsDebug()) {
							System.out.println("processMemoryUtil memoryPathLink is:" + memoryPath);
						}
					}
					else {
						if(Debug.getIsDebug()) {
							System.out.println("processMemoryUtil memoryPath is:" + memoryPath);
						}
						MemoryForUserUtil.getInstance().putNoteToMem(memoryPath, arg);
					}

				}
				else {
					if(Debug.getIsDebug()) {
						System.out.println("remove memoryPath :" + memoryPath);
					}
					MemoryForUserUtil.getInstance().removeNoteForArg(memoryPath);
				}

			}
		}

	}

	private void processSynVerInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			// Version info is forwarded only while the logo page is a ComeInLogo; otherwise the
			// rest of the packet is left unread.
			if(UIDriver.getInstance().getComInLogo() instanceof ComeInLogo) {
				UIDriver.getInstance().getComInLogo().receiveVerInfo(response);
			}
		}
	}

	private void processModScreen(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.updateModScreen(response);
		}
	}

	private void processGameOver(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			String str = response.readS();
			UIDriver.getInstance().showMenuWin(str);
			// Both connections are stopped but their references are kept, unlike changeServer,
			// which also sets them to null.
			getInstance().stopNetWork(MainCanvas.getInstance().getConnectionCall());
			getInstance().stopNetWork(MainCanvas.getInstance().getConnectionBrodcast());
		}
	}

	/**
	 * @param response
	 * 地图内人物限制区域设置
	 */
	private void processComeInMap(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			// Stores the value as read into the current layer manager, which must already exist.
			MainCanvas.getLayerManager().bRestrictOn = response.readB(); //是否开启范围
		}
	}

	/**
	 * On success, switches to the logo page, forgets the current user and closes the active and
	 * previous layer managers. It then shows the server message, resets user memory and rebuilds
	 * the broadcast connection.
	 */
	private void processChange_Role(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			UIDriver.getInstance().showLogoComeIn((byte) 2);
			String str = response.readS();
			MainCanvas.strTmpUser = "";
			if(MainCanvas.getLayerManager() != null) {
				MainCanvas.getLayerManager().close();
			}
			if(MainCanvas.getBeforeLayerManager() != null) {
				MainCanvas.getBeforeLayerManager().close();
			}
			MainCanvas.setLayerManager(null);
			MainCanvas.setLayerManager(null);
			UIDriver.getInstance().showMenuWin(str);
			MemoryForUserUtil.getInstance().close();
			changeServer();
		}
	}

	//拾取道具信息
	private void processPICKProp(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			// Sub-type 0 only shows the message. Sub-type 1 first removes the dropped object whose
			// id follows, using the id as a string key. Other values read nothing further.
			int i = response.readD();
			if(i == 0) {
				BeepMsgLayer.getInstance().addBeep(response.readS());
			}
			else if(i == 1) {
				int obj_id = response.readD();
				if(Debug.getIsDebug()) {
					System.out.println("Ht_DROPObj().remove============" + obj_id);
				}
				DownLoadObj.getHt_DROPObj().remove(obj_id + "");
				BeepMsgLayer.getInstance().addBeep(response.readS());
			}
		}
	}

	/**
	 * Stores the user string returned by the server, which startCallNetWork later sends as message
	 * 5, and shows the message as a completed dialog.
	 */
	private void processLoginStart(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			MainCanvas.strTmpUser = response.readS();
			String str = response.readS();
			UIDriver.getInstance().showMenuWinDone(str);
		}
	}

	private void processDownloadPlayerInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.initMyPlayerSprint(response);
		}
	}

	private void processUpDateObj(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.updateObj(response);
		}
	}

	private void processDownloadUnitInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.initUnit(response);
		}
		else {
			// On failure, the unit info is requested again through message 24 for the current
			// role.
			MsgProcess.getInstance().putMessage(24, MainCanvas.lRoleID, -1, -1, null, null, null);
		}
	}

	private void processUpdateMapInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.updateMapInfo(response);

		}
	}

	private void processDownloadOtherPlayerInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.initOtherPlayerSprint(response);
		}
	}

	/**
	 *  更新周跟着的人
	 * @param response
	 */
	private void processUpdateOtherPlayerInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			// The only downloader update here that is guarded against a missing downloader.
			if(downLoadinfo != null) {
				downLoadinfo.updateSynOtherPlayerInfo(response);
			}
		}
	}

	private void processUpdateTargetPlayerInfo(DataReader response) {
		int resCode = response.readD();
		if(resCode == 0) {
			downLoadinfo.updateTargetOtherPlayerInfo(response);
		}

	}

	/**
	 * These fields are always consumed, whatever the result: result, area code, map type, user,
	 * the tip string (only when isEnterGame), one string per sAreaMapInfo slot, and the scene type
	 * byte. The result code decides only whether the scene is built.
	 */
	private void processEnterGameInfo(DataReader response, boolean isEnterGame) {
		int resCode = response.readD();
		int areaCode = response.readD();
		int mapType = response.readD();
		MainCanvas.iAreaCode = areaCode;

		MainCanvas.strTmpUser = response.readS();
		String temp = "";
		String stop = null;
		if(isEnterGame) {
			temp = response.readS(); //获取后服务器传过来的游戏准备时的提示语。
			// Opening the call connection here also queues message 5 with the user string just
			// read.
			startCallNetWork();

			UtilTimer timer = new UtilTimer(3000 * 40, 1); //两分钟后发送统计信息
			timer.addTimerListener(new TimerListener() {

				public void secondUpdate() {

				}

				public void execution(int times) {
					SendStatisticsToService();
				}

				public void close() {

				}
			});
			MainCanvas.getInstance().addTimer(timer);
			//get fpsAvg时，reset
			FpsCtrl.getInstance().resetAvrFPS();
			DebugException.sendLoadRMSError();

			UIDriver.getInstance().closeLogoComeIn();
		}

		// The number of strings read comes from the existing array length, so it has to match what
		// the server sends.
		for(int i = 0; i < MainCanvas.getInstance().sAreaMapInfo.length; i++) {
			MainCanvas.getInstance().sAreaMapInfo[i] = response.readS();
		}
		byte sceneType = (byte) response.readC();

		if(!T.WordNull(temp)) {
			// Tips are separated by |, so a|b gives the wait screen two tips.
			ShowLoginWait.tips = T.split(temp, "|");
		}
		if(resCode == 0) {
			// The local store holds user=value entries joined by ||; with the record u1=3||u2=5
			// and current user u2, stop becomes 5. Only record 1 is read, and the first match
			// wins.
			GameDatabase db = new GameDatabase(); //itiptop
			db.openRSAnyway("flyitiptop");
			if(db.getNumRecords() >= 1) {
				String[] sTempStr = T.split(db.getRecordS(1), "||");
				for(int i = 0; i < sTempStr.length; i++) {
					System.out.println("sTempStr[" + i + "] ==================" + sTempStr[i]);
					if(!T.WordNull(sTempStr[i])) {
						String[] stringSpr = T.splitFirst(sTempStr[i], "=");
						if(stringSpr[0].equals(MainCanvas.strTmpUser)) {
							stop = stringSpr[1];
							break;
						}
					}
				}
			}
			db.closeRS();
			System.out.println("stip _ stop ==================" + stop);
			// Map type 0 builds the state-game downloader and layer manager, and type 1 the active
			// ones; for any other value neither is replaced.
			if(mapType == 0) {
				downLoadinfo = new DownLoadStateGameInfo();
				MainCanvas.setLayerManager(new StateGameLayerManager());
			}
			else if(mapType == 1) {
				downLoadinfo = new DownLoadActiveInfo();
				MainCanvas.setLayerManager(new ActiveManager());
			}
			MainCanvas.getLayerManager().setSceneType(sceneType);
			// The scene type is set on the new layer manager before the game is entered and the
			// map is changed and downloaded. Slot 4 of the area info, when non-empty, names the
			// background music.
			MainCanvas.getInstance().enterGame();
			MainCanvas.getInstance().changeMap();
			MainCanvas.getInstance().downLoadMap();
			if(!T.WordNull(MainCanvas.getInstance().sAreaMapInfo[4])) {
				MainCanvas.getLayerManager().initBackMusic(MainCanvas.getInstance().sAreaMapInfo[4]);
			}
		}
	}

	/**
	 * 用于游戏统计，向服务器发送客户端信息
	 */
	private void SendStatisticsToService() {
		// Any = or & in the platform name is replaced with a dot so it does not mix with those
		// separators. A missing name becomes null, which string concatenation appends as the text
		// null.
		String sss = EveryVerUtil.getSystemProperty("microedition.platform");
		if(!T.WordNull(sss)) {
			sss = T.replaceAll(sss, "=", ".");
			sss = T.replaceAll(sss, "&", ".");
		}
		else {
			sss = null;
		}
		// Layout: width|height|touch|rms size|platform/average fps|7|memory value at index 1.
		String s = "ClientInfo=" + EveryVerUtil.getScreenWidth() + "|" + EveryVerUtil.getScreenHeight() + "|" + Device.IsSupportTouch + "|" + Constant.Rms_Available_Sise + "|" + sss + "/"
				+ ((int) FpsCtrl.getInstance().getFpsAvr()) + "|7|" +
				CommonTool.getMemoryInfo()[1];
		System.out.println("send server info is :" + s);
		MsgProcess.getInstance().putMessage(12, 32, 32, -1, "-1", "-1", s);

	}

	public void processChangeServer(DataReader response) {
		// The first-come-in marker record is written once, before the response is read, so it
		// exists even when the change fails.
		GameDatabase db = new GameDatabase();
		db.openRSAnyway("flyfirstcomein");
		if(db.getNumRecords() < 1) {
			byte[] record = new byte[1];
			record[0] = 1;
			db.addRecord(record);
		}
		db.closeRS();
		int resCode = response.readD();
		if(resCode == 0) {
			if(MainCanvas.getLayerManager() != null) {
				MainCanvas.getLayerManager().close();
				MainCanvas.setLayerManager(null);
				MemoryStore.getInstance().clearImgStore();
			}
			String inputStr = response.readS();
			String f_pageDo = response.readS();
			String temp[] = T.split(inputStr, "&");
			Constant.Server_Adress = "socket://" + temp[0];
			System.out.println("Server_Adress========================" + Constant.Server_Adress);
			MainCanvas.sid = temp[1];
			MsgProcess.getInstance().setBMsgRunning(true);
			changeServer();
			MsgProcess.getInstance().setBMsgRunning(false);
			// Exactly one follow-up runs. A first launch with no role starts the intro movie.
			// Otherwise a pending ChangeServerOK listener is notified once and cleared. Failing
			// both, the logo page is shown and a login request is posted as message 50; it is
			// built from f_pageDo, the sid, agent 7, the platform and the game version.
			if(ComeInLogo.bisFirst && !ComeInLogo.bisHaveRole) {
				ComeInLogo.bisFirst = false;
				MainCanvas.setiRequestZero(0);
				MainCanvas.setGameState(Constant.GAME_STATE_MOIVE);
				MainCanvas.setLayerManager(new MoiveLayerManger());
				((MoiveLayerManger) MainCanvas.getLayerManager()).start();
				UIDriver.getInstance().closeLogoComeIn();;
			}
			else if(ChangeServerlisten != null) {
				ChangeServerlisten.ChangeServerOK();
				ChangeServerlisten = null;
			}
			else {
				UIDriver.getInstance().showLogoComeIn((byte) 2);
				TouchableManager.removeTouchable(UIDriver.getInstance().getComInLogo());
				MainCanvas.setGameState(Constant.GAME_STATE_CHANGESERVER);
				String sUpStr = f_pageDo + "&uid=" + temp[1] + "&agent=" + 7 + "&mobileinfo=" + EveryVerUtil.getSystemProperty("microedition.platform") + "&gamever=" + "1.0";
				//发送登陆信息
				MsgProcess.getInstance().putMessage(50, -1, -1, -1, "", "", sUpStr);
			}
		}

	}

	// 换服
	public void changeServer() {
		// Stops and clears both links but restarts only the broadcast one; the call link is
		// reopened by startCallNetWork when the game is entered.
		getInstance().stopNetWork(MainCanvas.getInstance().getConnectionCall());
		MainCanvas.getInstance().setConnectionCall(null);
		getInstance().stopNetWork(MainCanvas.getInstance().getConnectionBrodcast());
		MainCanvas.getInstance().setConnectionBrodcast(null);
		startBrodcastNetWork();
	}
	//主连接
	public void startCallNetWork() {
		System.out.println("startNetWork..............");
		try {
			// Any existing call connection is stopped before it is replaced. This connection's
			// error handler does nothing, so only broadcast errors reach catchError.
			if (MainCanvas.getInstance().getConnectionCall() != null) {
				MainCanvas.getInstance().getConnectionCall().stopConnection();
			}
			MainCanvas.getInstance().setConnectionCall(new Connection("CallNetWork")); 
			MainCanvas.getInstance().getConnectionCall().initConnection(Constant.getCONNECTION_SOCKET_URL(), 1, this);
			MainCanvas.getInstance().getConnectionCall().setConnectionErrorHandle(new ConnectionErrorHandle() {
				public void catchError(Exception e) {

				}
			});
			MainCanvas.getInstance().getConnectionCall().startConnection();
			// Starts the message processor and points it at this connection, so outgoing messages,
			// beginning with message 5 and the user string, use it. An exception ends setup at
			// that step without reporting.
			MsgProcess.getInstance().ProcessMsg();
			MsgProcess.getInstance().setExeOutConnection(MainCanvas.getInstance().getConnectionCall());
			MsgProcess.getInstance().putMessage(5, -1, -1, -1, "", "", MainCanvas.strTmpUser);
		}
		catch (Exception e) {
		}
	}

	//广播包连接
	public void startBrodcastNetWork() {
		System.out.println("startNetWork..............");
		try {
			//切换服务器后需清除之前包数据
			MsgProcess.getInstance().clearAllMessage();
			if (MainCanvas.getInstance().getConnectionBrodcast() != null) {
				MainCanvas.getInstance().getConnectionBrodcast().stopConnection();
			}
			MainCanvas.getInstance().setConnectionBrodcast(new Connection("BrodcastNetWork"));
			MainCanvas.getInstance().getConnectionBrodcast()
					.initConnection(Constant.getCONNECTION_SOCKET_URL(), 1, this);
			// This object handles errors on the broadcast connection, so a failure there runs
			// catchError.
			MainCanvas.getInstance().getConnectionBrodcast().setConnectionErrorHandle(this);
			MainCanvas.getInstance().getConnectionBrodcast().startConnection();
			isMsgSystemStart = true;
			// Outgoing messages use the broadcast connection until startCallNetWork switches them
			// to the call connection.
			MsgProcess.getInstance().setExeOutConnection(MainCanvas.getInstance().getConnectionBrodcast());
		}
		catch (Exception e) {
		}
	}
	/**
	 * Single-method callback that processChangeServer fires after a successful switch.
	 */
	public interface ChangeServerOK {
		public void ChangeServerOK();

	}

	/**
	 * One-shot: it is set to null after being called, and it is not called when the first-launch
	 * movie branch runs.
	 */
	public ChangeServerOK ChangeServerlisten = null;

	public void stopNetWork(Connection conn) {
		if(conn != null) {
			conn.stopConnection();
		}

	}
	public void handleError(String errorMsg) {
	}

	/**
	 * Drops queued messages and stops both connections, then returns the canvas to the game and
	 * shows the network error page.
	 */
	public void catchError(Exception e) {
		MsgProcess.getInstance().clearAllMessage();
		stopNetWork(MainCanvas.getInstance().getConnectionBrodcast());
		stopNetWork(MainCanvas.getInstance().getConnectionCall());
		MainCanvas.getInstance().returnGame();
		PageUtil.showNetWorkError();
	}

	public void update() {

	}

	public void startNetWork() {

	}

	/**
	 * Replaced on each successful enter-game response according to the map type; most handlers
	 * above call it without a null check.
	 */
	public DownLoadObj downLoadinfo;

}
