/*
 * Represents one player character on the map: body-part sprite, movement, pathfinding, fight
 * animation, stats display and an optional pet and aid character. The local player moves each tick
 * through updateSprite, which runs an A* walk if one is active and otherwise Go, which steps by
 * dx/dy set from keys or the rocker. Remote players are moved by updateOtherSprite from a queued
 * diagonal-then-straight step plan. Both paths pass through findCallTest (map event cells) and
 * collidesWithMap (blocking grid) before committing a position. Stats are reloaded from a shared
 * memory note whenever its serial changes, and that reload triggers floating damage, heal,
 * experience and level-up effects.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.animation.PlayerSpriteCom;
import com.game.engine.debug.Debug;
import com.game.engine.device.Device;
import com.game.engine.event.Key;
import com.game.engine.fight.FightManager;
import com.game.engine.fight.FightPKManager;
import com.game.engine.script.Bool;
import com.game.engine.script.Interpreter;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.evveria.BeepMsgLayer;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.WinMod;
import com.page.WinModPic;
import com.raldabex.AIScript;
import com.raldabex.FindWayAStar;
import com.raldabex.FindWayInterface;
import com.raldabex.FindWayToDoLinstering;
import com.ui.component.HightTarget;
import com.ui.component.RockerListener;
import com.util.CommonTool;
import com.util.Constant;
import com.util.DebugException;
import com.util.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite extends Sprite implements FindWayInterface,
		RockerListener {

	/**
	 * Indices into bodyCom: slot 0 holds the body part, slot 1 the weapon, whose image name
	 * decides the walking animation.
	 */
	public static final int BODY = 0;
	public static final int WEAPONS = 1;

	/**
	 * Logical actions stored in playerAction; setPlayerAction translates them into the frame-set
	 * ids below.
	 */
	public static final int PALYER_ACTION_STAND = 0;
	public static final int PALYER_ACTION_WALK = 1;
	public static final int PALYER_ACTION_ATTACK = 2;
	public static final int PALYER_ACTION_AIR = 3;

	/**
	 * Frame-set ids handed to nowSpx.setAction; the two walk ids differ only by whether a weapon
	 * image is set.
	 */
	private static final int PALYER_ACTION_STAND_COMM = 0;
	private static final int PALYER_ACTION_WALK_NOSWORD = 1;
	private static final int PALYER_ACTION_WALK_SWORD = 2;
	private static final int PALYER_ACTION_ATTACK_COMMON = 3;
	private static final int PALYER_ACTION_ATTACK_BUFF = 4;
	private static final int PALYER_ACTION_ATTACK_AIR = 5;

	/**
	 * Direction bits OR-ed into iDirection; left/right and up/down are kept mutually exclusive by
	 * the frame-sequence methods.
	 */
	public static final byte PLAYERGO_LEFT = 4;
	public static final byte PLAYERGO_UP = 1;
	public static final byte PLAYERGO_RIGHT = 2;
	public static final byte PLAYERGO_DOWN = 8;
	
	/**
	 * Keys into the shared user memory; update() reads each of these to refresh the matching stat
	 * field.
	 */
	public static final String MEM_ADD = "UserData";
	private static final String PAR_USERLIVEN = MEM_ADD + ".userInfo:人物等级";
	private static final String PAR_USERMAXPHYSICAL = MEM_ADD	+ ".userInfo:人物最大生命";
	private static final String PAR_USERMAXSPRIT = MEM_ADD + ".userInfo:人物最大内力";
	private static final String PAR_USERMAXEXP = MEM_ADD + ".userInfo:升级经验";

	private static final String PAR_USERPHYSICAL = MEM_ADD + ".fight:人物生命";
	private static final String PAR_USERSPRIT = MEM_ADD + ".fight:人物内力";

	private static final String PAR_USEREXP = MEM_ADD + ".score:本级经验";

	public static final String MEM_ADD_MYPLAYER = "UserData";

	/**
	 * Distance in pixels the aid character may trail before updateAidPlayer pulls it back onto
	 * this circle.
	 */
	private static final int iAllowsRadius = 110;

	private String sFightObjKey;
	public String sImg;
	public int iTeam;
	private int iSynOldIX;
	public int iJieYi;

	public int iGroup;

	/**
	 * -100 marks "never set", so the first setiUserPhysical call records the value without showing
	 * a damage or heal popup.
	 */
	private int iUserPhysical = -100;
	private int iUserMaxPhysical;
	private int iUserSprit;
	private int iUserMaxSprit;

	private int iAngry;
	private int iUserMaxExp;

	private int iStation;
	private int iSama;
	private int iSide;
	private int iSex;
	private int iJob;
	public String sJob;

	protected int iX;
	protected int iY;

	public Image playerIco;
	public PetSprite pt;

	public String slID;
	private String sName;

	/**
	 * End-point coordinates; nothing in this class reads or writes them.
	 */
	int iEndx, iEndy;

	/**
	 * Ten [image, spx] pairs filled by setBodySpriteCom; the array itself is passed to
	 * PlayerSpriteCom, so later edits need initPlayerSpx to take effect.
	 */
	private String[][] bodyCom = new String[10][2];
	private SkillInfo sKill_now;
	private GenSprite OsPKMe;
	private MemoryForUserUtil.UtilNote memNote = null;

	public boolean bIsHavePt = false;
	public PlayerSprite aidPlayer = null;
	protected int iLastSpxX = 0, iLastSpxY = 0, iLastSpxTransform = 0;
	public MonsterSprite battleMonster = null;

	private final byte TYPE = 0;

	public boolean bFindWay = false;
	public boolean bFindOver = true;
	public int iNum1 = 0;
	public int iNum2 = 0;
	public int iOtherPlayerMoveState = 0;
	private int iCount = 0;
	private int iCount2 = 0;

	public int iOtherPlayerMoveState2 = 0;
	public int iDirection = 0;
	public int iFightState = 0;
	public boolean bIsPK = false;
	public int iKillori = 0;

	private int iStateTrans = 0;

	/**
	 * Last map cell index seen by findCallTest; -1 guarantees the first cell always counts as
	 * newly entered.
	 */
	private int iOldCellPos = -1;

	public boolean isStateDown = false;

	public boolean bIsSyn = false;

	private int iUserDifferencePhysical = 0;

	/**
	 * -1000 is the "unset" marker checked by setIUserExp, so the first experience value shows no
	 * gain popup.
	 */
	private int iUserExp = -1000;

	private int iUseAngry = 0;

	/**
	 * Starts high so that the first real level sent through setILiven is lower and does not play
	 * the level-up effect.
	 */
	private int iLiven = 1000;

	public boolean bPKMe = false;
	public boolean bIsDrawBlood = false;
	private Image imgSiWang = null;
	public boolean bisPkOverRemove = false;

	private Vector<SkillInfo> skillVector = null;

	private int attackBase = 0;
	private int defBase = 0;

	public Vector<String> v_buff_Skill = null;

	PlayerSpriteCom psCom = null;

	private int iImgHeight = -1;
	private int iImgWidth = -1;
	private int playerAction = PALYER_ACTION_STAND;

	/**
	 * Per-tick step in pixels set by goLeft/goRight/goUp/goDown (±16) and consumed by Go; cleared
	 * by updateSprite when no direction key is held.
	 */
	int dx = 0, dy = 0;
	int dxBySlide = 0, dyBySlide = 0;

	public boolean isFineStatus = false;
	public boolean isDestination = false;

	int length = 0;
	int index = 0;
	private FindWayAStar findWay = null;

	private int iLastCallTestX = 0;
	private int iLastCallTestY = 0;

	/**
	 * Serial of the memory note last read by update(); -1 forces the first read once a note is
	 * attached.
	 */
	private long beforeUpMemID = -1L;

	WinModPic wm_1 = null;
	WinModPic wm_2 = null;
	
	/**
	 * Position at which the last move event 101 was sent; a new one is sent once x or y drifts
	 * more than iMoveDistance away.
	 */
	private int iLastX = 1;
	private int iLastY = 1;
	
	private final int iMoveDistance = 80;

	/**
	 * Points to this instance so SkillInfo.getSUPlayer can hand the owning player out.
	 */
	public final PlayerSprite thisPlayer;

	/**
	 * Plain holder for one skill: sprite and sound names, target kind, use counts, attack value,
	 * cooldown and spirit cost; the target kinds are the TARGETTYPE_ constants.
	 */
	public final class SkillInfo {
		public static final byte TARGETTYPE_MONSTER = 0;
		public static final byte TARGETTYPE_FRIEND = 1;
		public static final byte TARGETTYPE_ME = 2;
		public static final byte TARGETTYPE_PET = 3;
		public static final byte TARGETTYPE_FRIENDPET = 4;

		private String skillSpxName;
		private int targetType = 0;
		private int useTimes = 0;
		private int useMaxTimes = 0;
		private String name = "";
		private String picName = "";
		private int attack = 0;
		private int cdTimer = 0;
		private int useSprit = 0;
		private String skillID = "";

		private int skillMod = 0;

		private String skillMusic = "";

		private boolean bisCD = false;

		public PlayerSprite getSUPlayer() {
			return thisPlayer;
		}

		public int getSkillMod() {
			return skillMod;
		}

		public void setSkillMod(int skillMod) {
			this.skillMod = skillMod;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPicName() {
			return picName;
		}

		public void setPicName(String picName) {
			this.picName = picName;
		}

		public int getAttack() {
			return attack;
		}

		public void setAttack(int attack) {
			this.attack = attack;
		}

		public int getCdTimer() {
			return cdTimer;
		}

		public void setCdTimer(int cdTimer) {
			this.cdTimer = cdTimer;
		}

		public String getSkillID() {
			return skillID;
		}

		public void setSkillID(String skillID) {
			this.skillID = skillID;
		}

		public int getUseSprit() {
			return useSprit;
		}

		public void setUseSprit(int useSprit) {
			this.useSprit = useSprit;
		}

		public boolean isBisCD() {
			return bisCD;
		}

		public void setBisCD(boolean bisCD) {
			this.bisCD = bisCD;
		}

		public String getSkillMusic() {
			return skillMusic;
		}

		public void setSkillMusic(String skillMusic) {
			this.skillMusic = skillMusic;
		}

		public String getSkillSpxName() {
			return skillSpxName;
		}

		public void setSkillSpxName(String skillSpxName) {
			this.skillSpxName = skillSpxName;
		}

		public int getTargetType() {
			return targetType;
		}

		public void setTargetType(int targetType) {
			this.targetType = targetType;
		}

		public int getUseTimes() {
			return useTimes;
		}

		public void setUseTimes(int userTimes) {
			this.useTimes = userTimes;
		}

		public int getUseMaxTimes() {
			return useMaxTimes;
		}

		public void setUseMaxTimes(int userMaxTimes) {
			this.useMaxTimes = userMaxTimes;
		}

	}

	/**
	 * Replaces the slot rather than editing the shared inner array, so a pair already handed out
	 * elsewhere is not changed.
	 */
	public void setBodySpriteCom(int itype, String comImgName,
			String comSpxName) {
		bodyCom[itype] = new String[] { comImgName, comSpxName };
	}

	public static PlayerSprite getInstance() {
		PlayerSprite ps = new PlayerSprite();
		return ps;
	}

	/**
	 * Loads the death overlay image once per player; paint shows it whenever iUserPhysical is
	 * exactly 0.
	 */
	public PlayerSprite() {
		super();
		ai = new AIScript();
		imgSiWang = CommonTool.createImage("siwbj.png");
		thisPlayer = this;
	}

	/**
	 * Shows a floating number for the last health change, red-digit style for loss and a plus
	 * style for gain, offset left by half the width plus 20; e.g. health 80 to 65 shows -15. The
	 * difference is then cleared so it is not shown twice.
	 */
	private void setUserBloodImage() {
		if (iUserDifferencePhysical < 0) {
			super.excuteShower("add", "mod&mod=1&sty=ps|blooddown.png|-0123456789&wod=" + iUserDifferencePhysical, "x=" + (-(getWidth() >> 1) - 20) + "&y=-20");
		} else if (iUserDifferencePhysical > 0) {
			super.excuteShower("add", "mod&mod=1&sty=ps|guanq_xuez.png|abc+0123456789&wod=abc+" + iUserDifferencePhysical, "x=" + (-(getWidth() >> 1) - 20) + "&y=-20");
		}
		iUserDifferencePhysical = 0;
	}

	@Override
	public int getHeight() {
		// Size is fixed at 100 by 50 pixels regardless of the loaded sprite; name, bars and
		// effects are placed from these values.
		iImgHeight = 100;
		return iImgHeight;
	}

	@Override
	public int getWidth() {
		iImgWidth = 50;
		return iImgWidth;
	}

	public void setPointerSPX(String spxname) {
		super.excuteShower("update", "spx&" + spxname, "x=0&y=-" + getHeight() + "&transform=0");
	}

	/**
	 * Drops the sprite and returns "image|pet result", or "image|null" when there is no pet or its
	 * sprite is gone.
	 */
	@Override
	public String delSpx() {
		nowSpx = null;
		return pt != null && pt.nowSpx != null ? sImg + "|" + pt.delSpx() : sImg + "|null";
	}

	/**
	 * A pet is kept only when both the pet number and the skill name are non-empty per T.WordNull;
	 * otherwise pt is cleared. Level and aptitude must be numeric strings or Integer.parseInt
	 * throws.
	 */
	public void savePet(String sPetName, String sPetNo, String SkillName,
			String sLevel, String sPet_PatApt) {
		if (!T.WordNull(sPetNo)) {
			pt = new PetSprite();
			pt.ps = this;
			pt.setSPetName(sPetName);
			pt.setSPetNum(sPetNo);
			if (!T.WordNull(SkillName)) {
				pt.setILevel(Integer.parseInt(sLevel));
				pt.setIPat_Apt(Integer.parseInt(sPet_PatApt));
				pt.setSPetKill(SkillName);
				pt.setPetSPX();
				bIsHavePt = true;
			} else {
				bIsHavePt = false;
				pt = null;
			}
		} else {
			bIsHavePt = false;
			pt = null;
		}

	}

	/**
	 * Rebuilds the composite sprite from bodyCom at the stored position while carrying over the
	 * old facing, so equipment changes do not turn the player around.
	 */
	public void initPlayerSpx() {
		byte tf = 0;
		if (nowSpx != null) {
			tf = (byte) nowSpx.getTransform();
		}
		nowSpx = new PlayerSpriteCom(bodyCom, reservebody_1);
		nowSpx.setPosition(iX, iY);
		nowSpx.setTransform(tf);
	}

	/**
	 * Second set of part names passed to PlayerSpriteCom together with bodyCom.
	 */
	private static final String[][] reservebody_1 = {

	{ "ty_yingz", "ty_yingz" },
	{ "ty_cb", "ty_cb" },
	{ "ty_j", "ty_j" },
	{ "ty_ns", "ty_ns" },
	{ "ty_xs", "ty_xs" },
	{ "ty_ss", "ty_ss" },
	{ "ty_t", "ty_t" },
	{ "ty_ws", "ty_ws" },
	{ "ty_wq", "ty_wq" }

	};

	/**
	 * Does nothing when the action is unchanged or no sprite exists, so repeated calls each tick
	 * do not restart animations. Leaving an attack or air action first turns off play-once mode
	 * and removes the attack effect entry.
	 */
	public void setPlayerAction(int action) {
		if (playerAction != action && nowSpx != null) {
			if (playerAction == PALYER_ACTION_ATTACK
					|| playerAction == PALYER_ACTION_AIR) {
				nowSpx.setDrawOnce(false);

				{
					if (playerAction == PALYER_ACTION_ATTACK) {
						super
								.excuteShower("remove","spxonce&jn_attack_" + sKill_now, "");
					}
				}
			}
			playerAction = action;
			switch (action) {
			case PALYER_ACTION_STAND:
				nowSpx.setAction((byte) PALYER_ACTION_STAND_COMM);
				break;
			case PALYER_ACTION_WALK:
				// A non-empty weapon image name selects the armed walk frames.
				if (T.WordNull(bodyCom[WEAPONS][0])) {
					nowSpx.setAction((byte) PALYER_ACTION_WALK_NOSWORD);
				} else {
					nowSpx.setAction((byte) PALYER_ACTION_WALK_SWORD);
				}
				break;
			case PALYER_ACTION_ATTACK:
				nowSpx.setAction((byte) PALYER_ACTION_ATTACK_COMMON);

				nowSpx.setDrawOnce(true);
				if (sKill_now != null) {

					// Places the skill effect at the player's on-screen position given as a
					// percentage of the screen; e.g. screen x 120 on a 240-wide screen gives x=50.
					// The y value comes from the sprite's collision box, not from getY.
					KeyValue kv = new KeyValue("mod=4&layout=1&once=y"
							+ "&transform=" + this.getTransform() + "&spxname="
							+ sKill_now.getSkillSpxName()
							+ "&y="
							+ ((MainCanvas.getLayerManager().getScreenY(((PlayerSpriteCom) nowSpx)
									.getCollidesY(1, 3, 0, 0)) * 100) / Device.Screen_Height)
							+ "&x="
							+ ((MainCanvas.getLayerManager().getScreenX(this
									.getX()) * 100) / Device.Screen_Width)
							+ "");
					MainCanvas.getModScreen().putModToLayer(
							WinMod.getModWithStr(kv), 3);
					if (!T.WordNull(sKill_now
							.getSkillMusic())) {
						KeyValue kv1 = new KeyValue("mod=7&name="
								+ sKill_now.getSkillMusic());
						MainCanvas.getModScreen().putModToLayer(
								WinMod.getModWithStr(kv1), 3);
					}

				}

				// The pet plays its own skill animation whenever the owner starts an attack.
				if (bIsHavePt) {
					pt.setPetKill();
				}

				break;
			case PALYER_ACTION_AIR:
				nowSpx.setAction((byte) PALYER_ACTION_ATTACK_AIR);
				nowSpx.setDrawOnce(true);
				break;
			}
		}
	}

	private void setFanji() {
		OsPKMe = new GenSprite("fanj_wjh");
	}

	public void setShanb(int istat) {
		if (istat == 1) {
			excuteShower("add", "spxonce&shanb", "x=0&y=-50&transform=0");
		}
	}
	public void setBaoj(int istat) {
		if (istat == 1) {
			excuteShower("add", "spxonce&baoj", "x=0&y=-50&transform=0");
		}
	}

	public boolean isFindWay() {
		return findWay != null;
	}

	/**
	 * Attack and air actions only advance the animation until it ends. Otherwise an active A* walk
	 * drives movement while in the game state, and Go uses dx/dy in every other case.
	 */
	public void updateSprite() {
		if (nowSpx != null) {
			if (getPlayerAction() == PALYER_ACTION_ATTACK
					|| getPlayerAction() == PALYER_ACTION_AIR) {
				fightUpdate();
			} else {
				if (findWay != null && MainCanvas.getGameState() == Constant.GAME_STATE_GAME) {
					findWay.updateFindWay();
				} else {
					 Go();
				}
				update();
			}
			if (aidPlayer != null) {
				updateAidPlayer();
			}
		}
		// no direction key held
		if (!MainCanvas.input.isKeyKept(Key.GAME_DIR)) {
			dx = 0;
			dy = 0;
		}
	}
	
	public void findWay(int x, int y) {
		findWay(x, y, null);
	}

	/**
	 * Starts a new A* walk over the background's collision grid and cell size; this player
	 * receives each step through setMoveWay and the end through theFindWayOver or theFindWayError.
	 */
	public void findWay(int x, int y, FindWayToDoLinstering fwtdl) {
		findWay = new FindWayAStar(this,fwtdl);
		findWay.setMoveEndPoint(x, y, MainCanvas.getLayerManager()
				.getGameBackground().getMapcW(), MainCanvas.getLayerManager()
				.getGameBackground().getMapcH(), MainCanvas.getLayerManager()
				.getGameBackground().intaCon6, 16);
	}

	/**
	 * Only one direction is applied per call, checked in the order left, right, up, down; with no
	 * direction key held the player stands facing its last horizontal direction.
	 */
	public void keyPressed(int key) {
		if (MainCanvas.isKeyable()) {
			if (!MainCanvas.input.isKeyKept(Key.GAME_DIR)) {
				setPlayerAction(PALYER_ACTION_STAND);
				standFrameSequence();
			} else {
				if (MainCanvas.input.isKeyKept(Key.GAME_LEFT)) {
					goLeft();
				} else if (MainCanvas.input.isKeyKept(Key.GAME_RIGHT)) {
					goRight();
				} else if (MainCanvas.input.isKeyKept(Key.GAME_UP)) {
					goUp();
				} else if (MainCanvas.input.isKeyKept(Key.GAME_DOWN)) {
					goDown();
				} else if (MainCanvas.input.isKeyKept(Key.NUM9)) {
					HightTarget.getInstance().iTimes++;
				}
				HightTarget.getInstance().iTimes = 1;
			}

		}
	}

	private void goLeft() {
		setPlayerAction(PALYER_ACTION_WALK);
		dx = -16;
		leftFrameSequence();
	}

	private void goRight() {
		setPlayerAction(PALYER_ACTION_WALK);
		dx = 16;
		rightFrameSequence();
	}

	private void goUp() {
		setPlayerAction(PALYER_ACTION_WALK);
		dy = -16;
		upFrameSequence();
	}

	private void goDown() {
		setPlayerAction(PALYER_ACTION_WALK);
		dy = 16;
		downFrameSequence();
	}

	/**
	 * Moves another player from a queued plan: iOtherPlayerMoveState2 (1 to 4) picks a diagonal,
	 * iNum1 steps go diagonally, then iNum2 steps go along one axis chosen by
	 * iOtherPlayerMoveState (2 horizontal, 3 vertical). Example: iNum1=2, iNum2=3, state2=1,
	 * state=2 gives two steps of (16,16), then three of (16,0), then the plan resets.
	 */
	public void updateOtherSprite() {
		if (nowSpx != null) {
			// In fight or while attacking or counter-attacking, the stored position is synced from
			// the sprite and any queued plan is dropped.
			if (iFightState >= 2 || getPlayerAction() == PALYER_ACTION_ATTACK
					|| getPlayerAction() == PALYER_ACTION_AIR || bPKMe) {
				setIX(getX());
				setIY(getY());
				iCount2 = 0;
				iCount = 0;
				iNum1 = 0;
				iNum2 = 0;
				iOtherPlayerMoveState = 0;
				iOtherPlayerMoveState2 = 0;
				fightUpdate();
			} else {
				update();
				if (iOtherPlayerMoveState2 == 0) {
					setPlayerAction(PALYER_ACTION_STAND);
					standFrameSequence();
				} else {
					setPlayerAction(PALYER_ACTION_WALK);
					boolean bMove = false;
					// These locals shadow the dx/dy fields, so remote movement never disturbs the
					// local input step.
					int dx = 0;
					int dy = 0;
					int x = getX();
					int y = getY();
					if (iCount % 1 == 0) {
						iCount2++;
						bMove = true;
					}
					iCount++;
					switch (iOtherPlayerMoveState2) {
					case 1:
						setPlayerAction(PALYER_ACTION_WALK);
						dx = 16;
						dy = 16;
						rightFrameSequence();
						break;
					case 2:
						setPlayerAction(PALYER_ACTION_WALK);
						dx = 16;
						dy = -16;
						rightFrameSequence();
						break;
					case 3:
						setPlayerAction(PALYER_ACTION_WALK);
						dx = -16;
						dy = 16;
						leftFrameSequence();
						break;
					case 4:
						setPlayerAction(PALYER_ACTION_WALK);
						dx = -16;
						dy = -16;
						leftFrameSequence();
						break;
					}
					if (bMove) {
						if (iCount2 <= iNum1) {
							x += dx;
							y += dy;
							move(dx, dy);
						} else {
							switch (iOtherPlayerMoveState) {
							case 2:
								x += dx;
								move(dx, 0);
								break;
							case 3:
								y += dy;
								move(0, dy);
								break;
							}
						}
						setIX(x);
						setIY(y);
						nowSpx.setX(x);
						nowSpx.setY(y);
						// Once all planned steps are done, every counter returns to zero so the
						// player stands on the next update.
						if (iCount2 >= iNum1 + iNum2) {
							iCount2 = 0;
							iCount = 0;
							iNum1 = 0;
							iNum2 = 0;
							iOtherPlayerMoveState = 0;
							iOtherPlayerMoveState2 = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * An attack or air action plays once and then falls back to standing when its animation
	 * reports it is over.
	 */
	public void fightUpdate() {
		update();
		if (getPlayerAction() == PALYER_ACTION_ATTACK
				|| getPlayerAction() == PALYER_ACTION_AIR) {
			if (nowSpx.isDrawOnceOver()) {
				nowSpx.setDrawOnce(false);
				setPlayerAction(PALYER_ACTION_STAND);
			}

		}
	}

	
	/**
	 * Standing is chosen when there is no step. A step into a map event cell that returns true is
	 * cancelled. Otherwise the move is applied, the view follows, and the move is undone if it
	 * lands on a blocking cell after the background has loaded.
	 */
	public void Go() {
			int  x = getX();
			int  y = getY();
			
			standFrameSequence();
			
	        if (dx == 0 && dy == 0) {
	            setPlayerAction(PALYER_ACTION_STAND);
	        } else {
	        	// Both components are scaled by Math.sin(45), with the argument in radians, about
	        	// 0.85, so a diagonal step of 16 becomes (int)(16*0.85) = 13 on each axis.
	        	if(dx!=0 && dy!=0){
	        		dx = (int) (dx * Math.sin(45));
	        		dy = (int) (dy * Math.sin(45));
	        	}
	            if (!findCallTest(dx + x, dy + y)) {
					x += dx;
					y += dy;
	                setIX(x);
	                setIY(y);
					move(dx, dy);
					MainCanvas.getLayerManager().moveViewWindow(x, y, 24, 36);
					if (MainCanvas.getLayerManager().getGameBackground().isLoadGameBackground &&collidesWith(iDirection)) {
						x -= dx;
						y -= dy;
						move(-dx, -dy);
						dx = 0;
						dy = 0;
		                setIX(x);
		                setIY(y);
					}
					// Example: with iLastX = 1 and iMoveDistance = 80, reaching x = 82 exceeds 81,
					// so event 101 is sent and 82 becomes the new reference.
					if (x > (iLastX + iMoveDistance) || x < (iLastX - iMoveDistance) || y > (iLastY + iMoveDistance) || y < (iLastY - iMoveDistance)) {
						iLastX = x;
						iLastY = y;
						UIDriver.getInstance().processEvent(101, x, +y + "");
					}
					if(this != DownLoadObj.getMyPlayerSprite()){
					}
				}else{
				dx = 0;
				dy = 0;
				}
			}

	}

	/**
	 * Returns true only when entering a new cell whose event value, taken from eventList at cell
	 * index minus 1, is in 80 to 89 and whose script returns a true Bool. When that happens while
	 * iFightState is -1, the PK fight is stopped and a message is shown. The cell index is row
	 * times map width plus column.
	 */
	private boolean findCallTest(int x, int y) {
		boolean bisCallError = false;
		int currentCall = -1;

		int column = x / MainCanvas.getLayerManager().getGameBackground().getMapcW();
		int row = y / MainCanvas.getLayerManager().getGameBackground().getMapcH();
		int i = MainCanvas.getLayerManager().getGameBackground().getMapW() * row + column;

		if (i < MainCanvas.getLayerManager().getGameBackground().getEventList().length
				&& i - 1 >= 0) {
            currentCall = MainCanvas.getLayerManager().getGameBackground().getEventList()[i - 1];
		}
		// an event fires only once per cell entered
		if (iOldCellPos == i) {
			currentCall = -1;
		} else {
			iOldCellPos = i;
		}
		// Scripts run only when the tested point differs from the last tested point, so calling
		// again with the same target does not fire the event twice.
		if (x > iLastCallTestX || x < iLastCallTestX || y > iLastCallTestY || y < iLastCallTestY) {
			iLastCallTestY = y;
			iLastCallTestX = x;
			if (currentCall < 100 || currentCall > 127) {
				if (currentCall >= 80 && currentCall <= 89) {

					Object obj = Interpreter.getInstance().start(null, String.valueOf(currentCall));
					if (obj != null) {
						if (((Bool) obj).getVal()) {
							bisCallError = true;
							if (iFightState == -1) {
								MainCanvas.setiRequestZero(0);
								MainCanvas.getInstance().setKeyable(true);
								((FightPKManager) FightNet.getInstance()
										.getFightManage()).clearPKPlayer();
								FightNet.getInstance().getFightManage()
										.stopFight();
								BeepMsgLayer.getInstance().addBeep(
										"亲:请不要选择这个角度来PK呢!");
							}
						}
					}
				}
			}
		}
		return bisCallError;
	}

	/**
	 * Only turns the sprite left or right toward the destination; purely vertical offsets leave
	 * the facing as it is.
	 */
	public void initPlayerDirection(int iDestinationX, int iDestinationY) {
		int offsetX = iDestinationX - getIX();
		int offsetY = iDestinationY - getIY();
		if (offsetX != 0 || offsetY != 0) {
			if (Debug.getIsDebug())
				System.out.println("offsetX=====" + offsetX);
			if (offsetX > 0) {
				rightFrameSequence();
			} else if (offsetX < 0) {
				leftFrameSequence();
			}
			if (Debug.getIsDebug())
				System.out.println("getTransform ================"
						+ getTransform());

		}
	}

	/**
	 * Stats are re-parsed only when the memory note's serial changes. Each setter can then trigger
	 * a popup, so health, level and experience effects appear exactly once per change.
	 */
	protected void update() {
		if (nowSpx != null) {
			nowSpx.update();
		}
		if (memNote != null) {
			if (beforeUpMemID != memNote.getSerialID()) {
				beforeUpMemID = memNote.getSerialID();
			setiUserPhysical(Integer.parseInt(getMemParInfo(PAR_USERPHYSICAL)));
			setiUserMaxPhysical(Integer
					.parseInt(getMemParInfo(PAR_USERMAXPHYSICAL)));
			setiUserSprit(Integer.parseInt(getMemParInfo(PAR_USERSPRIT)));
			setiUserMaxSprit(Integer.parseInt(getMemParInfo(PAR_USERMAXSPRIT)));
			setILiven(Integer.parseInt(getMemParInfo(PAR_USERLIVEN)));
			setIUserExp(Integer.parseInt(getMemParInfo(PAR_USEREXP)));
			setIUserMaxExp(Integer.parseInt(getMemParInfo(PAR_USERMAXEXP)));

		}
		}
	}

	/**
	 * Outside fights the aid character is pulled back onto the iAllowsRadius circle when it
	 * strays, using the factor from MathUtil.Proportion, and walks while being pulled. It turns to
	 * face this player only on ticks where this player's x changed. In fights it is forced to
	 * stand unless attacking.
	 */
	private void updateAidPlayer() {
		if (aidPlayer != null) {
			aidPlayer.fightUpdate();
			if (MainCanvas.getGameState() != Constant.GAME_STATE_FIGHT) {
				if (!MathUtil.isDotInRound(aidPlayer.getIX(), aidPlayer.getIY(), getIX(), getIY(), iAllowsRadius)) {
					double iproportion = MathUtil.Proportion(getIX(), getIY(), aidPlayer.getIX(), aidPlayer.getIY(), iAllowsRadius);
					int it = (aidPlayer.getX() - getIX()) > 0 ? -1 : 1;
					int iPetx = (int) (((aidPlayer.getX() - getIX()) * iproportion) + getIX()) + it;
					int iPety = (int) (((aidPlayer.getY() - getIY()) * iproportion) + getIY()) + it;
					aidPlayer.iX = iPetx;
					aidPlayer.iY = iPety;
					aidPlayer.nowSpx.setX(iPetx);
					aidPlayer.nowSpx.setY(iPety);
					aidPlayer.setPlayerAction(aidPlayer.PALYER_ACTION_WALK);
				} else {
					aidPlayer.setPlayerAction(aidPlayer.PALYER_ACTION_STAND);
				}

				if (iSynOldIX != getIX()) {
					if ((aidPlayer.getX() - getIX()) > 0) {
						aidPlayer.setTransform(LEFT);
					} else {
						aidPlayer.setTransform(RIGHT);
					}
				}
				iSynOldIX = getIX();
			} else {
				if ((aidPlayer.getPlayerAction() != aidPlayer.PALYER_ACTION_AIR)
						&& (aidPlayer.getPlayerAction() != aidPlayer.PALYER_ACTION_ATTACK)) {
					aidPlayer.setPlayerAction(aidPlayer.PALYER_ACTION_STAND);
				}
			}
		}
	}

	/**
	 * Maps the caller's value to the sprite's transform: 0 becomes 2 and anything else becomes 0;
	 * getTransform applies the same mapping back.
	 */
	public void setTransform(int index) {
		if (index == 0) {
			index = 2;
		} else {
			index = 0;
		}
		if (nowSpx.getTransform() != index) {
			nowSpx.setTransform((byte) index);
		}
	}

	public int getTransform() {
		int index = nowSpx.getTransform();
		if (index == 0) {
			index = 2;
		} else {
			index = 0;
		}
		return index;
	}

	private void move(int dx, int dy) {
		if (nowSpx != null) {
			nowSpx.move(dx, dy);
		}
	}

	/**
	 * The sprite's position wins over the stored iX/iY, which can lag behind during walk
	 * animation; the stored value is used only before a sprite exists.
	 */
	@Override
	public int getY() {
		int y = getIY();
		if (nowSpx != null) {
			y = nowSpx.getY();
		}
		return y;
	}

	@Override
	public int getX() {
		int x = getIX();
		if (nowSpx != null) {
			x = nowSpx.getX();
		}
		return x;
	}


	public boolean collidesWith(int iDirection) {
		boolean isCollides = false;
		if (collidesWithMap(MainCanvas.getLayerManager().getGameBackground()
				.getCollides(), iDirection)) {
			isCollides = true;
		}
		return isCollides;
	}

	/**
	 * Near a blocked cell, picks which way to slide: 3 when the cell above is blocked and the one
	 * below is open, 2 in the reverse case. Direction 0 also looks at the column to the left and
	 * direction 1 at the column to the right. Top and bottom rows force 3 and 2, and any other
	 * input direction is returned unchanged.
	 */
	public int getDirectionBySlide(int sp_x, int sp_y, int iDirection) {
		int sp_col = sp_x
				/ MainCanvas.getLayerManager().getGameBackground().getMapcW();
		int sp_row = sp_y
				/ MainCanvas.getLayerManager().getGameBackground().getMapcH();
		int[][] colliderMapData = MainCanvas.getLayerManager()
				.getGameBackground().getCollides();

		int map_row = MainCanvas.getLayerManager().getGameBackground().getMapH();
		int map_col = MainCanvas.getLayerManager().getGameBackground().getMapW();
		if (iDirection == 0) {
			// In the edge column the neighbour column is skipped, since it would fall outside the
			// grid.
			if (sp_col == 0) {
				if (sp_row == 0) {
					iDirection = 3;
				} else if (sp_row >= map_row - 1) {
					iDirection = 2;
				} else {
					if (colliderMapData[sp_row - 1][sp_col] != 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						iDirection = 3;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] != 0) {
						iDirection = 2;
					}
				}
			} else {
				if (sp_row == 0) {
					iDirection = 3;
				} else if (sp_row >= map_row - 1) {
					iDirection = 2;
				} else {
					if (colliderMapData[sp_row - 1][sp_col] != 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						iDirection = 3;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] != 0) {
						iDirection = 2;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						if (colliderMapData[sp_row - 1][sp_col - 1] != 0
								&& colliderMapData[sp_row + 1][sp_col - 1] == 0) {
							iDirection = 3;
						} else if (colliderMapData[sp_row - 1][sp_col - 1] == 0
								&& colliderMapData[sp_row + 1][sp_col - 1] != 0) {
							iDirection = 2;
						}
					}
				}
			}
		} else if (iDirection == 1) {
			if (sp_col == map_col - 1) {
				if (sp_row == 0) {
					iDirection = 3;
				} else if (sp_row >= map_row - 1) {
					iDirection = 2;
				} else {
					if (colliderMapData[sp_row - 1][sp_col] != 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						iDirection = 3;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] != 0) {
						iDirection = 2;
					}
				}
			} else {
				if (sp_row == 0) {
					iDirection = 3;
				} else if (sp_row >= map_row - 1) {
					iDirection = 2;
				} else {
					if (colliderMapData[sp_row - 1][sp_col] != 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						iDirection = 3;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] != 0) {
						iDirection = 2;
					} else if (colliderMapData[sp_row - 1][sp_col] == 0
							&& colliderMapData[sp_row + 1][sp_col] == 0) {
						if (colliderMapData[sp_row - 1][sp_col + 1] != 0
								&& colliderMapData[sp_row + 1][sp_col + 1] == 0) {
							iDirection = 3;
						} else if (colliderMapData[sp_row - 1][sp_col + 1] == 0
								&& colliderMapData[sp_row + 1][sp_col + 1] != 0) {
							iDirection = 2;
						}
					}
				}
			}
		}
		return iDirection;
	}

	/**
	 * Being outside the map, with margins of 36 pixels above and 12 pixels on each side of the
	 * foot point, counts as a collision. Inside, any non-zero value in the grid cell under the
	 * foot point blocks.
	 */
	public boolean collidesWithMap(int[][] intaCon6, int iDirection) {
		boolean isCollides = false;

		if (nowSpx.getY() - 36 >= 0
				&& nowSpx.getX() - 12 >= 0
				&& nowSpx.getY() < MainCanvas.getLayerManager().getGameBackground().getMapH()* MainCanvas.getLayerManager().getGameBackground()
						.getMapcH()
				&& nowSpx.getX() + 12 < MainCanvas.getLayerManager().getGameBackground().getMapW() * MainCanvas.getLayerManager().getGameBackground()
						.getMapcW()) {
			int nowSpxCellY = nowSpx.getY() / MainCanvas.getLayerManager().getGameBackground().getMapcH();
			int nowSpxCellX = nowSpx.getX() / MainCanvas.getLayerManager().getGameBackground().getMapcW();
			if (intaCon6[nowSpxCellY][nowSpxCellX] != 0) {
				isCollides = true;
			}
		} else {
			isCollides = true;
		}

		return isCollides;
	}

	public int getPlayerLastState() {
		return iStateTrans;
	}

	public void drawName(Graphics g) {
		g.setColor(0xFFFF00);
		g.drawString(sName, getX(), getY() - getHeight(),
				Graphics.HCENTER | Graphics.BOTTOM);
	}


	/**
	 * The aid is painted first so it sits beneath. Other players' bodies depend on display setting
	 * GameConfig.OTHER_USER and PetOpitimzation <= 1, and their level and name on setting GameConfig.PLAYER_NAME and PetOpitimzation <= 2.
	 */
	@Override
	public void paint(Graphics g) {
		if (aidPlayer != null) {
			aidPlayer.paint(g);
		}
		// Builds the sprite lazily so a player created without a paint-ready sprite still appears
		// on the first frame.
		if (nowSpx == null) {
			initPlayerSpx();
		}

		// The local player's body is always drawn; other players depend on the display settings
		// described above.
		if (this == DownLoadObj.getMyPlayerSprite()) {
			nowSpx.draw(g);
		} else if (GameConfig.byteDisSet == null
				|| GameConfig.byteDisSet[GameConfig.OTHER_USER] == 1) {
			if (GameConfig.PetOpitimzation <= 1) {
				nowSpx.draw(g);
			}

		}

		// The counter-attack marker is created on the first frame bPKMe is seen and drawn from the
		// following frame on.
		if (bPKMe) {
			if (OsPKMe != null) {
				OsPKMe.draw(g, getX(), getY() - getHeight() - 20);
			} else {
				setFanji();
			}
		}

		// Level and name are skipped for the local player, for the highlighted target and once
		// iFightState reaches 2.
		if (nowSpx != null && (GameConfig.byteDisSet == null || GameConfig.byteDisSet[GameConfig.PLAYER_NAME] == 1) && iFightState < 2 && this != DownLoadObj.getMyPlayerSprite() && HightTarget.getInstance().getHightSprite() != this) {
			if (GameConfig.PetOpitimzation <= 2) {
				g.setColor(0xFFFF00);
				g.drawString("Lv" + iLiven,  getX() - (getWidth() >> 2), getY() - getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
				g.drawString(sName, getX() - (getWidth() >> 3), getY() - getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			}

		}
		if (iUserPhysical == 0 && imgSiWang != null) {
			g.drawImage(imgSiWang, getIX(), getIY() - getHeight() - 10, Graphics.HCENTER | Graphics.BOTTOM);
		}

		if (FightNet.getInstance().getFightManage() != null && FightNet.getInstance().getFightManage().getNowBattlePlayer() == this) {
			drawXueTiao(g);
		}
		super.paint(g);
	}

	/**
	 * Builds the two bar pictures on first use, then writes "current/max" health on the front one
	 * every frame.
	 */
	public void drawXueTiao(Graphics g) {
		if (wm_1 == null) {
			wm_1 = new WinModPic();
			wm_1.setSPicName("xzui_guaiwd");

			wm_2 = new WinModPic();
			wm_2.setSPicName("xzui_guaiwx");

		}
		wm_2.setsper(iUserPhysical + "/" + iUserMaxPhysical);
		wm_1.draw(g, getX() - 25, getY() - getHeight() - 20);
		wm_2.draw(g, getX() - 25, getY() - getHeight() - 20);
	}

	public void setiLastX(int iX) {
		this.iLastX = iX;
	}

	public void setiLastY(int iY) {
		this.iLastY = iY;
	}

	/**
	 * The walk is always stopped, but movement state is reset only when bFindOver is set; remote
	 * players also lose their queued step plan.
	 */
	public void overFindWay() {
		if (findWay != null) {
			findWay.findWayStop();
		}
		if (bFindOver) {
			isFineStatus = false;
			isDestination = false;
			bFindWay = false;
			standFrameSequence();
			dx = dy = 0;
			iDirection = 0;
			setPlayerAction(PALYER_ACTION_STAND);
            if (this != DownLoadObj.getMyPlayerSprite()){
                 iCount2 = 0;
                 iCount = 0;
                 iNum1 = 0;
                 iNum2 = 0;
                 iOtherPlayerMoveState = 0;
                 iOtherPlayerMoveState2 = 0;
            }	
		}
	}

	/**
	 * Sets the left bit and clears the right one; e.g. iDirection 3 (up and right) becomes 3|4 =
	 * 7, then 7-2 = 5 (up and left).
	 */
	public void leftFrameSequence() {
		setTransform(LEFT);
		iDirection = iDirection | PLAYERGO_LEFT;
		if ((iDirection & PLAYERGO_RIGHT) != 0) {
			iDirection = iDirection - PLAYERGO_RIGHT;
		}
	}

	public void rightFrameSequence() {
		setTransform(RIGHT);
		iDirection = iDirection | PLAYERGO_RIGHT;
		if ((iDirection & PLAYERGO_LEFT) != 0) {
			iDirection = iDirection - PLAYERGO_LEFT;
		}

	}

	/**
	 * Only changes the transform when currently facing exactly LEFT or RIGHT, so an up or down
	 * facing is not turned again.
	 */
	public void upFrameSequence() {
		if (getTransform() == LEFT) {
			setTransform(LEFT_UP);
		} else if (getTransform() == RIGHT) {
			setTransform(RIGHT_UP);
		}
		iDirection = iDirection | PLAYERGO_UP;
		if ((iDirection & PLAYERGO_DOWN) != 0) {
			iDirection = iDirection - PLAYERGO_DOWN;
		}

	}

	public void downFrameSequence() {
		if (getTransform() == LEFT) {
			setTransform(LEFT_DOWN);
		} else if (getTransform() == RIGHT) {
			setTransform(RIGHT_DOWN);
		}
		iDirection = iDirection | PLAYERGO_DOWN;
		if ((iDirection & PLAYERGO_UP) != 0) {
			iDirection = iDirection - PLAYERGO_UP;
		}


	}

	/**
	 * Restores a plain left or right facing from the direction bits, dropping any up or down tilt
	 * the walk added.
	 */
	public void standFrameSequence() {
		if ((iDirection & PLAYERGO_LEFT) != 0) {
			if (getTransform() != LEFT) {
				setTransform(LEFT);
			}
		} else if ((iDirection & PLAYERGO_RIGHT) != 0) {
			if (getTransform() != RIGHT) {
				setTransform(RIGHT);
			}
		}
	}

	public String getsLID() {
		return slID;
	}

	public void setsLID(String lID) {
		slID = lID;
	}

	public void setsJob(String sJob) {
		this.sJob = sJob;
	}

	@Override
	public String getsJob() {
		return sJob;
	}

	/**
	 * A y beyond the map height is replaced by a random row value from Rand.getRnd(8, 12), retried
	 * until the background reports no collision.
	 */
	public void setIY(int iY) {
		if (iY > (MainCanvas.getLayerManager().getGameBackground().getMapH() * MainCanvas.getLayerManager()
				.getGameBackground().getMapcH())) {
			iY = Rand.getRnd(8, 12)* 16;
			while (MainCanvas.getLayerManager().getGameBackground()
					.isCellInCollision(iX, iY / MainCanvas.getLayerManager().getGameBackground().getMapcW())) {
				iY = Rand.getRnd(8, 12) * MainCanvas.getLayerManager().getGameBackground().getMapcH();
			}
		}
		this.iY = iY;
	}

	/**
	 * An x beyond the map width is replaced with Rand.getRnd(8, 12) * 16 and logged; x of 0 or
	 * less becomes 10.
	 */
	public void setIX(int iX) {
		if (iX > (MainCanvas.getLayerManager().getGameBackground().getMapW() * MainCanvas.getLayerManager()
				.getGameBackground().getMapcW())) {
			iX = Rand.getRnd(8, 12) * 16;
			DebugException.catchException(" 位置越界已经修复.......SUID=="+slID);
		} else if (iX <= 0) {
			iX = 10;
		}
		this.iX = iX;
	}

	public void setiUserMaxPhysical(int iUserMaxPhysical) {
		this.iUserMaxPhysical = iUserMaxPhysical;
	}

	/**
	 * Records the change before storing the new value so setUserBloodImage can show it; a change
	 * of zero shows nothing.
	 */
	public void setiUserPhysical(int iUserPhysical) {
		if (this.iUserPhysical != -100) {
			iUserDifferencePhysical = iUserPhysical - this.iUserPhysical;
			if (iUserDifferencePhysical != 0) {
				setUserBloodImage();
			}

		}

		this.iUserPhysical = iUserPhysical;
	}

	public void setiUserSprit(int iUserSprit) {
		this.iUserSprit = iUserSprit;
	}

	public void setiUserMaxSprit(int iUserMaxSprit) {
		this.iUserMaxSprit = iUserMaxSprit;
	}

	public void setiSama(int iSama) {
		this.iSama = iSama;
	}

	public void setiSide(int iSide) {
		this.iSide = iSide;
	}

	public void setiSex(int iSex) {
		this.iSex = iSex;
	}

	public void setiJob(int iJob) {
		this.iJob = iJob;
	}

	public void setsName(String sUserName) {
		this.sName = sUserName;
	}

	@Override
	public int getIY() {
		return iY;
	}

	@Override
	public int getIX() {

		return iX;
	}

	public int getiUserMaxPhysical() {
		return iUserMaxPhysical;
	}

	public int getiUserPhysical() {
		return iUserPhysical;
	}

	public int getiUserSprit() {
		return iUserSprit;
	}

	public int getiUserMaxSprit() {
		return iUserMaxSprit;
	}

	public int getiSama() {
		return iSama;
	}

	public int getiSide() {
		return iSide;
	}

	public int getiSex() {
		return iSex;
	}

	public int getiJob() {
		return iJob;
	}

	public String getsName() {
		return sName;
	}

	public boolean FindRoadStatus(int x, int y) {
		return (x == getIX()) && (y == getIY());
	}

	public int getIJieYi() {
		return iJieYi;
	}

	public void setIJieYi(int jieYi) {
		iJieYi = jieYi;
	}

	public int getITeam() {
		return iTeam;
	}

	public void setITeam(int team) {
		iTeam = team;
	}

	public int getIGroup() {
		return iGroup;
	}

	public void setIGroup(int group) {
		iGroup = group;
	}


	@Override
	public String getName() {
		return sName;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	public int getILiven() {
		return iLiven;
	}

	/**
	 * Plays the level-up effect only for other players and only when the level rises.
	 */
	public void setILiven(int liven) {
		if (liven > iLiven && DownLoadObj.getMyPlayerSprite() != this) {
			super.excuteShower("add", "spxonce&wanjsj", "x=0&y=0");
		}
		iLiven = liven;
	}

	public String getSFightObjKey() {
		return sFightObjKey;
	}

	public void setSFightObjKey(String fightObjKey) {
		sFightObjKey = fightObjKey;
	}

	public int getIAngry() {
		return iAngry;
	}

	public void setIAngry(int angry) {
		iAngry = angry;
	}

	public int getIUserMaxExp() {
		return iUserMaxExp;
	}

	public void setIUserMaxExp(int userMaxExp) {
		iUserMaxExp = userMaxExp;
	}

	public int getIUserExp() {
		return iUserExp;
	}

	/**
	 * Gains of 3 or more show a floating experience number; smaller gains and losses are silent.
	 */
	public void setIUserExp(int userExp) {
		if (iUserExp != -1000) {
			int beeExp = userExp - iUserExp;
			if (beeExp > 2) {
				super.excuteShower("add", "mod&mod=1&sty=ps|exp1.png|经W验+0123456789&wod=经W验+" + beeExp, "x="+ (-(getWidth() >> 1) - 32) + "&y=-20");
			}
		}
		iUserExp = userExp;

	}

	public int getIUserDifferencePhysical() {
		return iUserDifferencePhysical;
	}

	public int getIUseAngry() {
		return iUseAngry;
	}

	public void setIUseAngry(int useAngry) {
		iUseAngry = useAngry;
	}

	public int getIStation() {
		return iStation;
	}

	public void setIStation(int station) {
		iStation = station;
	}

	/**
	 * Entries are "name|k"; an existing entry for the same skill is replaced in its old position,
	 * and a new one is appended. E.g. ["a|1","b|2"] with ("a",5) gives ["a|5","b|2"].
	 */
	public void updateBuffSkill(String skillname, int k) {
		if (v_buff_Skill == null) {
			v_buff_Skill = new Vector<String>();
		}
		int ii = -1;
		for (int i = 0; i < v_buff_Skill.size(); i++) {
			String element = v_buff_Skill.elementAt(i);
			String skill = T.split(element, "|")[0];
			if (skill.equals(skillname)) {
				v_buff_Skill.removeElement(element);
				ii = i;
				break;
			}
		}
		if (ii == -1) {
			v_buff_Skill.addElement(skillname + "|" + k);
		} else {
			v_buff_Skill.insertElementAt(skillname + "|" + k, ii);
		}
	}

	/**
	 * Removes only the first entry whose name part matches; other entries keep their order.
	 */
	public void removeBuffSkill(String skillname) {
		if (v_buff_Skill == null) {
			v_buff_Skill = new Vector<String>();
		}
		for (int i = 0; i < v_buff_Skill.size(); i++) {
			String element = v_buff_Skill.elementAt(i);
			String skill = T.split(element, "|")[0];
			if (skill.equals(skillname)) {
				v_buff_Skill.removeElement(element);
				break;
			}
		}
	}

	@Override
	public int getNowX() {
		return getIX();
	}

	@Override
	public int getNowY() {
		return getIY();
	}

	/**
	 * Called for each A* step: a triggering event cell stops the walk, otherwise the position,
	 * view and 80-pixel move event are updated just as in Go.
	 */
	@Override
	public void setMoveWay(int x, int y) {
		if (!findCallTest(x, y)) {
			setIX(x);
			setIY(y);
			nowSpx.setX(x);
			nowSpx.setY(y);
			MainCanvas.getLayerManager().moveViewWindow(getX(), getY(), 24, 36);
			if (x > (iLastX + 80) || x < (iLastX - 80) || y > (iLastY + 80) || y < (iLastY - 80)) {
				iLastX = x;
				iLastY = y;
				UIDriver.getInstance().processEvent(101, x, + y + "");
			}
		} else {

			findWay.findWayStop();
		}
	}

	@Override
	public void setMoveDirection(int direction) {
		// Tests bits 4 and 0x10, not the PLAYERGO values; bit 4 wins when both are set.
		if ((direction & 4) != 0) {
			rightFrameSequence();
		} else if ((direction & 0x10) != 0) {
			leftFrameSequence();
		}
		setPlayerAction(PALYER_ACTION_WALK);

	}

	/**
	 * Clearing findWay makes updateSprite fall back to Go on the next tick.
	 */
	@Override
	public void theFindWayOver() {
		setPlayerAction(PALYER_ACTION_STAND);
		findWay = null;
		iDirection = 0;

	}

	@Override
	public void theFindWayError() {
		setPlayerAction(PALYER_ACTION_STAND);
		
		findWay = null;
		iDirection = 0;
	}

	public int getPlayerAction() {
		return playerAction;
	}

	/**
	 * The list starts with room for 7 skills and grows as needed. For the local player the fight
	 * skill setup is rerun after every addition.
	 */
	public void setSkillToPlayer(SkillInfo skill) {
		if (skillVector == null) {
			skillVector = new Vector<SkillInfo>(7);
		}
		skillVector.addElement(skill);
		if (DownLoadObj.getMyPlayerSprite() == this) {
			FightManager.initUserSkill(this);
		}
	}

	public Vector<SkillInfo> getSkillVector() {
		if (skillVector == null) {
			skillVector = new Vector<SkillInfo>(7);
		}
		return skillVector;
	}

	public int getAttackBase() {
		return attackBase;
	}

	public void setAttackBase(int attackBase) {
		this.attackBase = attackBase;
	}

	public int getDefBase() {
		return defBase;
	}

	public void setDefBase(int defBase) {
		this.defBase = defBase;
	}

	public MemoryForUserUtil.UtilNote getMemNote() {
		return memNote;
	}

	public void setMemNote(MemoryForUserUtil.UtilNote playMemNote) {
		this.memNote = playMemNote;
	}

	/**
	 * Returns null when no memory note is attached; the key is then looked up in the shared
	 * MemoryForUserUtil instance.
	 */
	public String getMemParInfo(String psr) {
		return memNote != null ? MemoryForUserUtil.getInstance()
				.getParameterForArg(psr, true) : null;
	}

	public SkillInfo getsKill_now() {
		return sKill_now;
	}

	public void setsKill_now(SkillInfo sKill_now) {
		this.sKill_now = sKill_now;
	}

	/**
	 * Splits the angle into eight 45-degree sectors centred on 0 (right), 90 (down), ±180 (left)
	 * and -90 (up); diagonal sectors apply two steps, so both dx and dy are set.
	 */
	@Override
	public void radTouch(double rad) {
		if (-22.5 <= rad && rad < 22.5) {
			goRight();
		} else if (22.5 <= rad && rad < 67.5) {
			goRight();
			goDown();
		} else if (67.5 <= rad  && rad < 112.5) {
			goDown();
		} else if (112.5 <= rad  && rad < 157.5) {
			goDown();
			goLeft();
		} else if (157.5 <= rad || rad <= -157.5) {
			goLeft();
		} else if (-22.5 >= rad  && rad > -67.5) {
		goUp();
		goRight();
	} else if (-67.5 >= rad  && rad > -112.5) {
		goUp();
	} else if (-112.5 >= rad  && rad > -157.5) {
		goUp();
		goLeft();
	}
		HightTarget.getInstance().iTimes = 1;
	}

	@Override
	public void radOver() {
		setPlayerAction(PALYER_ACTION_STAND);
		standFrameSequence();
	}

}
