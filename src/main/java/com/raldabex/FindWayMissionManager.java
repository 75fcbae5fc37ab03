/*
 * Runs a queue of path-finding tasks in order: walking to a point, sending a page link, walking to
 * or triggering a named sprite, walking to or pressing a map-transfer button, and waiting for a
 * map change. startFindWay begins the first task. Tasks that finish at once call nextFindWay
 * directly, walking tasks pass this manager as the listener so findWayOverToDo resumes the queue,
 * and a change-map task waits for changeMapOK. An error, a stop or an empty queue ends the mission
 * through closeFindWay, which also sends the saved end-of-mission link.
 */
package com.raldabex;

import com.game.engine.debug.GameErrorException;
import com.game.engine.ui.TouchButtom;
import com.game.engine.util.T;
import com.evveria.StateGameLayerManager;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.zaldarel.MonsterSprite;
import com.zaldarel.Sprite;
import com.util.DebugException;

import java.util.Vector;

public class FindWayMissionManager implements FindWayToDoLinstering{
	
	/**
	 * Helpers that queue a pair always add the walking task before its action task.
	 */
	public static final int FINDWAYMISSION_TYPE_POINT = 0;
	public static final int FINDWAYMISSION_TYPE_CHANGEMAP = 1;
	public static final int FINDWAYMISSION_TYPE_LINK = 2;
	public static final int FINDWAYMISSION_TYPE_SPRITEVENT = 3;
	public static final int FINDWAYMISSION_TYPE_FINDSPRITEVENT = 4;
	public static final int FINDWAYMISSION_TYPE_SENDMAP = 5;
	public static final int FINDWAYMISSION_TYPE_FINDSENDMAP = 6;
	
	
	private Vector findWayPoint = null;
	
	private FindWayInfo exeFindWayInfo = null;
	
	/**
	 * Cleared whenever a task is queued and set by closeFindWay.
	 */
	private boolean bIsFindWayOver = false;
	
	private String findWayOverString = null;
	
	private boolean bisStart = false;
	
	public FindWayMissionManager(){
		
	}
	
	public void addPointFindWay(int x, int y){
		FindWayInfo fwi = new FindWayInfo();
		fwi.findWayType = FINDWAYMISSION_TYPE_POINT;
		fwi.x = x;
		fwi.y = y;
		addPoint(fwi);
	}
	/**
	 * Queues three steps: walk near the transfer button, press it, then wait for the map change
	 * that changeMapOK reports.
	 */
	public void addFindSendMap(String sendMapName){
		FindWayInfo fwi = new FindWayInfo();
		fwi.findWayType = FINDWAYMISSION_TYPE_FINDSENDMAP;
		fwi.sLink = sendMapName;
		addPoint(fwi);
		
		FindWayInfo fwi1 = new FindWayInfo();
		fwi1.findWayType = FINDWAYMISSION_TYPE_SENDMAP;
		fwi1.sLink = sendMapName;
		addPoint(fwi1);
		
		addChangeMap();
	}
	public void addLink(String link){
		FindWayInfo info = new FindWayInfo();
		info.sLink = link;
		info.findWayType = FINDWAYMISSION_TYPE_LINK;
		addPoint(info);
	}
	public void addChangeMap(){
		FindWayInfo info = new FindWayInfo();
		info.findWayType = FINDWAYMISSION_TYPE_CHANGEMAP;
		addPoint(info);
	}
	
	public void setfindWayOverAction(String link){
		findWayOverString = link;
	}
	
	/**
	 * spritType picks the lookup table: 0 monster, 1 mission NPC, 2 object NPC, 4 other player.
	 * Any other value finds nothing.
	 */
	public void addSpritEvent(int spritType,String key){
		FindWayInfo info = new FindWayInfo();
		info.sLink = key;
		info.sprintType = spritType;
		info.findWayType = FINDWAYMISSION_TYPE_FINDSPRITEVENT;
		addPoint(info);
		
		
		FindWayInfo info1 = new FindWayInfo();
		info1.sLink = key;
		info1.sprintType = spritType;
		info1.findWayType = FINDWAYMISSION_TYPE_SPRITEVENT;
		addPoint(info1);
	}
	
	private void addPoint(FindWayInfo info){
		if(findWayPoint == null)findWayPoint = new Vector();
		findWayPoint.addElement(info);
		bIsFindWayOver = false;
	}
	
	/**
	 * bisStart is never cleared, so only the first call starts the queue and later calls do
	 * nothing.
	 */
	public void startFindWay(){
		if(!bisStart){
			bisStart = true;
			nextFindWay();
		}
	}
	
	/**
	 * Removes the head task and dispatches on its type. The point, sprite-walk and transfer-walk
	 * branches return and wait for a path callback, and change-map waits for changeMapOK. The
	 * remaining branches recurse to the next task at once.
	 */
	private void nextFindWay(){
		if(findWayPoint != null && findWayPoint.size() > 0){
			exeFindWayInfo = (FindWayInfo)findWayPoint.elementAt(0);
			findWayPoint.removeElementAt(0);
			if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_POINT
					){
				DownLoadObj.getMyPlayerSprite().findWay(exeFindWayInfo.x, exeFindWayInfo.y, this);
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_LINK){
				// The key is sent as an f_page request and processed immediately, before the next
				// task is dispatched.
				String findlink = "f_page="+exeFindWayInfo.sLink;
				MsgProcess.getInstance().putMessage(50, -1, -1, -1,null,"",findlink);
				MsgProcess.getInstance().ProcessMsg();
				nextFindWay();
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_SPRITEVENT){
				Sprite spr = null;
				if(exeFindWayInfo.sprintType == 1)
					spr =(Sprite) DownLoadObj.getHt_MissonNpc().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 2)
					spr =(Sprite) DownLoadObj.getHt_ObjNpc().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 0)
					spr =(Sprite) DownLoadObj.getHt_Monster().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 4)
					spr =(Sprite) DownLoadObj.getHt_OtherPlayer().get(exeFindWayInfo.sLink);
				if(spr != null){
					// Reaching a monster starts auto-fight instead of a direct sprite event, and
					// the queue moves on without waiting for the fight.
					if(spr instanceof MonsterSprite){
						AutoFightMonster.getInstance().openAutoFight();
					}else{
						MainCanvas.getInstance().gameSpritEvent(spr);
					}
				}else{
					// A missing sprite is reported, but the queue still advances.
					DebugException.catchException("The find way autoDoSomeThing Error!!!!");
				}
				nextFindWay();
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_FINDSPRITEVENT){
				Sprite spr = null;
				if(exeFindWayInfo.sprintType == 1)
					spr =(Sprite) DownLoadObj.getHt_MissonNpc().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 2)
					spr =(Sprite) DownLoadObj.getHt_ObjNpc().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 0)
					spr =(Sprite) DownLoadObj.getHt_Monster().get(exeFindWayInfo.sLink);
				else if(exeFindWayInfo.sprintType == 4)
					spr =(Sprite) DownLoadObj.getHt_OtherPlayer().get(exeFindWayInfo.sLink);
				if(spr != null ){
					DownLoadObj.getMyPlayerSprite().findWay(spr.getIX(), spr.getIY(), this);
				}else{
					// The walk is skipped when the sprite is missing. Its paired action task then
					// runs next and reports the miss again if the sprite is still absent.
					DebugException.catchException("The find way autoDoSomeThing Error!!!!");
					nextFindWay();
				}
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_CHANGEMAP){
				UIDriver.getInstance().showWaitWin();
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_SENDMAP){
				String sendMap = exeFindWayInfo.sLink; 
				if(MainCanvas.getLayerManager() instanceof StateGameLayerManager){
					// A missing button, or a layer manager of another kind, throws instead of
					// closing the mission.
					TouchButtom tb = (TouchButtom)((StateGameLayerManager)MainCanvas.getLayerManager()).drawSendTip.get(sendMap);
					if(tb != null){
						// Simulates a tap at the button's centre; for example, a button at x 100
						// with width 40 is tapped at x 120.
						tb.onTouchUp(tb.getIx()+(tb.getIw()>>1), tb.getIy()+(tb.getIh()>>1));
					}else{
						throw new GameErrorException("Find Way Error not find "+sendMap);
					}
				}else{
					throw new GameErrorException("Find Way Error not find "+sendMap);
				}
				nextFindWay();
			}
			else if(exeFindWayInfo.findWayType == FINDWAYMISSION_TYPE_FINDSENDMAP){
				String sendMap = exeFindWayInfo.sLink; 
				if(MainCanvas.getLayerManager() instanceof StateGameLayerManager){
					TouchButtom tb = (TouchButtom)((StateGameLayerManager)MainCanvas.getLayerManager()).drawSendTip.get(sendMap);
					if(tb != null){
						// Walks to a fixed offset of 20 and 75 pixels from the button's top-left
						// corner.
						DownLoadObj.getMyPlayerSprite().findWay(tb.getIx()+20, tb.getIy()+75, this);
					}else{
						throw new GameErrorException("Find Way Error not find "+sendMap);
					}
				}else{
					throw new GameErrorException("Find Way Error not find "+sendMap);
				}
			}
		}else{
			closeFindWay();
		}
	}

	public void findWayOverToDo() {
		nextFindWay();
	}

	/**
	 * Path errors and stops both close the mission, and any remaining tasks stay in findWayPoint.
	 */
	public void findWayErrorEnd() {
		closeFindWay();
	}

	public void findWayStopEnd() {
		closeFindWay();
	}

	public boolean isFindWayOver(){
		return bIsFindWayOver;
	}
	
	/**
	 * Marks the mission over and clears the running task before notifying MainCanvas. The end link
	 * is cleared after use, so it is sent at most once, and nothing is sent when T.WordNull
	 * rejects it.
	 */
	private void closeFindWay(){
		bIsFindWayOver = true;
		exeFindWayInfo = null;
		MainCanvas.getInstance().closeFindWayMission();
		MainCanvas.isFindway=false;
		if (!T.WordNull(findWayOverString)){
			MsgProcess.getInstance().putMessage(50, -1, -1, -1, "", "", findWayOverString);
		}
		findWayOverString = null;
	}
	/**
	 * Advances only when the running task is a change-map wait, so map changes at other times are
	 * ignored.
	 */
	public void changeMapOK(){
		if(exeFindWayInfo != null && FINDWAYMISSION_TYPE_CHANGEMAP == exeFindWayInfo.findWayType)
			nextFindWay();
	}
	
}
