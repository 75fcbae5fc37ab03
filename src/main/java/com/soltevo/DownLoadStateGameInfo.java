/*
 * Handles object data after the game has started, mainly loading and changing map objects. Before
 * calling the base readers, the other-player and unit handlers install fresh tables, so entries
 * from the previous map are dropped. initUnit then marks the map change as finished. updateMapInfo
 * stores the map name and starts a background thread. Every 500 ms the thread checks whether the
 * send to the server is done. When it is, the thread switches to the play state, sends message 30
 * with the area code and player position, and notifies any way-finding mission.
 */
package com.soltevo;

import com.game.engine.io.DataReader;
import com.game.engine.util.MemoryForUserUtil;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.util.Constant;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Description: 此类用于处理游戏开始后的动态数据|主要是地图对象加载与改变触发.<br>
 */
public class DownLoadStateGameInfo extends DownLoadObj {
	
	public void initMyPlayerSprint(DataReader response) {
		// The player must be stored by the base reader first, because the view is then moved to
		// that player's coordinates.
		super.initMyPlayerSprint(response);
		MainCanvas.getLayerManager().initGameLayerManager3();
		MainCanvas.getLayerManager().moveViewWindow(getMyPlayerSprite().getIX(), getMyPlayerSprite().getIY(), 24, 36);
	}
	
	public void initOtherPlayerSprint(DataReader response) {
		Ht_OtherPlayer = null;
		Ht_OtherPlayer = new Hashtable();
			super.initOtherPlayerSprint(response);
	}
	
	public void initUnit(DataReader response) {
		// Each table is replaced rather than cleared, so references held elsewhere to the old
		// tables keep their old contents.
		Ht_ObjNpc = null;
		Ht_ObjNpc = new Hashtable();
		Ht_Monster = null;
		Ht_Monster = new Hashtable();
		weatherObjVector = null;
		weatherObjVector = new Vector();
		Ht_MissonNpc = null;
		Ht_MissonNpc = new Hashtable();
		
		super.initUnit(response);
		// The change-map flag is cleared and the layer manager is told that units are loaded, only
		// after all units are in the tables.
		MainCanvas.getInstance().bIsChangeMaping =false;
		MainCanvas.getLayerManager().initUnitOK();
	}
		
	public void updateSynOtherPlayerInfo(DataReader response) {
		super.updateSynOtherPlayerInfo(response);
	}
	
	public void updateTargetOtherPlayerInfo(DataReader response) {
		super.updateTargetOtherPlayerInfo(response);
	}

	public void updateDROPOBJ(DataReader response){
		super.updateDROPOBJ(response);
	}

	public void updateMapInfo(DataReader response) {
		String sBigMapName = response.readS();
		if( MainCanvas.getLayerManager() != null ){
			MainCanvas.getLayerManager().getGameScreen().sBigMapName = sBigMapName;
		}
		Thread th = new Thread(){
			private boolean stop = false;
			private long time = System.currentTimeMillis();
			private boolean bisOutWait = false;
			public void run() {
				while (!stop) {
					try {
						if(MemoryForUserUtil.getInstance().isSendToServerOK()){
							MainCanvas.setGameState(Constant.GAME_STATE_GAME);
							//发送此消息表示游戏地图加载完成，准备接受服务器数据
							MsgProcess.getInstance().putMessage(30,MainCanvas.iAreaCode,getMyPlayerSprite().getIX(), getMyPlayerSprite().getIY(), null, null, null);
							if(MainCanvas.getInstance().getFindWayMission() != null){
								MainCanvas.getInstance().getFindWayMission().changeMapOK();
							}
							System.out.println("wait isSendToServerOK time is :"+(System.currentTimeMillis() - time) );
							stop = true;
						}else if(System.currentTimeMillis() - time > 20000 && !bisOutWait){
							bisOutWait = true;
							MemoryForUserUtil.getInstance().outSendWaitPrint();
						}
						
						// 每0.5秒检测一次
						sleep(500);
					} catch (InterruptedException e) {
					
						// An interrupt is only printed. stop stays false, so polling continues.
						e.printStackTrace();
					}
				}
			}
		};
		th.start();
		
	}

}
