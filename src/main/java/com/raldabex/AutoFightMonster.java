/*
 * Runs a client-side auto-hunt loop through a lazily created singleton. openAutoFight saves and
 * forces the auto-fight display setting and fixes the scan centre at the player's position. Each
 * later update call runs at most once per waitTime milliseconds, and only while the player is not
 * path-finding. It then either rests after an attack, picks up the nearest unpicked drop, requests
 * a reload when health is low, or attacks the nearest monster. The waitTime, aspTime and
 * beForFightTime fields carry state between calls, and closeAutoFight restores the saved setting.
 */
package com.raldabex;

import com.game.engine.animation.GenSprite;
import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.util.Constant;
import com.util.GameConfig;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 客户自动打怪逻辑实现
 */
public class AutoFightMonster {
	/**
	 * Half-width of the square search area around (iScrX, iScrY). A target at x counts only when
	 * iScrX-500 < x < iScrX+500, and the same test applies to y.
	 */
	private static final int SCAN_PIX =	500;
	private byte oldSet ;									//打怪前的选项设置 原路径寻路&遮挡设置
	private GenSprite spriteTip;
	private boolean bisAutoFight = false;
	/**
	 * Each step sets this to pace the next one: 1500 after an attack, 3000 after a reload request
	 * or a pickup, 1000 while no monster is found, and 0 otherwise. Debug mode shortens most of
	 * these to 10 or 15.
	 */
	private long waitTime = 0;								//两次处理之间的等待时间
	private long beforeUpTime = 0;							//上一次的update时间
	/**
	 * Holds at most 15 picked items, dropping the oldest first. This keeps a drop that was just
	 * picked from being chosen again while the pickup completes.
	 */
	private Vector<ObjectSprite> dropUps = new Vector<ObjectSprite>(17);	//已拾取的东西
	private static AutoFightMonster instance= null;			//单例
	public static AutoFightMonster getInstance(){
		if( instance == null)
			instance = new AutoFightMonster();
		return instance;
	}

	private AutoFightMonster(){
	}
	/**
	 * Set once an attack is issued, so the next due update only rests instead of scanning again.
	 */
	private boolean autoFight = false;
	/**
	 * Time the current low-health reload request was sent, or 0 when none is pending; it is kept
	 * across updates for the 15-second limit.
	 */
	private long aspTime = 0;
	/**
	 * Scan centre, fixed where the player stood when auto-fight opened; it does not follow the
	 * player.
	 */
	private int iScrX = 0 ;
	private int iScrY = 0 ;
	/**
	 * Start of the current run of empty monster scans, or 0. It is reset when a monster is found
	 * or auto-fight closes.
	 */
	private long beForFightTime = 0;
	/**
	 * Must be called repeatedly; it does nothing until openAutoFight runs. The death check comes
	 * before the wait gate, so a dead player stops auto-fight on the very next call.
	 */
	public void update(){
		if(bisAutoFight ){
			// 血在 UserData.fight（PlayerSprite 读的那里），原来读 UserData:人物生命
			if(MemoryForUserUtil.getInstance().getParameterIntForArg("UserData.fight:人物生命", false) < 1){
				BeepMsgLayer.getInstance().addBeep("角色死亡.");					//如果角色死亡则关闭自动打怪
				this.closeAutoFight();
				return;
			}
			// With waitTime 1500, a call 1000 ms after the last processed one does nothing.
			// beforeUpTime moves only when a step actually runs.
			if(System.currentTimeMillis() - beforeUpTime > waitTime){
				beforeUpTime = System.currentTimeMillis();
				if(!DownLoadObj.getMyPlayerSprite().isFindWay()){			//没有寻路才去做这些动作
					// Any state other than fight or game closes auto-fight. In the fight state,
					// only debug mode does anything, and then only the health check.
					if( MainCanvas.getGameState() == Constant.GAME_STATE_FIGHT ||  MainCanvas.getGameState() == Constant.GAME_STATE_GAME){			//在游戏中才可以操作
						if( MainCanvas.getGameState() != Constant.GAME_STATE_GAME){
							if(Debug.getIsDebug())
								this.aspirine();
						}else{
							if(autoFight){		//在打怪后休息1.5S
								this.waitTime = 1500;
								if(Debug.getIsDebug())
									this.waitTime = 10;
								this.autoFight = false ;
							}
							else{
								// Priority order is pickup, then healing, then monster search;
								// each step returns true when it used this tick.
								if(!this.pickDropObj()){			//没有捡东西
									if(!this.aspirine())				//不需要加血
										this.fightMonst();			//找怪并打怪
								}
							}
						}
					}else {
						this.closeAutoFight();
					}
				}
			}
		}
	}
	/**
	 * Returns true while healing is needed, in any of three cases. HP is below 60% of max, or HP
	 * is below max while a pet is out, or (debug only) a pet is out and physical is below 70%.
	 * Example: HP 50 of 100 gives 50*100/100 = 50 < 60, so it heals.
	 */
	private boolean aspirine(){
		// 血读 PlayerSprite 存它的笔记 UserData.fight / UserData.userInfo（原来读 UserData 上没有的键）
		int iPlayerHp = MemoryForUserUtil.getInstance().getParameterIntForArg("UserData.fight:人物生命", false);
		int iPlayerMaxHp = MemoryForUserUtil.getInstance().getParameterIntForArg("UserData.userInfo:人物最大生命", false);
		String iPlayerPatID =DownLoadObj.getMyPlayerSprite().getMemNote().getParameter("领出宠物ID");
		boolean z;
		if(iPlayerHp * 100 /iPlayerMaxHp < 60 ||
				(iPlayerHp < iPlayerMaxHp && !T.WordNull(iPlayerPatID)) ||
				Debug.getIsDebug() && !T.WordNull(iPlayerPatID) && DownLoadObj.getMyPlayerSprite().pt.getiPhysical() < DownLoadObj.getMyPlayerSprite().pt.getiPhysicalAll() *70/100
				){
			// The reload request goes out once per low-health spell. If health is still low 15
			// seconds after it, auto-fight closes.
			if(aspTime != 0 ){
				if(System.currentTimeMillis() - aspTime >= 15000)
					this.closeAutoFight();
			}else{
				aspTime = System.currentTimeMillis();
				waitTime = 3000;
				if(Debug.getIsDebug())
					waitTime = 15;
				MsgProcess.getInstance().putMessage(50, -1, -1, -1, "", "", "tmpl=Reload&from=client");
			}
			z = true;
		}else {
			// Health has recovered, so the pending request and its wait are cleared and the next
			// update proceeds at once.
			if(aspTime != 0){
				aspTime = 0;
				waitTime = 0;
			}
			z = false;
		}
		return z;
	}
	/**
	 * 按下打怪按钮
	 */
	public void openAutoFight(){
		// 同上：血在 UserData.fight
		if(MemoryForUserUtil.getInstance().getParameterIntForArg("UserData.fight:人物生命", false) < 1){
			BeepMsgLayer.getInstance().addBeep("血值不足请加血!");
			return ;
		}
		if( DownLoadObj.getMyPlayerSprite() ==  null)
			throw new GameErrorException("AutoFight error playerSprite is null");
		// Saved before overwriting so closeAutoFight can write it back.
		oldSet = GameConfig.byteDisSet[GameConfig.AUTO_FIGHT];		//记录原来的状态
		GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] = 1;
		// Both searches look within 500 px of this starting point, not of the player's current
		// position.
		iScrX = DownLoadObj.getMyPlayerSprite().getIX();
		iScrY = DownLoadObj.getMyPlayerSprite().getIY();
		this.bisAutoFight = true;
	}
	/**
	 * Does nothing when not running. waitTime and autoFight keep their values here.
	 */
	public void closeAutoFight(){
		if(this.bisAutoFight){
			GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] = oldSet;
			bisAutoFight = false ;
			aspTime = 0;
			beForFightTime = 0;
		}
	}
	/**
	 * Picks the nearest drop that is inside the scan square and not in dropUps, then triggers the
	 * game's sprite event on it. Returns true when a drop was chosen.
	 */
	private boolean pickDropObj(){
		Vector<ObjectSprite> verMS = new Vector<ObjectSprite>();
		int myx = DownLoadObj.getMyPlayerSprite().getX();
		int myy = DownLoadObj.getMyPlayerSprite().getY();
		int beforLan = 99999999;
		Enumeration<ObjectSprite> en =DownLoadObj.getHt_DROPObj().elements();
		while(en.hasMoreElements()){
			ObjectSprite dropObj = en.nextElement();
			int mx = dropObj.getX(); 
			int my = dropObj.getY();
			if(dropUps.indexOf(dropObj) == -1 && (iScrX - SCAN_PIX)<mx && mx<(iScrX + SCAN_PIX) && (iScrY - SCAN_PIX)<my && my<(iScrY + SCAN_PIX)){ 	//如果该物品没有捡过且在查找范围内
				// Integer Euclidean distance from the player's current position; for example,
				// offsets 30 and 40 give 50.
				int thisLan = (int)Math.sqrt(  (mx - myx)*(mx - myx) + (my - myy)*(my - myy)); 				//获取距离
				// Each closer candidate goes to the front, so the first element is the nearest.
				// For example, distances 80, 50, 70 leave the order 50, 80, because 70 is not
				// below 50.
				if( thisLan <  beforLan){
					verMS.insertElementAt(dropObj, 0);
					beforLan = thisLan;
				}
			}
		}
		boolean z;
		if(!verMS.isEmpty()){
			MainCanvas.getInstance().gameSpritEvent(verMS.firstElement());
			// Removes the oldest entry before adding, so the history stays at 15.
			if(dropUps.size() >= 15)
				dropUps.remove(0);
			dropUps.add(verMS.firstElement());		//记录捡过的东西
			waitTime = 3000;		//等待捡物品完成
			if(Debug.getIsDebug())
				waitTime = 15;
			z = true;
		}else{
			waitTime = 0;
			z = false;
		}
		return z;
	}
	/**
	 * Uses the same nearest-target search over monsters, skipping dead ones outside debug mode. A
	 * hit sets autoFight so the next due update rests. An empty scan starts a 15-second timer and
	 * retries every second; when the timer runs out, auto-fight closes.
	 */
	private void fightMonst(){
		Vector<MonsterSprite> verMS = new Vector<MonsterSprite>();
		int myx = DownLoadObj.getMyPlayerSprite().getX();
		int myy = DownLoadObj.getMyPlayerSprite().getY();
		int beforLan = 99999999;
		Enumeration<MonsterSprite> en =DownLoadObj.getHt_Monster().elements();
		while(en.hasMoreElements()){
			MonsterSprite monsterSprite = en.nextElement();
			int mx = monsterSprite.getX(); 
			int my = monsterSprite.getY();
			if((iScrX - SCAN_PIX)<mx && mx<(iScrX + SCAN_PIX) && (iScrY - SCAN_PIX)<my && my<(iScrY + SCAN_PIX) && (!monsterSprite.isBMonsterDie() || Debug.getIsDebug())){ 	//在查找范围内且不是死去怪,或是调试模式
				int thisLan = (int)Math.sqrt(  (mx - myx)*(mx - myx) + (my - myy)*(my - myy)); 				//获取距离
				if( thisLan <  beforLan){
					verMS.insertElementAt(monsterSprite, 0);
					beforLan = thisLan;
				}
			}
		}
		if(!verMS.isEmpty()){
			MainCanvas.getInstance().gameSpritEvent(verMS.firstElement());
			beForFightTime = 0;
			autoFight = true;
		}else{
			if(beForFightTime == 0){
				beForFightTime = System.currentTimeMillis();
			}
			if(System.currentTimeMillis() - beForFightTime > 15000){
				BeepMsgLayer.getInstance().addBeep("没有找到怪物.");
				this.closeAutoFight();
			}else{
				waitTime = 1000;
			}
		}
	}

	public void draw(Graphics g){
	}
}
