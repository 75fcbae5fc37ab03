/*
 * Runs a fight between the player and one monster: walking up to it, switching to the fight
 * screen, sending skill requests to the server and applying the results the server returns.
 * enterInitFight picks a side of the monster and starts path-finding; findWayOverToDo then calls
 * enterFighNow, which installs the fight layer, calls doInitFight and switches the game state.
 * sendKeys checks use limits and cooldowns, plays local effects and sends a skill ID at once or
 * queues it in sendSkilliDs. fightResult applies the server's numbers and sends the next queued
 * ID. stopFight releases the monster references but keeps the last monster in beforBattleMonster,
 * where initFight can fall back to it.
 */
package com.game.engine.fight;

import com.game.engine.debug.Debug;
import com.game.engine.event.Key;
import com.game.engine.event.TouchableManager;
import com.game.engine.io.DataReader;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.evveria.FightLayerManager;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.ralvatia.ObjDataRead;
import com.soltevo.DownLoadObj;
import com.page.WinMod;
import com.zaldarel.MonsterSprite;
import com.zaldarel.ObjectSprite;
import com.zaldarel.PlayerSprite;
import com.zaldarel.Sprite;
import com.util.Constant;
import com.util.GameConfig;

import java.util.Vector;

public class FightMonsterManager extends FightManager
{

	/**
	 * Horizontal pixel gap between the monster and the spot the player walks to; enterInitFight
	 * also uses it to check that this spot stays inside the map.
	 */
	private static final int sizePlayerAirPlayer = 75;

	/**
	 * Horizontal pixel offset of the guardian (pt) from the player, applied in doInitFight.
	 */
	private static final int sizePlayerPet = 40;

	// 要进入的战斗的怪物可以知道目前主角已经向怪物移动
	protected MonsterSprite enterBattleMonster = null;
	
	/**
	 * Skill IDs waiting to be sent. Null means no request is pending. A non-null Vector, even an
	 * empty one, means a request is in flight, so new IDs are appended rather than sent.
	 */
	private Vector sendSkilliDs = null;

	public FightMonsterManager(int iEnterType)
	{
		super(iEnterType);
		fightState = 0;
	}

	/**
	 * Positions the fighters. The guardian stands 40 px behind the player and 5 px lower; the aid
	 * player stands 150 px in front. Both face the opposite way. Example: transform 0 and player x
	 * 300 put the guardian at 260 and the aid player at 450.
	 */
	@Override
	void doInitFight()
	{

		// 初始化角色的坐标以及出手的动画
		if(iEnterType == 1)
		{
			// With enter type 1, the monster stored by enterInitFight becomes the fighting monster
			// and the pending reference is cleared.
			if(enterBattleMonster != null)
			{
				battleMonster = enterBattleMonster;
				enterBattleMonster = null;
			}
		}

		battleMonster.setMonsterAction(0);
		battleMonster.setTransform(iFightTransform[0]);
		// 将精灵设置为为出手的状态
		mySprite.iFightState = 2;
		mySprite.setTransform(iFightTransform[1]);
		mySprite.setPlayerAction(0);
		int iPx = 0;
		int iPy = 0;
		// 初始化守护的坐标
		if(mySprite.bIsHavePt)
		{
			iPx = mySprite.nowSpx.getX();
			iPy = mySprite.nowSpx.getY();
			switch(mySprite.getTransform())
			{
			case 0:
				iPx = iPx - sizePlayerPet;
				break;
			case 2:
				iPx = iPx + sizePlayerPet;
				break;
			default:
				break;
			}
			iPy = iPy + 5;
			mySprite.pt.setIPetx(iPx);
			mySprite.pt.setIPety(iPy);
			mySprite.pt.setX(iPx);
			mySprite.pt.setY(iPy);

			mySprite.pt.setTransform(mySprite.getTransform() == 0 ? 2
					: 0);
		}

		// 初始化宠物的坐标
		if(mySprite.aidPlayer != null)
		{

			iPx = mySprite.nowSpx.getX();
			iPy = mySprite.nowSpx.getY();
			switch(mySprite.getTransform())
			{
			case 0:
				iPx = iPx + 150;
				break;
			case 2:
				iPx = iPx - 150;
				break;
			default:
				break;
			}

			mySprite.aidPlayer.nowSpx.setX(iPx);
			mySprite.aidPlayer.nowSpx.setY(iPy);
			mySprite.aidPlayer.setTransform(mySprite.getTransform() == 0 ? 2
					: 0);

		}
	}

	@Override
	public void enterFighNow()
	{
		battleMonster = enterBattleMonster;
		initUserSkill(mySprite);
		// 构建进入到战斗画面
		FightLayerManager layerManager = new FightLayerManager();
		// The current layer manager is copied into the new fight layer before it loads its images.
		MainCanvas.setLayerManager(MainCanvas.getLayerManager().copyLayerManager(layerManager));
		layerManager.initImage();

		// The fight is set up and the state switched only from the normal game state; otherwise
		// only the layer is swapped.
		if(MainCanvas.getGameState() == Constant.GAME_STATE_GAME)
		{
			closeFightAstrict();
			TouchableManager.addTouchable(this);
			// Resets the monster's physical value to its stored full value before the fighters are
			// positioned.
			battleMonster.setIMonsterPhysical(battleMonster.getiMonsterPhysicalALL1(), 0, 0);
			doInitFight();
			MainCanvas.setGameState(Constant.GAME_STATE_FIGHT); // 进入到游戏战斗状态
		}
	}

	/**
	 * 进入向怪物攻击战斗的时候初始化一些坐标转向等信息
	 * 
	 * @param sprite
	 */
	@Override
	public void enterInitFight(Sprite sprite)
	{
		// A player with no health gets a beep and the fight restriction is closed; no approach
		// starts.
		if(mySprite.getiUserPhysical() > 0)
		{
			// An approach starts only when iFightState is below 1. If the player is already in a
			// fight state but not path-finding, the state drops to 0 and the call repeats once,
			// taking this branch.
			if(mySprite.iFightState < 1)
			{
				enterBattleMonster = (MonsterSprite) sprite;
				// 寻路结束
				if(mySprite.bFindWay)
				{
					mySprite.bFindOver = true;
					mySprite.overFindWay();
				}
				mySprite.iFightState = 1;
				enterBattleMonster.closeFindWay();
				setEnterType(iEnterType);
				// 判断主角的坐标与怪物坐标的关系

				byte fightDirection = 0;
				// Example: map width 800, monster x 760, player x 780. Since 760+75=835 is not
				// below 800, the player goes to the left side at x 685.
				if(enterBattleMonster.getX() <= mySprite.getX())
				{
					//怪物右侧有空间就站在右侧，否则站在左侧
					if((enterBattleMonster.getX() + sizePlayerAirPlayer) < MainCanvas.getLayerManager().getGameBackground().getMapWidth())
					{
						fightDirection = 1;
					}else{
						fightDirection = 0;
					}			
					
				}else
				{
					//怪物左侧有空间就站在左侧，否则站在右侧
					if(enterBattleMonster.getX() - sizePlayerAirPlayer > 0)
					{
						fightDirection = 0;
					}else 
					{
						fightDirection = 1;
					}
				}				
				// Direction 1 puts the player at monster x+75 with the monster facing transform 2;
				// direction 0 puts the player at x−75 with transform 0.
				if(fightDirection == 1)
				{
					mySprite.iKillori = 1;
					enterBattleMonster.setTransform(2);
					super.initFightTransform(2, 2);
					super.setFightFindWay(enterBattleMonster.getX() + sizePlayerAirPlayer, enterBattleMonster.getY());

				}
				else if(fightDirection == 0)
				{
					mySprite.iKillori = 0;
					enterBattleMonster.setTransform(0);
					super.initFightTransform(0, 0);
					super.setFightFindWay(enterBattleMonster.getX() - sizePlayerAirPlayer, enterBattleMonster.getY());

				}

				// Converts both positions to screen coordinates by subtracting the view offset.
				super.initFightPosition(mySprite.getX() - MainCanvas.getLayerManager().getViewX(), mySprite.getY() - MainCanvas.getLayerManager().getViewY(), enterBattleMonster.getX() - MainCanvas.getLayerManager().getViewX(), enterBattleMonster.getY() - MainCanvas.getLayerManager().getViewY());

			}else if(mySprite.bFindWay == false)
			{
				mySprite.iFightState = 0;
				enterInitFight(sprite);
			}
		}else
		{
			BeepMsgLayer.getInstance().addBeep("您的血值不足请加血后再操作");
			FightManager.closeFightAstrict();
		}

	}

	/**
	 * 进入到战斗的时候，战斗信息的初始化
	 * 
	 * @param response
	 */
	@Override
	public void initFight(DataReader response)
	{		
		// Uses the monster being approached first. If there is none and no current monster, it
		// falls back to the one kept by stopFight.
		if(enterBattleMonster!=null){
			battleMonster = enterBattleMonster;
			enterBattleMonster = null;
		}else if(battleMonster ==null && beforBattleMonster !=null ){
			battleMonster = beforBattleMonster;
		}
		
		// The three ints are read in the order attack, defense, max blood, and they fill both the
		// maximum and the current values.
		int iMonsterBaseAttack = response.readD();
		int iMonsterBaseDef = response.readD();
		int iMonsterBloodMax = response.readD();
		battleMonster.setIMonsterPhysicalALL(iMonsterBaseAttack, iMonsterBaseDef, iMonsterBloodMax);
		battleMonster.setIMonsterPhysical(iMonsterBaseAttack, iMonsterBaseDef, iMonsterBloodMax);

	}

	@Override
	public void InitMissionFight(DataReader response)
	{

	}

	/**
	 * 根据键盘的输入初始化
	 */
	@Override
	public void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
		// Key.SOFT_R sends a debug attack with skill 2, and only in debug mode.
		case Key.SOFT_R:
			if(Debug.getIsDebug())
			{
				MsgProcess.getInstance().putMessage(73, MainCanvas.lRoleID, -1L, -1L, null, "", "skill=2&iNpcID=" + battleMonster.get_objectId());
			}
			break;
		default:
			break;
		}
		super.keyPressed(keyCode);
	}

	@Override
	protected void keyResponse(int iCurX, int iCurY)
	{
		super.keyResponse(iCurX, iCurY);
	}

	@Override
	protected void sendKeys(PlayerSprite.SkillInfo skill)
	{
		if(resultFight)
		{
			// A negative maximum means unlimited uses. Example: maximum 3 with 3 already used
			// refuses the skill.
			if((skill.getUseTimes() >= skill.getUseMaxTimes()) && skill.getUseMaxTimes() >=0)
			{
				BeepMsgLayer.getInstance().addBeep("本关卡中该技能使用次数已用完");
				return;
			}
			if(!skill.isBisCD())
			{
				// The player's own skill starts the shared cooldown; any other caster's skill only
				// flags its own cooldown.
				if(skill.getSUPlayer() == mySprite)
				{
					openSkillCD();
				}else{
					skill.setBisCD(true);
				}
				// The use counter is raised before sending, so a queued skill already counts
				// toward the limit.
				skill.setUseTimes(skill.getUseTimes() + 1);
				// 跳时候关闭向服务器发指令
				if(skill.getSkillMod() == 1)
				{
					resultFight = false;
				}
				String sendKey = skill.getSkillID();
				// This entry sends message 50 with the skill ID and re-enables resultFight at
				// once, skipping the queue.
				if(skill.getName().equals("设置快捷键")){
					MsgProcess.getInstance().putMessage(50, -1L, -1L, -1L, null, "", skill.getSkillID());//每个技能的技能ID
					resultFight = true;
				}else{
					
					// The first skill is sent immediately, and creating the empty Vector marks a
					// request as pending; later skills wait for fightResult.
					if(sendSkilliDs ==null){
						sendSkilliDs = new Vector();
						// 发送指令跟关服务器
						sendSkill2S(sendKey);
					}else{
						sendSkilliDs.addElement(sendKey);					
					}					
					
					//自己释放的技能（技能2除外）播放攻击效果
					if(!"2".equals(sendKey) && skill.getSUPlayer()==mySprite)
					{					

						// 播放攻击怪物的效果
						super.setPlayKillSPX(skill);

						super.sendKeys(skill);

						if(mySprite.aidPlayer!=null){
							mySprite.aidPlayer.setPlayerAction(2);
						}

						//攻击怪物计算伤害值
						int bloodDel = mySprite.getAttackBase() + skill.getAttack() - battleMonster.getDefBase();
						if(bloodDel < 0)
						{
							bloodDel = 0;
						}
						// 怪物显示掉血的效果
						battleMonster.excuteShower("add", "mod&mod=1&sty=ps|blooddown.png|-0123456789&wod=-"

						+ (bloodDel), "x=" + (-(battleMonster.getWidth() >> 1)) + "&y=-20");
					}else if(skill.getSUPlayer()!=mySprite)
					{			
						//非自己的技能				
						skill.getSUPlayer().excuteShower("add", "spxonce&"+skill.getSkillSpxName(), "x=0&y=-20");
						// For another caster, target type 0 hits the monster, type 1 heals the
						// player and type 4 shows only a pet effect.
						skill.getSUPlayer().setPlayerAction(3);
						
						//显示血值跟特效
						if(skill.getTargetType() ==0)
						{
							int bloodDel = skill.getAttack();
							
							battleMonster.excuteShower("add", "spxonce&"+skill.getSkillSpxName()+"_1", "x=0&y=-20");
							// 怪物显示掉血的效果
							battleMonster.excuteShower("add", "mod&mod=1&sty=ps|blooddown.png|-0123456789&wod="

							+ (bloodDel), "x=" + (-(battleMonster.getWidth() >> 1)) + "&y=-20");
							
						}else if(skill.getTargetType() == 1)
						{
							int bloodDel = skill.getAttack();
							if(mySprite.getiUserPhysical() + bloodDel > mySprite.getiUserMaxPhysical())
							{
								// The shown heal is capped at the missing health. Example: max
								// 100, current 90, heal 30 shows +10.
								bloodDel = mySprite.getiUserMaxPhysical() - mySprite.getiUserPhysical();
							}							
							//我的特效动画
							mySprite.excuteShower("add", "spxonce&"+skill.getSkillSpxName()+"_1", "x=0&y=-20");
							// 角色显示加血的效果
							mySprite.excuteShower("add", "mod&mod=1&sty=ps|bloodup.png|+0123456789&wod=+"

							+ (bloodDel), "x=" + (-(mySprite.getWidth() >> 1)) + "&y=-20");

						}else if(skill.getTargetType() == 4)
						{
							//如果自己有宠物的话会出现特效
							if(mySprite.pt!=null && mySprite.bIsHavePt)
							mySprite.pt.excuteShower("add", "spxonce&"+skill.getSkillSpxName()+"_1", "x=0&y=-20");
						}						

						//播放音乐
						if(!T.WordNull(skill.getSkillMusic()))
						{
							// The skill's sound is played through a mod 7 window put on layer 3.
							KeyValue kv=new KeyValue("mod=7&name="+ skill.getSkillMusic());
							MainCanvas.getModScreen().putModToLayer(WinMod.getModWithStr(kv), 3);
						}
						
					}

				}
			}

		}

	}

	/**
	 * 发送技能请求
	 * @param sendKey
	 */
	private void sendSkill2S(String sendKey)
	{
			// Same message 73 format as the debug key; battleMonster must be set when this runs.
			MsgProcess.getInstance().putMessage(73, MainCanvas.lRoleID, -1L, -1L, null, "", "skill=" + sendKey + "&iNpcID=" + battleMonster.get_objectId());

	}

	@Override
	public void update()
	{
		super.update();
		//如果设置了发招自动释放则按1号快捷键。
		// battleMonster 为空：super.update() 放出的排队结果刚结束了战斗，不再出招
		if( GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] ==1 && battleMonster != null && resultFight && mySkill[0]!=null && !mySkill[0].isBisCD()&&mySprite.getPlayerAction()!=2){
			sendKeys(mySkill[0]);
		}
	}

	@Override
	public void ResponseUserSkill(DataReader response)
	{
		super.ResponseUserSkill(response);
		// Once the user's skills are loaded, the game switches to the fight state.
		MainCanvas.setGameState(Constant.GAME_STATE_FIGHT);
	}

	@Override
	public void stopFight()
	{
		MonsterSprite monster = null;
		// If the fight stops while the player is still walking, the monster being approached is
		// the one released.
		if(battleMonster!=null){
			monster = battleMonster;
		}else{
			monster = enterBattleMonster;
		}
		if(monster!=null)
		{
			// A living monster resumes its own path-finding.
			if(!monster.isBMonsterDie())
			monster.recoverFindWay();
			//清除与怪攻击时候重新刷新怪的数据
			//判断是任务怪就重新
			if((monster.monsterType & 8) !=0)
			{
				if(DownLoadObj.getHt_MissonNpc().containsKey(monster.fightNpcKeys))
				{
					((ObjectSprite)DownLoadObj.getHt_MissonNpc().get(monster.fightNpcKeys)).bUnviable = false;
				}
				DownLoadObj.getHt_Monster().remove(monster.get_objectId());
			}
		}
		// Kept so that a later initFight without a current monster can reuse it.
		beforBattleMonster = monster;
		battleMonster =null;
		enterBattleMonster =null;
		super.stopFight();
	}
	
	@Override
	public void fightResult(DataReader response)
	{
		super.fightResult(response);
		// The server fields must be read in exactly this order: blood, mana, anger, anger used,
		// two buff id/count pairs, then the state.
		int iPrePhysical = response.readD();
		int iPreSprite = response.readD();
		
		// 更新角色的血值跟蓝值
		mySprite.setiUserPhysical(iPrePhysical );
		// 更新角色的当前蓝值
		mySprite.setiUserSprit(iPreSprite);
		// 更新角色的当前怒气值
		int iPreAngry = response.readD();
		mySprite.setIAngry(iPreAngry);
		// 角色攻击消耗的怒气
		int iUseAngry = response.readD();
		mySprite.setIUseAngry(iUseAngry);
		
		//清除持续技能,并加入服务器有效技能
		if(mySprite.v_buff_Skill!=null)
		{
			mySprite.v_buff_Skill.removeAllElements();
		}
		//前两个技能
		String buffId1 = response.readD()+"";
		int buffsum1 =response.readD();
		String buffId2 = response.readD()+"";
		int buffsum2 =response.readD();
		if(Debug.getIsDebug())System.out.println("持续技能1======"+buffId1+"  持续技能1次数====="+buffsum1+"  持续技能2====="+buffId2+"   持续技能2次数==="+buffsum2);
		// A buff ID of "0" marks an empty slot and is skipped.
		if(!buffId1.equals("0"))mySprite.updateBuffSkill(buffId1, buffsum1);
		if(!buffId2.equals("0"))mySprite.updateBuffSkill(buffId2, buffsum2);
		
		// 战斗是否结束（0为结束）
		int iState = response.readD();

		if(iState == 0)
		{
			// 怪物给角色的经验值
			int iexp = response.readD();

			// 怪物是否死掉
			int iMonsterDie = response.readD();
			// A value of 0 here means the monster died; only then are a drop flag and the drop
			// object data read.
			if(iMonsterDie == 0)
			{
				battleMonster.setBMonsterDie(true);
				int isFlop = response.readD();
				if(isFlop !=0)
				{
					battleMonster.setFlopObj(ObjDataRead.readDataToObj(response));
				}
				
			}
			// 更新角色的经验值
			mySprite.setIUserExp(iexp);

			String sResult = response.readS();
			System.out.println("stopFight 73");
			// stopFight runs before the result menu, so the menu opens after the monster
			// references are cleared.
			stopFight();
			if(!T.WordNull(sResult))
			{
				UIDriver.getInstance().showMenuWin(sResult);
			}

		}
		else
		{
			// 战斗继续
			int iMonsterBloodPh = response.readD();
			int iMonsterBloodBu = response.readD();
			int iMonsterBloodSp = response.readD();
			battleMonster.setIMonsterPhysical(iMonsterBloodPh, iMonsterBloodBu, iMonsterBloodSp);

			// 是否闪避
			int isShanb = response.readD();
			if(isShanb == 1)
			{
				battleMonster.excuteShower("add", "spxonce&shanb", "x=" + "0" + "&y=" + "-50" + "&transform=0");
			}
			battleMonster.setMonsterAction(1);// 怪物进入战斗状态
			mySprite.setShanb(response.readD());
			int bloodCrit = response.readD();
			mySprite.setBaoj(bloodCrit);

			int critial1 = response.readD();
			if(critial1 == 1)
			{
				battleMonster.excuteShower("add", "spxonce&baoj", "x=" + "0" + "&y=" + "-50" + "&transform=0");
			}
			
			String sSkillTips =response.readS();
			if(!T.WordNull(sSkillTips))
			{
				BeepMsgLayer.getInstance().addBeep(sSkillTips);
			}

			if(sendSkilliDs!=null && sendSkilliDs.size() >0)
			{
				// Sends the next queued ID. The Vector stays non-null, so that request also counts
				// as pending.
				sendSkill2S((String) sendSkilliDs.elementAt(0));
				sendSkilliDs.removeElementAt(0);
				// An empty queue still marks the request just sent as pending; the next result
				// clears it.
				
			}else{
				// With nothing queued, the pending marker is cleared and skills may be sent again.
				sendSkilliDs = null;
				resultFight = true;
			}
		}

	}

	@Override
	public boolean onTouch(int iCurX, int iCurY)
	{
		// Touches are not consumed here.
		return false;
	}

	@Override
	public boolean onTouchDown(int iCurX, int iCurY)
	{
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y)
	{
		// The monster's hit box is anchored at its bottom-centre. Example: x 400, y 300, width 60,
		// height 80 gives a world box at (370, 220) of size 60×80, which is converted to the
		// screen.
		if(MathUtil.isDotInRect(x, y, MainCanvas.getLayerManager().getScreenX(battleMonster.getX() - (battleMonster.getWidth() >> 1)), MainCanvas.getLayerManager().getScreenY(battleMonster.getY() - battleMonster.getHeight()), battleMonster.getWidth(), battleMonster.getHeight()))
		{
			mySprite.iFightState = 2;
			this.keyResponse(iCurX, iCurY);
		}
		return false;
	}

	/**
	 * 寻路失败
	 */
	@Override
	protected void notFindWay()
	{

		// A failed path ends the fight the same way stopFight does.
		stopFight();

	}

	@Override
	public void findWayOverToDo()
	{
		// Reaching the monster enters the fight and clears the static MonsterSprite.bisFight flag.
		enterFighNow();
		MonsterSprite.bisFight = false;
	}

	@Override
	public void findWayErrorEnd()
	{
		// Both path errors beep, close the fight restriction and end the fight through notFindWay.
		BeepMsgLayer.getInstance().addBeep("您选定的角度不对!");
		closeFightAstrict();
		notFindWay();
	}

	@Override
	public void findWayStopEnd()
	{
		BeepMsgLayer.getInstance().addBeep("您选定的角度不对!");
		closeFightAstrict();
		notFindWay();
	}
}
