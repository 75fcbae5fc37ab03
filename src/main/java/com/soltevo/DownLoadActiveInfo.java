/*
 * Handles server data while an activity is running, and picks random empty grid cells in the view
 * as spawn points. Most inherited handlers are replaced with empty bodies, so map, drop, unit and
 * sync updates are ignored in this state. getEventForm must run before getBugPosition. It fills
 * array_Position and count and creates isEmpty, and getBugPosition then hands out those slots one
 * at a time. creatAI is static and independent: it turns a "key=value|" string into an AIScript.
 */
package com.soltevo;

import com.game.engine.debug.Debug;
import com.game.engine.io.DataReader;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.raldabex.AIScript;
import com.util.Constant;

import java.util.Hashtable;

/**
 * 活动状态的数据下载处理.
 */
public class DownLoadActiveInfo extends DownLoadObj {
	/** 活动中的其他精灵对象. */
	protected static Hashtable Ht_activeOtherSprite = new Hashtable();
	/** 收集的点的xy坐标数组. */
	int[][]array_Position;
	/** 收集到数组的坐标是否为空.*/
	boolean []isEmpty;
	/** 根据收集到的点来随机初始化位置.*/
	int random;
	/** BUG的位置 id. */
	final int BUG_POSITION_ID=0;
	/**
	 * count is the next free column in array_Position. getEventForm adds to it and does not reset
	 * it.
	 */
	public DownLoadActiveInfo(){
		count = 0;
	}
	public void updateMapInfo(DataReader response) {
	}
	
	public void updateDROPOBJ(DataReader response) {

	}
	
	public void initUnit(DataReader response) {
	
	}
	
	/**
	 * The base class stores the player read from the response before the activity layer set-up
	 * runs.
	 */
	public void initMyPlayerSprint(DataReader response) {
		super.initMyPlayerSprint(response);
		MainCanvas.getLayerManager().initGameLayerManager3();
	}
	/**
	 * The response is not read here, so no other players are stored; the call only switches the
	 * game into the play state.
	 */
	public void initOtherPlayerSprint(DataReader response) {
		MainCanvas.setGameState(Constant.GAME_STATE_GAME);
	}	
	
	public void updateSynOtherPlayerInfo(DataReader response) {
		

	
	}
	
	public static AIScript creatAI(String aiString)
	{
		AIScript aiScript = new AIScript();
		// The value is read as a percentage: "random=25|" gives a probability of 25/100d = 0.25.
		if (aiString.indexOf("random=") > -1) {
			
			String string = T.getStringBetween(aiString, "random=", "|");
			aiScript.setProbabilityNum(Integer.parseInt(string)/100d);
			if (Debug.getIsDebug())
				Debug.debugPrint("string="+string);
		}
		if (aiString.indexOf("type=") > -1) {
			
			String string = T.getStringBetween(aiString, "type=", "|");
			aiScript.setSOnClickType(string);
			if (Debug.getIsDebug())
			Debug.debugPrint("string="+string);
		}
		// type, link and char all pass through setSOnClickType. When several are present, the last
		// one handled (char, then link, then type) is the one kept.
		if (aiString.indexOf("link=") > -1) {
			
			String string = T.getStringBetween(aiString, "link=", "|");
			aiScript.setSOnClickType(string);
			if (Debug.getIsDebug())
				Debug.debugPrint("string="+string);
		}
		if (aiString.indexOf("char=") > -1) {
			
			String string = T.getStringBetween(aiString, "char=", "|");
			aiScript.setSOnClickType(string);
			if (Debug.getIsDebug())
				Debug.debugPrint("string="+string);
		}
	
		return aiScript;
	}
	int count;
	/**
	 * 收集视野内事件值为0的格子坐标.
	 */
	public void getEventForm(){
		int curX = 0; 
		int curY = 0;
		
		//收集的点的坐标属性
		array_Position = new int[2][(MainCanvas.getLayerManager().getViewWidth() / 
				   MainCanvas.getLayerManager().getGameBackground().
				   getMapcW()) * (MainCanvas.getLayerManager().getViewHeight() / 
								  MainCanvas.getLayerManager().getGameBackground().
								  getMapcH())];
		// The view is divided into whole cells: a 240-wide view with 24-wide cells gives 10
		// columns. The array holds columns times rows entries, one slot per cell.
		for(int i = 0 ;i < MainCanvas.getLayerManager().getViewWidth() / 
						   MainCanvas.getLayerManager().getGameBackground().
						   getMapcW();i++){
			// curX is advanced before the cell is tested. The first column records x = one cell
			// width, not 0; the same applies to y.
			curX += MainCanvas.getLayerManager().getGameBackground().getMapcW(); 
			curY = 0;
			for(int j = 0; j < (MainCanvas.getLayerManager().getViewHeight() / 
							    MainCanvas.getLayerManager().getGameBackground().
							    getMapcH());j++){
				curY += MainCanvas.getLayerManager().getGameBackground().getMapcH(); 
				int id = i + MainCanvas.getLayerManager().getGameBackground().
							 getMapW() * j;
				// The cell is kept only when id - 1 is within the event list and its event value
				// is 0.
				if((id - 1 < MainCanvas.getLayerManager().
							getGameBackground().
							getEventList().length)
				&& id - 1 >= 0
				&& MainCanvas.getLayerManager().
							  getGameBackground().
							  getEventList()[id - 1] == 0){
					addPosition(curX, curY);
					count ++;
				}
			
			}
		}
		//收集到的位置是否仍可用
		isEmpty = new boolean[count];
		for(int a = 0; a < count;a++){
			isEmpty[a] = true;
		}
	}
	/**
	 * 收集该点.
	 */
	public void addPosition(int x,int y){
		array_Position[0][count] = x;
		array_Position[1][count] = y;
	}
	/**
	 * 根据收集到的点来随机选取一个未使用的位置.
	 */
	public int getBugPosition(){
		// Each call marks one slot as used. It draws again by recursion until it lands on an
		// unused slot. It returns -1 when no unused slot is left.
		boolean free = false;
		for(int a = 0; a < count; a++){
			if(isEmpty[a]){
				free = true;
			}
		}
		if(!free){
			return -1;
		}
		// The slot is drawn among the count collected positions. A slot already taken leads to a
		// fresh draw, and the check above guarantees one is still free.
		random = T.getRan(count,0);
		int id;
		if(isEmpty[random]){
			isEmpty[random] = false;
			id = random;
		}else{
			id = getBugPosition();
		}
		return id;
	}
}
