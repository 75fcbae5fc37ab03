/*
 * Draws the fight HUD over the state layer: a row of skill buttons, an auto-fight toggle and, in
 * fight state 1, a tappable list of battle players for choosing a PK target. initImage must run
 * before draw, because drawSkill uses the two contexts it builds. initImage also registers those
 * contexts with TouchableManager, and close removes the registrations. While the list is open,
 * update rebuilds it every frame from FightManager.ht_BattlePlayer, and listEvent passes the
 * chosen player's slID to selectPKPlayer. SkillButton runs each skill's cooldown animation and its
 * remaining-use badge.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.device.Device;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;
import com.game.engine.fight.FightManager;
import com.game.engine.fight.FightPKManager;
import com.game.engine.graphics.Imagex;
import com.game.engine.ui.TouchButtom;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryForUserUtil;
import com.soltevo.FightNet;
import com.page.WinModBack;
import com.page.WinModContext;
import com.page.WinModListener;
import com.page.WinModPic;
import com.page.WinModSPX;
import com.page.WinModWord;
import com.zaldarel.PlayerSprite;
import com.util.CommonTool;
import com.util.GameConfig;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightLayerManager extends StateGameLayerManager implements
		ListEvent {

	/**
	 * 角色本身战斗光圈
	 */
	private Imagex imgxFrame;

	private int iStart;

	private int iNumWide;

	/**
	 * Static, so initSpx creates it once and every instance shares it.
	 */
	private static GenSprite shaSprite;

	private GenSprite userPKCur;

	/**
	 * Handed out as-is by getISkillKey; nothing in this class writes to it.
	 */
	private int[][] iSkillKey = new int[5][2];

	byte[] numIndex1 = { 1, 2, 3, 4, 5 };

	int iBitNum = 8;

	/**
	 * 列表PK界面
	 */
	ShowScreenList showPkList;

	/**
	 * After construction, only changeShowPkList changes it, and it stays true only while the list
	 * is registered for touches.
	 */
	private boolean bisShowPkList;

	private Image pkListPic;

	TouchButtom turnbutt;

	private WinModContext skillContext;
	/**
	 * 自动攻击开关
	 */
	private WinModContext autoFightswitch;

	public FightLayerManager() {

		super(true);

		showPkList = null;

		turnbutt = null;

		bisShowPkList = false;
		
		skillContext=null;

		layerManagerType = 3;

	}

	private void drawSkill(Graphics g) {
		skillContext.update();
		skillContext.draw(g);
		autoFightswitch.update();
		autoFightswitch.draw(g);
	}

	public void draw(Graphics g) {
		// Resets any clip left by earlier drawing so the HUD can use the whole screen.
		g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);

		drawSkill(g);

		GameScreen.drawBuffSkill(g);

		// The PK list's toggle, and the list while it is on: both were built and updated, never drawn.
		if (turnbutt != null) {
			// 0x14 is Graphics.TOP | LEFT, so the image's top-left corner sits on the button's
			// origin.
			g.drawImage(pkListPic, turnbutt.getIx(), turnbutt.getIy(), 0x14);
			if (bisShowPkList)
				showPkList.draw(g);
		}

	}

	public void changeShowPkList() {
		// The list takes taps and drags only while shown, so a hidden list cannot catch touches
		// meant for the map.
		if (bisShowPkList) {
			TouchableManager.removeTouchable(showPkList);
			TouchableManager.removeTouchableDragged(showPkList);
		} else {
			TouchableManager.addTouchable(showPkList);
			TouchableManager.addTouchableDragged(showPkList);
		}
		bisShowPkList = !bisShowPkList;
	}

	public int getIStart() {
		return iStart;
	}

	public void initImage() {

		initSpx();

		// The list and its toggle are built only in fight state 1. Otherwise showPkList stays
		// null, and since bisShowPkList then never becomes true, update never reads it.
		if (FightNet.getInstance().getFightManage().getFightState() == 1) {

			showPkList = new ShowScreenList();

			showPkList.setImgWidth(24);

			showPkList.setRowHight(33);

			showPkList.setIWidth(144);

			showPkList.setIHeight(93);

			showPkList.setColore(0);

			showPkList.setX(50);

			showPkList.setY(88);

			showPkList.setListener(this);

			pkListPic = CommonTool.createImage("PKkuang.png");

			// If the image fails to load, no toggle exists and the list can never be opened.
			if (pkListPic != null) {

				// Centres the toggle on the list's left edge, 5 px above the list; with a 40×20
				// image and the list at (50, 88), the button lands at (30, 63).
				turnbutt = new TouchButtom(showPkList.getX()
						- pkListPic.getWidth() / 2, showPkList.getY() - 5
						- pkListPic.getHeight(), pkListPic.getWidth(), pkListPic
						.getHeight());

				turnbutt.setTouchListener(new Touchable() {

					public boolean onTouch(int x, int y) {
						return false;
					}

					public boolean onTouchDown(int x, int y) {
						return false;
					}

					public boolean onTouchUp(int x, int y) {

						changeShowPkList();
						return false;
					}

				});

				TouchableManager.addTouchable(turnbutt);
			}

		}

		initSkillContext();

	}

	private void initSkillContext() {

		skillContext=new WinModContext();

		// The fight manager is the listener for the whole button row.
		skillContext.setListener(FightNet.getInstance().getFightManage());

		skillContext.style.setAlign("2");

		PlayerSprite.SkillInfo[] skillInfo = FightNet.getInstance()
				.getFightManage().getSStateSkill();

		// One 64×64 button per skill, in the order the fight manager returns them.
		for (int i = 0; i < skillInfo.length; i++) {
			SkillButton tb = new SkillButton();

			tb.setWidth(64);

			tb.setHight(64);

			tb.setSkill(skillInfo[i]);

			skillContext.addModsToContext(tb);
		}

		skillContext.setSpace(15);

		// Runs before getWidth and getHight are read below, so the placement uses the laid-out
		// size.
		skillContext.initContext();

		// Bottom-aligned, with its right edge 80 px from the screen edge, leaving room for the 70
		// px auto-fight switch at the far right.
		skillContext.setIX(Device.Screen_Width - skillContext.getWidth() - 80);
		skillContext.setIY(Device.Screen_Height - skillContext.getHight());
		
		TouchableManager.addTouchable(skillContext);

		// Anonymous context whose picture shows the current auto-fight setting. init must run
		// before initContext, because init sets the 70×70 size and adds the picture.
		autoFightswitch = new WinModContext() {

			private WinModPic pic;

			public void init() {
				super.init();

				setHight(70);

				setWidth(70);

				pic = new WinModPic();

				initPic();

				addModsToContext(pic);

				setLink("tt_ss");

				setListener(new WinModListener() {

					public void processEvent(Object obj) {

						// Flips byteDisSet[GameConfig.AUTO_FIGHT] between 0 and 1 and stores the same value under
						// "Gameset" so the choice persists. The picture is refreshed afterwards.
						if (GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] == 0) {

							GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] = 1;

							MemoryForUserUtil.getInstance().putNoteToMem(
									"Gameset",
									new String[][] { { "自动攻击", "1" } });

						} else {

							GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] = 0;
							MemoryForUserUtil.getInstance().putNoteToMem(
									"Gameset",
									new String[][] { { "自动攻击", "0" } });

						}

						initPic();
					}

				});
			}

			public void initPic() {
				// A setting of 0 shows "guanq_zid"; any other value shows "guanq_shoud".
				if (GameConfig.byteDisSet[GameConfig.AUTO_FIGHT] == 0) {
					pic.setSPicName("guanq_zid");

				} else {

					pic.setSPicName("guanq_shoud");
				}
			}

		};

		autoFightswitch.init();

		autoFightswitch.initContext();

		// Bottom-right corner, 5 px lower than flush with the screen's bottom edge.
		autoFightswitch.setIY(Device.Screen_Height
				- autoFightswitch.getHight() + 5);
		autoFightswitch.setIX(Device.Screen_Width - autoFightswitch.getWidth());
		
		TouchableManager.addTouchable(autoFightswitch);
		
		gameScreen.openSKillTouchable(FightNet.getInstance()
				.getFightManage());

	}

	public void update() {

		super.update();

		// Rebuilt every frame while shown, so rows follow players joining or leaving, and the icon
		// follows the current target.
		if (bisShowPkList
				&& FightNet.getInstance().getFightManage().getFightState() == 1) {

			showPkList.listVector_removeAllElements();

			Enumeration em = FightManager.ht_BattlePlayer.elements();

			int i = 0;

			while (em.hasMoreElements()) {

				i++;

				PlayerSprite playerSprite = (PlayerSprite) (em.nextElement());

				Image listImage;

				// The manager's current battle player gets "gongjiwo.png"; every other player gets
				// "kegongji.png".
				if (FightNet.getInstance().getFightManage()
						.getNowBattlePlayer() == playerSprite) {

					listImage = CommonTool.createImage("gongjiwo.png");

				} else {

					listImage = CommonTool.createImage("kegongji.png");

				}

				showPkList.putList(playerSprite.getName(), listImage, null,
						playerSprite);

			}

			// Height is the row count times the row height plus 5 px; e.g. 3 players with 33 px
			// rows give 104.
			showPkList.setIHeight(showPkList.getRowHight() * i + 5);
		}

	}

	private void initSpx() {
		if (shaSprite == null)
			shaSprite = new GenSprite("sha");
		if (FightNet.getInstance().getFightManage() instanceof FightPKManager)
			userPKCur = new GenSprite("fanj_jh");

	}

	/**
	 * ISkillKey
	 * 
	 * @return int[][]
	 */
	public int[][] getISkillKey() {
		return iSkillKey;
	}

	public void draw(Graphics g, int ix, int iy) {
		super.draw(g, ix, iy);
		// Map layer first, then the HUD over it.
		draw(g);
	}

	protected void paintHightTarget(Graphics g) {

	}

	/**
	 * Undoes the touch registrations made by initImage and changeShowPkList. Each is null-checked,
	 * because initImage may not have built it.
	 */
	public void close() {
		imgxFrame = null;

		if (turnbutt != null) {
			turnbutt.close();
		}

		if (showPkList != null) {
			TouchableManager.removeTouchable(showPkList);

			TouchableManager.removeTouchableDragged(showPkList);
		}

		userPKCur = null;
		
		if(skillContext!=null){
			TouchableManager.removeTouchable(skillContext);
		}
		
		if(autoFightswitch!=null){
			TouchableManager.removeTouchable(autoFightswitch);
		}
	}

	protected void drawGameScreen(Graphics g) {

		gameScreen.drawExp(g);

		gameScreen.drawHeadMsg(g);

		gameScreen.drawPlayerInfo(g);

		gameScreen.drawPlayer2Info(g);

		gameScreen.drawzhuzskill(g);

	}

	/**
	 * obj is the PlayerSprite passed as row data in update, and the cast needs the fight manager
	 * to be a FightPKManager.
	 */
	public void listEvent(Object obj) {

		((FightPKManager) FightNet.getInstance().getFightManage())
				.selectPKPlayer(((PlayerSprite) obj).slID);
	}

	/**
	 * 技能按钮
	 */
	public static final class SkillButton extends WinModContext {

		/**
		 * Action index of the cooldown animation in the skill's SPX.
		 */
		private static final byte SKILL_CD_ACTION = 2;

		private PlayerSprite.SkillInfo skill = null;

		private WinModSPX modSpx = null;

		/**
		 * 是否正在播放CD动画
		 */
		private boolean bisSkillCD = false;

		private WinModContext alertNum = null;

		/**
		 * 设置技能
		 * 
		 * @param skill
		 */
		public void setSkill(PlayerSprite.SkillInfo skill) {
			this.skill = skill;

			modSpx = new WinModSPX();

			modSpx.setSpxName(skill.getPicName());

			super.addModsToContext(modSpx);

			style.setLayout(33);

			cur.setActionObject(this.skill);

			initContext();
		}

		public void setCdAction() {
			// Starts the cooldown animation and sets the skill's CD flag; update ends both.
			bisSkillCD = true;

			modSpx.setAction(SKILL_CD_ACTION);

			skill.setBisCD(true);
		}

		public boolean isCDAction() {
			return bisSkillCD;
		}

		/**
		 * 获取当前的技能
		 * 
		 * @return
		 */
		public PlayerSprite.SkillInfo getSkill() {

			return skill;
		}

		public void setLink(String sLink) {
			super.setLink(sLink);
		}

		public void setHight(int iHight) {
			super.setHight(iHight);
		}

		public void setWidth(int iWidth) {
			super.setWidth(iWidth);
		}

		public boolean update() {
			// CD动画处理
			if (bisSkillCD) {
				// 动画完成或CD已结束
				if (modSpx.getFrame() == modSpx.getSequenceLength() - 1
						|| (!skill.isBisCD())) {

					modSpx.setAction(0);

					skill.setBisCD(false);

					bisSkillCD = false;
				}

			} else {

				// If the skill's CD flag was set outside this button, this starts the animation
				// for it.
				if (skill.isBisCD()) {

					setCdAction();
				}
			}

			// 计算剩余使用次数
			int aNum = -1;

			// Only skills with a use limit get a badge; e.g. max 5 with 2 used gives 3. A limit of
			// 0 or less leaves aNum at -1, so no new badge is built.
			if (skill.getUseMaxTimes() > 0) {
				aNum = skill.getUseMaxTimes() - skill.getUseTimes();
			}

			if (aNum != -1) {

				// The badge is rebuilt on every update, so its number follows getUseTimes without
				// any change hook.
				alertNum = new WinModContext();

				alertNum.style.setLayout(3);

				WinModBack bc = new WinModBack();

				bc.style.setSStyle("img");

				bc.setImgName("jbiao");

				bc.initModBack();

				alertNum.addModsToContext(bc);

				WinModWord w = new WinModWord();

				w.executArg(new KeyValue("sty=stroke&wod=" + aNum
						+ "&fontsize=15&col=103$117"));

				alertNum.addModsToContext(w);

				alertNum.initContext();

				// With no uses left, this restarts the CD action at frame 0 and sets the CD flag.
				// The next update then runs setCdAction, and when the animation ends this branch
				// starts it again, so the button keeps showing cooldown.
				if (aNum == 0) {
					modSpx.setAction(SKILL_CD_ACTION);

					modSpx.getoSpx().setFrame((byte) 0);

					skill.setBisCD(true);
				}

			}

			return super.update();
		}

		public void initContext() {
			super.initContext();
		}

		public void draw(Graphics g, int ix, int iy, int iw, int ih) {
			super.draw(g, ix, iy, iw, ih);

			// Drawn after the button so it lies on top, at the button's origin.
			if (alertNum != null) {
				alertNum.draw(g, ix, iy);
			}
		}
	}

}
