/*
 * Drives one ground monster each frame and draws it. updateMonsterSprite chooses among four paths:
 * only animating while in its own battle or while dead, chasing the local player inside the alert
 * radius, starting a battle on contact, or wandering and idling by monsterType. paint builds
 * nowSpx lazily, draws the death effect, hides the corpse, then blinks it before revival or
 * removal. setBMonsterDie switches between these states. The route search gets this monster as its
 * FindWayInterface, and theFindWayOver and theFindWayError clear findWay so a new route can start.
 * The static bisFight flag is shared by every monster, so only one can start a battle at a time.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.debug.Debug;
import com.game.engine.device.Device;
import com.game.engine.fight.FightManager;
import com.game.engine.util.KeyValue;
import com.game.engine.util.Rand;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.soltevo.FightNet;
import com.page.WinMod;
import com.page.WinModPic;
import com.raldabex.AIScript;
import com.raldabex.FindWayAStar;
import com.raldabex.FindWayInterface;
import com.util.Constant;
import com.util.DebugException;
import com.util.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 地面怪
 */
public class MonsterSprite extends Sprite implements FindWayInterface {
	/**
	 * Transform indices passed to setTransform; every left-facing variant is 0 and every
	 * right-facing one is 2, so diagonal directions collapse onto two facings.
	 */
	public static final int LEFT = 0;

	public static final int LEFT_DOWN = 0;

	public static final int LEFT_UP = 0;

	public static final int RIGHT = 2;

	public static final int RIGHT_DOWN = 2;

	public static final int RIGHT_UP = 2;

	private static final int flopSize = 70;

	private String _objectId;

	private int iX;

	private int iY;

	// 本身属性
	protected int iLevel = 0; // 等级

	public int iScopePatrol = 0; // 巡逻范围值

	private String sName = null; // 名字

	private String sJob = null; // 职位

	private String sObjImg = null; // 图片名

	private String sObjImgBin = null; // 图片标示

	private int jobGroup = 0; // 职业

	protected boolean bRequestImg = false; // 是否请求过IMG图片

	protected boolean bRequestImgBin = false; // 是否请求过Bin图片

	// 性質
	public boolean isActive = false; // 急躁

	/**
	 * Pixels above getY() at which drawName places the name label.
	 */
	public int iMonsterHeight = 48;

	/**
	 * Bit flags tested against MONSTER_TYPE_MOVE, then MONSTER_TYPE_STOP; a value with both bits
	 * wanders, and with neither bit the idle branch of updateMonsterSprite does not even advance
	 * the animation.
	 */
	public byte monsterType = 0x00;

	public static final byte MONSTER_TYPE_STOP = 0x02;

	public static final byte MONSTER_TYPE_MOVE = 0x04;

	public static final byte MONSTER_TYPE_MISSION = 0x08;

	/**
	 * Step size passed to FindWayAStar when a route is created; set to MONSTER_ALLOWS_SPEED while
	 * wandering and MONSTER_ALLOWS_FIGHT while chasing.
	 */
	private double monsterSpeed = 2;

	private final static double MONSTER_ALLOWS_SPEED = 2.0;

	/**
	 * 怪物 动作
	 */
	public static final byte MONSTER_ACTION_STOP = 0;

	public static final byte MONSTER_ACTION_FIGHT = 1;

	public static final byte MONSTER_ACTION_MOVE = 2;

	/**
	 * 怪物主动，移动范围
	 */
	public final static int MONSTER_ALLOWS_RADIUS = 100;

	/**
	 * 怪物移动间隔
	 */
	private final static int MONSTER_ALLOWS_WAIT = 2000;

	// 境界OBJ类型
	private final byte TYPE = 4;

	public String fightNpcKeys = ""; // 开始战斗发送需要的 可以获取怪物信息的 KEYS

	/**
	 * Current values for up to three monsters in the group; setIMonsterPhysical compares them with
	 * the previous triple.
	 */
	private int iMonsterPhysical1 = 0;

	private int iMonsterPhysical2 = 0;

	private int iMonsterPhysical3 = 0;

	/**
	 * Maximums; setIMonsterPhysicalALL also resets the current values to these and derives
	 * iMonsterNum from them.
	 */
	private int iMonsterPhysicalALL1 = 0;

	private int iMonsterPhysicalALL2 = 0;

	private int iMonsterPhysicalALL3 = 0;

	private int iMonsterDifferencePhysical = 0; // 怪物不同体力差值

	private int iMonsterNum = 0; // 怪物数量

	private boolean bMonsterDie = false; // 怪物死亡

	private GenSprite os_DieSpx = null; // 死亡

	private int attackBase = 0; // 物理攻击

	private int defBase = 0; // 物理防御

	/**
	 * 警戒范围
	 */
	private int ALERT_SIZE = 400;

	/**
	 * 攻击范围
	 */
	private final static int FIGHT_SIZE = 40;

	/**
	 * 攻击速度
	 */
	private double MONSTER_ALLOWS_FIGHT = 10;

	/**
	 * Last action given to setMonsterAction; repeated calls with the same action neither restart
	 * the animation nor re-post the fight effect.
	 */
	private int iAction = MONSTER_ACTION_STOP;

	/**
	 * When true, the end of the death sequence removes this monster from DownLoadObj's monster
	 * table and scatters flopObj instead of reviving it.
	 */
	private boolean bisDidHide = false;

	/**
	 * 正在战斗
	 */
	public static boolean bisFight = false;

	/**
	 * Set when the sprite throws on setAction or on drawing; nothing here resets it, so every
	 * later paint shows the red block and reports sObjImg.
	 */
	private boolean bisError = false;

	private FindWayAStar findWay = null;

	/**
	 * Time of the last chase route; -1 lets the first chase check pass at once.
	 */
	private long beforeFindWayTime = -1;
	
	/**
	 * Only gates starting a new wandering route; an existing route keeps updating.
	 */
	private boolean bisMoveFindWay = true;   //是否允许寻路移动

	/**
	 * Milliseconds the monster stays hidden after its death animation; paint sets 5000 for
	 * stationary and 1000 for moving monsters.
	 */
	public long lbUnviable_Time = 1000*5;

	/**
	 * Timestamp taken when the death animation ends; the hide, blink and revive timers all measure
	 * from it.
	 */
	private long lastNowTime = 0l;

	/**
	 * Limit from lastNowTime after which the blinking corpse revives, e.g. 5000 + 1500 = 6500 ms
	 * for a stationary monster.
	 */
	private int overTime = 1500; // 尸体上加入定时器

	/**
	 * Marks that bUnviable was set by the death sequence, so updateMonsterSprite may clear it
	 * later.
	 */
	private boolean bisDieHaveHide = false;
	
	/**
	 * Background and value layers of the health bar, created together on first use.
	 */
	WinModPic wm_1=null;
	
	WinModPic wm_2=null;

	/**
	 * Cached sprite size; -1 means not read yet.
	 */
	private int iImgHeight = -1;

	private int iImgWidth = -1;
	
	private Vector<ObjectSprite> flopObj = null;
	
	/**
	 * Time the last wandering route finished; a new one starts only MONSTER_ALLOWS_WAIT (2000 ms)
	 * later.
	 */
	private long findWayOverTime = 0l;

	/**
	 * 怪物构造方法
	 */
	public MonsterSprite() {
		// Each monster gets its own AIScript in the inherited ai field.
		ai = new AIScript();
	}

	/**
	 * 血量变化时调用
	 */
	public void setUserBloodImage() {

	}

	/**
	 * 释放资源
	 * 
	 * @return
	 */
	public String delSpx() {
		// Dropping the sprite makes the next paint rebuild it through initMonsterSPX.
		if (nowSpx != null) {
			nowSpx = null;
		}
		return sObjImg;
	}

	/**
	 * 初始化SPX资源
	 */
	public void initMonsterSPX() {
		// Local asset files are used only when byteDisSet[GameConfig.PIC_QUALITY] is nonzero and NpcOpitimzation is
		// below 1. A null sObjImg yields the name "null.png".
		if (GameConfig.byteDisSet[GameConfig.PIC_QUALITY] != 0 && GameConfig.NpcOpitimzation < 1) {// 可显示本地
			// Loads this monster's own png and sprite files, passing the tongyguai pair as extra
			// arguments.
			nowSpx = new GenSprite(this.getImgName(), this.getImgBinName(), "tongyguai.png", "tongyguai.sprite");
		} else {
			// Otherwise every monster shares the tongyguai sprite.
			nowSpx = new GenSprite("tongyguai");
		}

		// On a fresh object iAction is already STOP, so this only switches the new sprite when a
		// previous action differed.
		setMonsterAction(MONSTER_ACTION_STOP);
		nowSpx.setPosition(getIX(), getIY());// X,Y
	}

	/**
	 * 设置NPC动作
	 */
	public void setMonsterAction(int iState) {
		// Ignoring an unchanged action lets callers invoke this every frame.
		if (iState != iAction) {
			iAction = iState;
			// Clears any one-shot flag left by a previous fight action.
			nowSpx.setDrawOnce(false);
			switch (iState) {
			case MONSTER_ACTION_STOP:
				setAction(0);
				break;
			case MONSTER_ACTION_FIGHT:
				setAction(1);
				// Effect position is given in percent of the screen with integer math, e.g. screen
				// X 120 on a 240-wide screen gives x=50; y uses the sprite's collision Y.
				KeyValue kv = new KeyValue(
						"mod=4"
								+ "&layout=1"
								+ "&once=y&"
								+ "transform=" + nowSpx.getTransform()
								+ "&spxname=jn_npc&"
								+ "y="
								+ MainCanvas.getLayerManager().getScreenY(
										nowSpx.getCollidesY(1, 0, 1)) * 100
								/ Device.Screen_Height + "&" + "x="
								+ (MainCanvas.getLayerManager().getScreenX(getX()))
								* 100 / Device.Screen_Width);
				MainCanvas.getModScreen().putModToLayer(
						WinMod.getModWithStr(kv), 3);
				// The fight animation plays once; updateMonsterSprite returns to STOP when
				// isDrawOnceOver reports it done.
				nowSpx.setDrawOnce(true);
				break;
			case MONSTER_ACTION_MOVE:
				setAction(2);
				break;
			}
		}
	}

	/**
	 * 怪物随机移动
	 */
	private void initMonsterWalk() {
		// One route at a time; the target is a random offset of 0 to 100 per axis with random
		// sign, e.g. (37, -82), taken from iX,iY, which route steps never change, so wandering
		// stays near that point.
		if (findWay == null) {
			findWay = new FindWayAStar(this);
			int _cx = Rand.getRnd(0, MONSTER_ALLOWS_RADIUS)
					* (Rand.getRnd(0, 1) == 0 ? -1 : 1);
			int _cy = Rand.getRnd(0, MONSTER_ALLOWS_RADIUS)
					* (Rand.getRnd(0, 1) == 0 ? -1 : 1);
			findWay.setMoveEndPoint(getIX() + _cx, getIY() + _cy, MainCanvas
					.getLayerManager().getGameBackground().getMapcW(),
					MainCanvas.getLayerManager().getGameBackground()
							.getMapcH(), MainCanvas.getLayerManager()
							.getGameBackground().intaCon6, this.monsterSpeed);
		}
	}

	/**
	 * 怪物追击人物
	 */
	private void initFightPlayerWay() {
		// Replans toward the player's iX,iY at most once per 2000 ms or whenever no route exists,
		// replacing any wander route.
		if (System.currentTimeMillis() - beforeFindWayTime > MONSTER_ALLOWS_WAIT || findWay == null) {
			findWay = new FindWayAStar(this);
			findWay.setMoveEndPoint(DownLoadObj.getMyPlayerSprite().getIX(), DownLoadObj.getMyPlayerSprite().getIY(), MainCanvas.getLayerManager()
					.getGameBackground().getMapcW(), MainCanvas
					.getLayerManager().getGameBackground().getMapcH(),
					MainCanvas.getLayerManager().getGameBackground().intaCon6, this.monsterSpeed); // 尋路
			beforeFindWayTime = System.currentTimeMillis();
		}
	}

	/**
	 * 关闭寻路
	 * 
	 */
	public void closeFindWay() {
		// findWay is kept, so the wander branch keeps calling updateFindWay on the stopped route
		// instead of starting a new one.
		bisMoveFindWay=false;
		if (findWay != null) {
			findWay.findWayStop();
		} 
	}

	/**
	 * 恢复寻路
	 * 
	 */
	public void recoverFindWay(){
		bisMoveFindWay=true;
	}

	/**
	 * 怪物处理
	 */
	public void updateMonsterSprite() {
		if (bUnviable) {
			// 消失处理
			if (bisDieHaveHide && System.currentTimeMillis() - lastNowTime > lbUnviable_Time) {
				bisDieHaveHide = false;
				bUnviable = false;
			} 
		} else if (nowSpx != null) {
			// In its own battle or while dead, only the animation advances; a finished one-shot
			// fight animation falls back to STOP.
			if ((FightNet.getInstance().getFightManage() != null && FightNet.getInstance().getFightManage().battleMonster == this )|| this.isBMonsterDie()) {
				// 战斗中或已死亡
				if (getAction() == MONSTER_ACTION_STOP) {
					this.update(); // 更新spx
				} else if (nowSpx.isDrawOnceOver()) {
					setMonsterAction(MONSTER_ACTION_STOP);
					nowSpx.setDrawOnce(false);
				} else {
					this.update(); // 更新spx
				}
			} else if (isAlertSize() && MainCanvas.getGameState() == Constant.GAME_STATE_GAME  && DownLoadObj.getMyPlayerSprite().getiUserPhysical() > 0 && !bisFight) {
				// Contact starts the battle once; setting bisFight stops every monster from
				// engaging until it is cleared elsewhere.
				if (isFightSize()) {
					MainCanvas.getInstance().gameSpritEvent(this);
					FightManager.openFightAstrict(); // 开启战斗限制
					bisFight = true;
				} else {
					// Speed is set before initFightPlayerWay so a freshly created route uses the
					// chase speed.
					monsterSpeed = MONSTER_ALLOWS_FIGHT;
					initFightPlayerWay();
					findWay.updateFindWay();
					this.update(); // 更新spx
				}
			} else {
				this.monsterSpeed = MONSTER_ALLOWS_SPEED;
				if((this.monsterType & MONSTER_TYPE_MOVE) != 0){
					if (findWay != null) {
						findWay.updateFindWay();
					} else if(bisMoveFindWay && System.currentTimeMillis() - this.findWayOverTime >= MONSTER_ALLOWS_WAIT)
						initMonsterWalk();
					this.update(); // 更新spx
				} else if ((this.monsterType & MONSTER_TYPE_STOP) != 0) {
					// 原地不动
					if(findWay != null) {
						findWay.findWayStop();
					}
					this.update(); // 更新spx
				}
			}
		}
	}

	/**
	 * Compares squared distances to avoid a square root; offset (300, 300) gives 180000, not below
	 * 160000, so it is outside.
	 */
	public boolean isAlertSize() {
		int cx = DownLoadObj.getMyPlayerSprite().getIX() - getIX();
		int cy = DownLoadObj.getMyPlayerSprite().getIY() - getIY();
		return cx * cx + cy * cy < ALERT_SIZE * ALERT_SIZE;
	}

	/**
	 * Uses the sprite's live position, unlike isAlertSize; offset (30, 20) gives 1300 < 1600, so
	 * it is in range.
	 */
	public boolean isFightSize() {
		int cx = DownLoadObj.getMyPlayerSprite().getIX() - getX();
		int cy = DownLoadObj.getMyPlayerSprite().getIY() - getY();
		return cx * cx + cy * cy < FIGHT_SIZE * FIGHT_SIZE;
	}

	/**
	 * These delegates use nowSpx directly and need initMonsterSPX to have run.
	 */
	public void setTransform(int index) {
		nowSpx.setTransform((byte) index);
	}

	protected int getTransform() {
		return nowSpx.getTransform();
	}

	public void move(int dx, int dy) {
		nowSpx.move(dx, dy);
	}

	/**
	 * Centres the name at about 13 px per character, halving the length first: 5 letters shift it
	 * 26 px left; the anchor is top-left.
	 */
	private void drawName(Graphics g) {
		if (FightNet.getInstance().getFightManage() == null || FightNet.getInstance().getFightManage().battleMonster != this) {
			g.setColor(0xffff00);
			g.drawString(sName, getX() - ((sName.length()) / 2) * 13, getY() - this.iMonsterHeight - 18, 20);
		}
	}

	/**
	 * 绘制怪物动画
	 */
	public void paint(Graphics g) {
		// Hidden monsters skip drawing, yet super.paint and the debug circles still run.
		if (!bUnviable) { // 判断消失 true不显示

			if (nowSpx != null) { // 用于资源加载完毕
				try {
					// Nothing monster-specific is drawn when NpcOpitimzation is above 1.
					if (GameConfig.NpcOpitimzation <= 1)
						if (!bMonsterDie) {
							nowSpx.draw(g);
						} else if (os_DieSpx != null) {
							os_DieSpx.update();
							// During the first two effect frames the monster is drawn frozen at
							// frame 0 under the effect.
							if (os_DieSpx.getSequenceFrame() <= 1) {
								nowSpx.draw(g);
								nowSpx.setFrame((byte) 0);
								os_DieSpx.draw(g, getX(), getY());
							} else if (os_DieSpx.getSequenceFrame() == os_DieSpx.getSequenceLength() - 1) { // 死亡动画播放完毕
								os_DieSpx = null;
								lastNowTime = System.currentTimeMillis();
								if (bisDidHide)
									this.setBMonsterDie(false);
							} else {
								os_DieSpx.draw(g, getX(), getY());
							}
						} else if (System.currentTimeMillis() - lastNowTime < lbUnviable_Time) {
							if ((this.monsterType & MONSTER_TYPE_MOVE) == 0) {
								bUnviable = true;
								bisDieHaveHide = true;
								lbUnviable_Time = 1000 * 5;
								overTime = (int) (lbUnviable_Time + 1500);
							} else {
								bUnviable = true;
								bisDieHaveHide = true;
								lbUnviable_Time = 1000;
								overTime = (int) (lbUnviable_Time + 1500);
							}

						} else {
							// When visible again, the sprite snaps back to iX,iY and is drawn only
							// on even frame numbers, which makes it blink.
							nowSpx.setPosition(getIX(), getIY());
							if (System.currentTimeMillis() - lastNowTime > 300L) {
								if (((nowSpx.getSequenceFrame() + 1) % 2) != 0) {
									nowSpx.draw(g);
								}
								if (System.currentTimeMillis() - lastNowTime > overTime) {
									this.setBMonsterDie(false);
								}
							}
						}
				} catch (IllegalArgumentException e) {
					bisError = true;
				}

				// A latched error paints a red block at the sprite and reports sObjImg every
				// frame.
				if (bisError) {
					g.setColor(0xff0000);
					g.fillRect(getX(), getY(), 240, 320);
					DebugException.catchException(".........................问题动编名称=====" + sObjImg);
				}

				//绘制血条
				if (FightNet.getInstance().getFightManage() != null && FightNet.getInstance().getFightManage().battleMonster == this) {
					this.drawXueTiao(g);
				}
			} else {
				// 初始化
				initMonsterSPX();
			}
		}

		super.paint(g);

		// Debug代码
		if (Debug.getIsDebug()) {
			g.setColor(0x00ff00);
			g.drawArc(this.getIX() - ALERT_SIZE, this.getIY() - ALERT_SIZE, ALERT_SIZE * 2, ALERT_SIZE * 2, 0, 360);
			g.setColor(0x97ffee);
			g.drawArc(this.getX() - FIGHT_SIZE, this.getY() - FIGHT_SIZE, FIGHT_SIZE * 2, FIGHT_SIZE * 2, 0, 360);
		}
	}


	/**
	 * 绘制血条
	 */
	private void drawXueTiao(Graphics g) {
		// Only single-monster groups get a bar; counts 2 and 3 draw nothing. The text reads
		// current/max, e.g. "35/120".
		switch (iMonsterNum) {
		case 1:
			if (wm_1 == null) {
				wm_1 = new WinModPic();
				wm_1.setSPicName("xzui_guaiwd");
				wm_2 = new WinModPic();
				wm_2.setSPicName("xzui_guaiwx");
			}
			wm_2.setsper(this.iMonsterPhysical1+"/"+this.iMonsterPhysicalALL1);
			wm_1.draw(g, getX() - 25, getY() - this.getHeight() - 20);
			wm_2.draw(g, getX() - 25, getY() - this.getHeight() - 20);
			break;
		}
	}

	/**
	 * 更新动画帧
	 */
	public void update() {
		if (nowSpx != null) {
			nowSpx.update();
		}
	}

	/**
	 * Any exception, including a null nowSpx, is latched into bisError instead of propagating.
	 */
	public void setAction(int index) {
		try {
			nowSpx.setAction((byte) index);
		} catch (Exception e) {
			bisError = true;
		}
	}

	protected int getAction() {
		return iAction;
	}

	public void setPosition(int x, int y) {
		nowSpx.setPosition(x, y);
	}

	/*
	 * GenSprite 加入 保险机制
	 */
	public int getY() {
		// Prefers the live sprite position and falls back to the stored iY before the sprite
		// exists.
		int y = getIY();
		if (nowSpx != null) {
			y = nowSpx.getY();
		}
		return y;
	}

	public int getX() {
		int x = getIX();
		if (nowSpx != null) {
			x = nowSpx.getX();
		}
		return x;
	}


	public int getIY() {
		return iY;
	}

	public int getIX() {
		return iX;
	}

	public void setIY(int iY) {
		this.iY = iY;
	}

	public void setIX(int iX) {
		this.iX = iX;
	}

	public String getsJob() {
		return sJob;
	}

	public byte getType() {
		return TYPE;
	}

	/**
	 * 返回Img名称
	 * 
	 * @return
	 */
	public String getImgName() {
		String sPicName = sObjImg + ".png";
		return sPicName;
	}

	/**
	 * 返回Bin名称
	 * 
	 * @return
	 */
	public String getImgBinName() {
		String sPicName = sObjImgBin + ".sprite";
		return sPicName;
	}

	/**
	 * iState is ignored; the image base name is always returned.
	 */
	public String getIAndBName(int iState) {
		String sPicName = sObjImg;
		return sPicName;
	}

	public String getName() {
		return sName;
	}

	public int getIMonsterPhysical1() {
		return iMonsterPhysical1;
	}

	public int getIMonsterPhysical2() {
		return iMonsterPhysical2;
	}

	public int getIMonsterPhysical3() {
		return iMonsterPhysical3;
	}

	public void setIMonsterPhysical(int monsterPhysical1, int monsterPhysical2, int monsterPhysical3) {
		// Diff is taken only when a previous value exists: previous (100,0,0) and new (80,0,0)
		// give -20; an all-zero previous leaves the old difference.
		if (iMonsterPhysical1 != 0 || iMonsterPhysical2 != 0 || iMonsterPhysical3 != 0) {
			iMonsterDifferencePhysical = monsterPhysical1 + monsterPhysical2 + monsterPhysical3 - (iMonsterPhysical1 + iMonsterPhysical2 + iMonsterPhysical3);
			if (iMonsterDifferencePhysical != 0) {
				this.setUserBloodImage();
			}
		}
		iMonsterPhysical1 = monsterPhysical1;
		iMonsterPhysical2 = monsterPhysical2;
		iMonsterPhysical3 = monsterPhysical3;
	}

	public void setIMonsterPhysicalALL(int monsterPhysicalALL1, int monsterPhysicalALL2, int monsterPhysicalALL3) {
		iMonsterDifferencePhysical = 0;
		iMonsterPhysicalALL1 = monsterPhysicalALL1;
		iMonsterPhysicalALL2 = monsterPhysicalALL2;
		iMonsterPhysicalALL3 = monsterPhysicalALL3;

		iMonsterPhysical1 = monsterPhysicalALL1;
		iMonsterPhysical2 = monsterPhysicalALL2;
		iMonsterPhysical3 = monsterPhysicalALL3;

		// Count is the highest slot with a nonzero maximum: (50,0,30) gives 3; all zeros keep the
		// old count.
		if (iMonsterPhysicalALL1 != 0)
			iMonsterNum = 1;
		if (iMonsterPhysicalALL2 != 0)
			iMonsterNum = 2;
		if (iMonsterPhysicalALL3 != 0)
			iMonsterNum = 3;
	}

	/**
	 * Sets only slot 1's maximum and leaves current values untouched.
	 */
	public void setIMonsterPhysicalALL(int monsterPhysicalALL) {
		iMonsterPhysicalALL1 = monsterPhysicalALL;
		iMonsterNum = 1;
	}

	/*
	 * GenSprite 加入 保险机制
	 */
	public int getHeight() {
		// Read only once nowSpx exists, then cached even if the sprite is later rebuilt.
		if (iImgHeight == -1) {
			if (null != nowSpx) {
				iImgHeight = nowSpx.getSpriteHeight();
			}
		}
		return iImgHeight;
	}

	/*
	 * GenSprite 加入 保险机制
	 */
	public int getWidth() {
		if (iImgWidth == -1) {
			if (null != nowSpx) {
				iImgWidth = nowSpx.getSpriteWidth();
			}
		}
		return iImgWidth;
	}

	public int getIMonsterNum() {
		return iMonsterNum;
	}

	public int getIMonsterDifferencePhysical() {
		return iMonsterDifferencePhysical;
	}

	public boolean isBMonsterDie() {
		return bMonsterDie;
	}
	
	
	public void setFlopObj(Vector<ObjectSprite> v_obj){
		flopObj = v_obj;
	}

	/**
	 * true starts death: the route stops, the guaiwxs effect loads, clicks are disabled; false
	 * either removes the monster or revives it.
	 */
	public void setBMonsterDie(boolean monsterDie) {
		bMonsterDie = monsterDie;
		if (bMonsterDie) // 死亡不让点了
		{
			this.closeFindWay();
			os_DieSpx = new GenSprite("guaiwxs"); // 骨骼加载
			this.bisClick = false;
		} else {
			if (bisDidHide) {
				DownLoadObj.getHt_Monster().remove(_objectId);
				if (flopObj!=null){ //已有掉落的直接加入掉落物
					for (int i=0;i<flopObj.size();i++){
						ObjectSprite _objSp = flopObj.elementAt(i);
						// Each drop gets a random offset within ±70 px, retried until the
						// background reports no collision at that point.
						do {
							_objSp.setIX(getX() + (Rand.getRnd(-70, 70))); // 随机70范围内
							_objSp.setIY(getY() + (Rand.getRnd(-70, 70))); // 随机70范围内
						} while (MainCanvas.getLayerManager().getGameBackground().isCellInCollisionPoint(_objSp.getIX(), _objSp.getIY())); // 碰撞点
				
						_objSp.setsJob("f_page=Europe/pickPropDo&id="+_objSp._objectId);
						// Drops are keyed by _objectId, so a repeated id replaces the earlier
						// entry.
						DownLoadObj.getHt_DROPObj().put(_objSp._objectId, _objSp);
					}
				} 
			} else {
				// Revival re-enables wandering, clears the death effect, restores clicks and
				// resets the timers.
				this.recoverFindWay();
				os_DieSpx = null;
				this.bisClick = true;
				this.lastNowTime = 0;
			}
		}
	}

	public int getILevel() {
		return iLevel;
	}

	public void setILevel(int liven) {
		iLevel = liven;
	}

	public void setsObjImg(String sObjImg) {
		this.sObjImg = sObjImg;
	}

	public void setsObjImgBin(String sObjImgBin) {
		this.sObjImgBin = sObjImgBin;
	}

	public String get_objectId() {
		return _objectId;
	}

	public void set_objectId(String _objectId) {
		this._objectId = _objectId;
	}

	public String getsObjImg() {
		return sObjImg;
	}

	public String getsObjImgBin() {
		return sObjImgBin;
	}

	public void setsJob(String sJob) {
		this.sJob = sJob;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public int getNowX() {
		return this.getX();
	}

	public int getNowY() {
		return this.getY();
	}

	/**
	 * Route steps move only the sprite, never iX/iY.
	 */
	public void setMoveWay(int x, int y) {
		nowSpx.setX(x);
		nowSpx.setY(y);
	}

	/**
	 * 
	 * 下面是移动寻路的函数
	 * 
	 * 
	 */
	public void setMoveDirection(int direction) {

		// 转身
		if ((direction & 0x04) != 0) {
			// Bit 0x04 faces right and bit 0x10 faces left; 0x04 wins if both are set, and with
			// neither the facing is kept.
			setTransform(RIGHT);
		} else if ((direction & 0x10) != 0) {
			setTransform(LEFT);
		}
		setMonsterAction(MONSTER_ACTION_MOVE);
	}


	/**
	 * Stamping the finish time starts the 2000 ms pause before the next wander route.
	 */
	public void theFindWayOver() {
		setMonsterAction(MONSTER_ACTION_STOP);
		findWay = null;
		findWayOverTime = System.currentTimeMillis();
	}


	/**
	 * No stamp here, so a new wander route may start on the next frame if the old stamp is old
	 * enough.
	 */
	public void theFindWayError() {
		setMonsterAction(MONSTER_ACTION_STOP);
		findWay = null;
	}

	public int getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(int jobGroup) {
		this.jobGroup = jobGroup;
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

	public int getiMonsterPhysicalALL1() {
		return iMonsterPhysicalALL1;
	}

	public void setALERT_SIZE(int aLERT_SIZE) {
		ALERT_SIZE = aLERT_SIZE;
		if (Debug.getIsDebug()) {
			System.out.println("ALERT_SIZE is :" + ALERT_SIZE);
		}
	}

	public void setMONSTER_ALLOWS_FIGHT(double mONSTER_ALLOWS_FIGHT) {
		MONSTER_ALLOWS_FIGHT = mONSTER_ALLOWS_FIGHT;
		if (Debug.getIsDebug()) {
			System.out.println("MONSTER_ALLOWS_FIGHT is :" + MONSTER_ALLOWS_FIGHT);
		}
	}

	public int getALERT_SIZE() {
		return ALERT_SIZE;
	}

	public double getMONSTER_ALLOWS_FIGHT() {
		return MONSTER_ALLOWS_FIGHT;
	}

	public boolean isBisDidHide() {
		return bisDidHide;
	}

	public void setBisDidHide(boolean bisDidHide) {
		this.bisDidHide = bisDidHide;
	}
}
