/*
 * Abstract base for a fight screen that holds the player's sprite, the skill-selection cursor,
 * stand positions and sprite transforms. It turns key and menu input into skill use. The static
 * skill table built by initUserSkill is shared by every instance and must exist before any key
 * selects a skill. ResponseUserSkill applies the player's fight state and then calls the
 * subclass's doInitFight. Selected skills flow through keyResponse or processEvent to sendKeys,
 * which is empty here. stopFight releases the key lock, skill cooldown flags, touch registration
 * and fight layer.
 */
package com.game.engine.fight;

import com.game.engine.debug.Debug;
import com.game.engine.event.Key;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.io.DataReader;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.WinMod;
import com.page.WinModListener;
import com.raldabex.FindWayToDoLinstering;
import com.zaldarel.MonsterSprite;
import com.zaldarel.PlayerSprite;
import com.zaldarel.PlayerSprite.SkillInfo;
import com.zaldarel.Sprite;
import com.util.Constant;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <P>
 * class name : FightManager
 * </P>
 * <P>
 * description: FightManager 战斗管理类
 * </P>
 */
public  abstract class FightManager implements Touchable, FindWayToDoLinstering, WinModListener {
	public final static int FIGHT_MONSTER_CDTIME = 10;		//	打怪的间隔时间
	public final static int FIGHT_PK_CDTIME = 50;		//		pk的间隔时间
	public static  MonsterSprite beforBattleMonster = null;
	/**
	 * Shared by every instance; initUserSkill rebuilds it and the cursor column indexes it.
	 */
	protected static PlayerSprite.SkillInfo[]  mySkill = null;          //角色技能
	/**
	 * keyPressed stops DOWN at row 0 in state 0 and at row 1 in state 1, and lets RIGHT move only
	 * on that row.
	 */
	protected byte fightState = -1;
	protected int iEnterType = 0;
	protected int iCurX = 0;
	protected int iCurY = 0;
	private int iAutoFight = 0;
	public MonsterSprite battleMonster;
	protected PlayerSprite mySprite;
	protected PlayerSprite nowBattlePlayer = null;
	protected int[][] iFightStandPosition;
	protected int[] iFightTransform;
	/**
	 * Gates the right soft key: pressing it calls stopFight only while this is true.
	 */
	protected boolean resultFight = true;
	private long beforeCDTime = 0;
	
	public static Hashtable ht_BattlePlayer = new Hashtable();
	/**
	 * The sprite is fetched once here; setFightFindWay fetches it again from DownLoadObj instead
	 * of using this field.
	 */
	protected FightManager(int iEnterType) {
		this.mySprite = DownLoadObj.getMyPlayerSprite(); 
		this.iEnterType=iEnterType;
	}
	
	public abstract void enterFighNow();

	public abstract void InitMissionFight(DataReader response);
	
	/**
	 * Slot 0 takes the player value and slots 1 and 2 both take the monster value; the array is
	 * allocated once and then reused.
	 */
	public void initFightTransform(int iPlayerTransform ,int iMonsterTransform){
		if(this.iFightTransform == null ){
			this.iFightTransform = new int[3];
		}
		this.iFightTransform[0] = iPlayerTransform;
		this.iFightTransform[1] = iMonsterTransform;
		this.iFightTransform[2] = iMonsterTransform;
		
	}
	
	
	public void initFightPosition(int iX1,int iY1,int iX2,int iY2){
		if(this.iFightStandPosition == null){
			this.iFightStandPosition = new int[2][2];
		}
		iFightStandPosition[0][0] = iX1;
		iFightStandPosition[0][1] = iY1;
		iFightStandPosition[1][0] = iX2;
		iFightStandPosition[1][1] = iY2;
	}
	
	public abstract void enterInitFight(Sprite sAttackedSprite);
	public void setEnterType(int iEnterType){
		this.iEnterType = iEnterType;
	}
	
	public int getEnterType(){
		return this.iEnterType;
	}
	
	abstract void doInitFight();
	/**
	 * 初始化战斗
	 * 
	 * @param response
	 */
	public void ResponseUserSkill(DataReader response) {
		String sKey = "";
		iAutoFight = response.readD();
		// Exactly seven entries are read, so the reader is positioned at the state string that
		// follows.
		for (int i = 0; i < 7; i++) {
			if (i < 7) {
				sKey = response.readS();
			}
			String[] sKeyMap  = T.split(sKey, "&");
			if(sKeyMap.length < 2){
				String[] ss = new String[]{shortcutSet[0] + (i + 1), shortcutSet[1]};
			}
		}
		//进入战斗需要获得的自己的状态
			String[] sMyState = T.split(response.readS(), "|");
			int[] iMyState = new int[sMyState.length];
			for (int i = 0; i < sMyState.length; i++) {
				iMyState[i] = Integer.parseInt(sMyState[i]);
			}
			mySprite.setiUserPhysical(iMyState[0]);
			mySprite.setiUserMaxPhysical(iMyState[1]);
			mySprite.setiUserSprit(iMyState[2]);
			mySprite.setiUserMaxSprit(iMyState[3]);
			mySprite.setILiven(iMyState[4]);
			mySprite.setIAngry(iMyState[5]);
			mySprite.setIUseAngry(iMyState[6]);
		doInitFight();
		closeFightAstrict();
	}

	public static void initUserSkill(PlayerSprite mySprite) {
		Vector<SkillInfo> skill_Vect = mySprite.getSkillVector();
		// The table always matches the vector size. An ID of "-1" marks an empty slot, which gets
		// a settings placeholder carrying its slot number; for example, slot 2 gets ID
		// "f_page=SettingsPage&sNumber=2".
		mySkill = new PlayerSprite.SkillInfo[skill_Vect.size()];
		for (int i = 0; i < skill_Vect.size(); i++) {
			SkillInfo skill = null;
			if (i < skill_Vect.size()) {
				skill = skill_Vect.elementAt(i);
				if ("-1".equals(skill.getSkillID())) {
					skill = null;
				}
			}
			if (skill != null) {
				mySkill[i] = skill;
			} else {
				mySkill[i] = mySprite.new SkillInfo();
				mySkill[i].setPicName("setpage");
				mySkill[i].setSkillID("f_page=SettingsPage&sNumber="+ i);
				mySkill[i].setName("设置快捷键");
			}
		}
	}

	protected abstract void notFindWay();
	/**
	 * 设置战斗中寻路
	 * @param x
	 * @param y
	 */
	protected final void setFightFindWay(int x ,int y){
		DownLoadObj.getMyPlayerSprite().findWay(x, y, this);
	}
/**
 * 战斗中按键响应
 * @param keyState
 */
	public void keyPressed(int keyState) {
		switch (keyState) {
		case Key.UP:
			if (iCurY != 0) {
				iCurY--;
				iCurX = 0;
			}
			break;
		case Key.DOWN:
			if (fightState == 0 && iCurY == 0 || fightState == 1 && iCurY == 1) {
				break;
			}
			iCurY++;
			iCurX = 0;
			break;
		case Key.LEFT:
			if (iCurX != 0) {
				iCurX--;
			} else {
				iCurX = 0;
			}
			break;
		case Key.RIGHT:
			// RIGHT moves only on the skill row and wraps around: with five skills, column 4 goes
			// back to 0.
			if (fightState == 0 && iCurY == 0 || fightState == 1 && iCurY == 1) {
				if (iCurX < mySkill.length - 1) {
					iCurX++;
					break;
				}
				iCurX = 0;
			}
			break;
			
		case Key.FIRE:
		case Key.SOFT_L:
			if(Debug.getIsDebug()){
			   Debug.debugPrint("以下是技能内容的打印：");
			   Debug.debugPrint("iCurY=" + iCurY);
			   Debug.debugPrint("iCurX=" + iCurX);
			}
			keyResponse(iCurX, iCurY);
			break;
			// Number keys 1 to 5 pick columns 0 to 4 directly without moving the cursor, on row 1
			// for FightPKManager and row 0 otherwise.
			case Key.NUM1:
				if(this instanceof FightPKManager){
				 keyResponse(0, 1);
				}else {
					keyResponse(0, 0);
				}
			break;
			case Key.NUM2:
				if (this instanceof FightPKManager) {
					keyResponse(1, 1);
				} else {
					keyResponse(1, 0);
				}
			break;
			case Key.NUM3:
				if(this instanceof FightPKManager){
				 keyResponse(2, 1);
				}else {
					keyResponse(2, 0);
				}
			break;
			case Key.NUM4:
				if(this instanceof FightPKManager){
				  keyResponse(3, 1);
				}else {
					keyResponse(3, 0);
				}
			break;
			case Key.NUM5:
				if (this instanceof FightPKManager) {
					keyResponse(4, 1);
				} else {
					keyResponse(4, 0);
				}
				break;
		
			case Key.SOFT_R:
				if(this.resultFight){
			 	   stopFight();
				}
				break;
		default:
			break;
		}
	}

	/**
	 * 按键触发操作
	 * @param iCurX 键X
	 * @param iCurY 键Y
	 */
	protected void keyResponse(int iCurX, int iCurY) {
		// The sprite's fight state becomes 2 even when the skill is refused. The row argument is
		// not read here, and the column must be below mySkill.length. Column 7 is sent only when
		// getIUseAngry() is 1; otherwise a message is shown.
		mySprite.iFightState = 2;
		switch (iCurX) {
		case 7:
			if (mySprite.getIUseAngry() == 1) { 
				sendKeys(mySkill[iCurX]);  // 发送消息按键
			}else {
			BeepMsgLayer.getInstance().addBeep("您的怒气值不足.");
			}
			break;
		default:
			sendKeys(mySkill[iCurX]);  // 发送消息按键
			break;
		}
	}

	/**
	 * 设置发送按键
	 * @param skillInfo
	 */
	protected void sendKeys(SkillInfo skillInfo) {
	}

	/**
	 * Skill ID "1" also adds an effect on battleMonster, which must then be non-null. Action 2 is
	 * the value bPlayFightAction reports as an attack.
	 */
	protected void setPlayKillSPX(SkillInfo skillInfo) {
		if (skillInfo != null) {
			if ("1".equals(skillInfo.getSkillID())) {
				battleMonster.excuteShower("add", "spxonce&buz", "x=0&y=-50&transform=0");
			}
			mySprite.setsKill_now(skillInfo);
			mySprite.setPlayerAction(2);
		}
	}
	
	/**
	 * 判断是否播放攻击动作
	 * @return
	 */
	protected boolean bPlayFightAction() {
		if (mySprite.getPlayerAction() == 2) {
			return true;
		} else {
			return false;
		}
	}

	public void update(){
		FightNet.getInstance().update();
	}
	
	public static final int  enterFightSize = 75;
	public       static final String[] shortcutSet =  new String[] {"f_page=设置页面&sNumber=","设置快捷键"};  //默认快捷键信息
	
	public byte getFightState() {
		return fightState;
	}

	public int getICurX() {
		return iCurX;
	}

	public int getICurY() {
		return iCurY;
	}

	public PlayerSprite getNowBattlePlayer() {
		return nowBattlePlayer;
	}

	public SkillInfo[] getSStateSkill() {
		return mySkill;
	}
	
	/**
	 * 打开技能CD
	 */
	public void openSkillCD() {
		// Unlike closeSkillCD, this assumes the table and every entry exist, so initUserSkill must
		// have run.
		for (int i = 0; i < this.mySkill.length; i++) {
			this.mySkill[i].setBisCD(true);
		}
	}
	
	/**
	 * 关闭技能CD
	 */
	public void closeSkillCD() {
		// Tolerates a table that was never built and null entries, so stopFight can call it at any
		// point.
		if (this.mySkill == null) {
			return;
		}
		for (int i = 0; i < this.mySkill.length; i++) {
			SkillInfo skill = this.mySkill[i];
			if (skill != null) {
				skill.setBisCD(false);
			}
		}
	}
	
	/**
	 * 结束战斗
	 * <p class=&quot;detail&quot;>
	 * 功能：结束战斗
	 * </p>
	 */
	public void stopFight() {
		// The player leaves fight state and keys unlock before the game state changes. The fight
		// layer is closed and the previous one restored only when the current layer manager
		// reports type 3. FightNet is told last.
		this.resultFight = true;
		TouchableManager.removeTouchable(this);		
		mySprite.iFightState=0;
		closeSkillCD();
		closeFightAstrict();
		MainCanvas.setGameState(Constant.GAME_STATE_GAME);
		if (MainCanvas.getLayerManager().getLayerManagerType() == 3) {
			MainCanvas.getLayerManager().close();
			MainCanvas.setLayerManager(MainCanvas.getBeforeLayerManager());
		}
		FightNet.getInstance().overFight();
	}
	/**
	 * 关闭战斗键盘限制
	 * <p class=&quot;detail&quot;>
	 * 功能：关闭战斗键盘限制
	 * </p>
	 */
	public static void closeFightAstrict(){
		// Pairs with openFightAstrict: this unlocks keys and sets MainCanvas's iRequestZero value
		// to 0, while the other only locks keys.
		MainCanvas.setiRequestZero(0);
		MainCanvas.getInstance().setKeyable(true);
	}
	/**
	 * 开启战斗键盘限制
	 * <p class=&quot;detail&quot;>
	 * 功能：开启战斗键盘限制
	 * </p>
	 */
	public static void openFightAstrict(){
		MainCanvas.getInstance().setKeyable(false);
	}
	/**
	 * 结束战斗(服务器返回的包)
	 * <p class=&quot;detail&quot;>
	 * 功能：结束战斗(服务器返回的包)
	 * </p>
	 * @param response
	 */
	public void fightResult(DataReader response) {
		// Only sets resultFight back to true, which lets the right soft key stop the fight again;
		// the response is not read here.
		this.resultFight = true;
	    
	}
	
	@Override
	public void processEvent(Object obj) {
		// obj must be a WinMod whose current item carries a SkillInfo, or the casts throw
		// ClassCastException.
		WinMod wm = (WinMod)obj;
		 SkillInfo link = (SkillInfo) wm.cur.getActionObject();
		 sendKeys(link);
	}

	public abstract void initFight(DataReader response);

	public boolean isResultFight() {
		return resultFight;
	}

	public void setResultFight(boolean resultFight) {
		this.resultFight = resultFight;
	}
}
