package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MathUtil;
import com.game.engine.util.MemoryForUserUtil;
import com.game.engine.util.T;
import com.util.CommonTool;
import com.util.DebugException;
import com.util.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title:PetSprite.java Description: 游戏宠物 信息
 */
public class PetSprite extends Sprite {

	public static final String MEM_ADD = "PetData";
	private static final String PAR_LEVEL = "宠物等级";
	private static final String PAR_PHYSICAL = "宠物当前生命值";
	private static final String PAR_PHYSICALALL = "宠物生命上限值";
	private static final String PAR_SPRIT = "宠物当前内力值";
	private static final String PAR_SPRITALL = "宠物内力上限值";
	/**
	 * 宠物追逐主角的相关像素数
	 */
	private static final int iAllowsRadius = 80;
	/**
	 * 游戏宠物 ps
	 */
	public PlayerSprite ps;
	/**
	 * 游戏宠物 x y
	 */
	private int iPetx = 0;
	private int iPety = 0;
	/**
	 * 游戏宠物 对应主角 x y
	 */
	private int iPlayerx = 0;
	private int iPlayery = 0;
	/**
	 * 游戏宠物 名字
	 */
	private String sPetName = null;
	/**
	 * 游戏宠物 编号
	 */
	private String sPetNum = null;
	/**
	 * 游戏宠物 技能
	 */
	private String sPetKill = null;
	/**
	 * 游戏宠物 等级
	 */
	private int iLevel = -1;
	/**
	 * 游戏宠物 id
	 */
	private String sPetID = null;
	/**
	 * 游戏宠物 当前生命值（初始为未设置的标记值）
	 */
	private int iPhysical = KeyValue.errorInt;
	/**
	 * 游戏宠物 生命上限值
	 */
	private int iPhysicalAll = 0;
	/**
	 * 游戏宠物 当前内力值
	 */
	private int iSprit = 0;
	/**
	 * 游戏宠物 内力上限值
	 */
	private int iSpritAll = 0;
	/**
	 * 记录 角色相关的 UtilNote
	 */
	private MemoryForUserUtil.UtilNote memNote = null;
	/**
	 * 游戏宠物 出场率
	 */
	private int iPat_Apt = 0;

	/**
	 * 构造方法
	 */
	public PetSprite() {
		imgSiWang = CommonTool.createImage("siwbj.png");
		beforeMemId = -1;
		isPetDie = false;
		bisClick = false;
	}

	/**
	 * 创建宠物精灵
	 */
	public void setPetSPX() {
		// With byteDisSet[GameConfig.PIC_QUALITY] non-zero and PetOpitimzation below 1 the sprite is built with the
		// sPetNum resources; otherwise only the shared "tongycw_0" sprite is used.
		if (GameConfig.byteDisSet[GameConfig.PIC_QUALITY] != 0 && GameConfig.PetOpitimzation < 1) {
			nowSpx = new GenSprite(sPetNum, sPetNum, "tongycw_" + 0,
					"tongycw_" + 0);
		} else {
			nowSpx = new GenSprite("tongycw_" + 0);
		}
		int x = ps.getIX();
		int y = ps.getIY();
		// The pet always starts on the player's position, and iPetx/iPety are kept in step with
		// it.
		nowSpx.setPosition(x, y);
		iPetx = x;
		iPety = y;
	}

	/**
	 * 设置宠物动作
	 * 
	 * @param iState
	 */
	public void SetAction(int iState) {
		// States 1, 2 and 3 map to actions 0, 1 and 2 for a three-action sprite. A two-action
		// sprite has no action for state 2 and maps state 3 to action 1. Any other action count
		// changes nothing.
		if (nowSpx.getActionCount() == 3) {
			switch (iState) {
			case 1:
				// The current action is checked so that a call every frame does not set the same
				// action again.
				if (nowSpx != null && getAction() != 0) {
					nowSpx.setAction((byte) 0);
				}
				break;
			case 2:
				if (nowSpx != null && getAction() != 1) {
					nowSpx.setAction((byte) 1);
				}
				break;
			case 3:
				if (nowSpx != null && getAction() != 2) {
					nowSpx.setAction((byte) 2);
				}
				break;
			}
		} else if (nowSpx.getActionCount() == 2) {
			switch (iState) {
			case 1:
				if (nowSpx != null && getAction() != 0) {
					nowSpx.setAction((byte) 0);
				}
				break;
			case 3:
				if (nowSpx != null && getAction() != 1) {
					nowSpx.setAction((byte) 1);
				}
				break;
			}
		}
	}

	/**
	 * 撤消资源，并给出相应的 spriteNumber
	 */
	@Override
	public String delSpx() {
		// paint rebuilds the sprite through setPetSPX on the next frame after this.
		nowSpx = null;
		return sPetNum;
	}

	/**
	 * 宠物技能
	 */
	public void setPetKill() {
		// A dead pet plays no skill.
		if (!isPetDie) {
			SetAction(2);
			if (!"-1".equals(sPetKill)) {
				int iPat_Apt = this.iPat_Apt / 10 * 10;

				if (iPat_Apt > 80)
					iPat_Apt = 80;
				String name = "6_" + sPetKill + "_" + iPat_Apt;
			} 

				String name = "jn_pet";
				try {
					// The effect is added only if it is not already showing, so repeated calls do
					// not stack it. Its y is the collision point relative to the pet's y.
					if(super.selectShower(name)==null){
						super.excuteShower("add", "spxonce&" + name, "x=0&y="
								+ (nowSpx.getCollidesY(getAction(), 0, 1) - iPety)
								+ "&transform=" + nowSpx.getTransform());
					}
				} catch (Exception e) {
					// Any failure here, such as a frame with no collision point, is logged and the
					// effect is skipped.
					System.out.println(" 当前怪木有碰撞点 ........name ======= "+ this.getSPetNum());
					DebugException.catchException(" 当前怪木有碰撞点 ........name ======= "	+ this.getSPetNum());
			}
		}

	}

	/**
	 * 主角转向 对应宠物转向
	 * 
	 * @param iTransfrom
	 * @return
	 */
	public int getTransFromPlayerToPt(int iTransfrom) {
		// Maps 0 to 2 and 2 to 0. Any other value gives 0.
		int iPtTransFrom = 0;
		switch (iTransfrom) {
		case 0:
			iPtTransFrom = 2;
			break;
		case 2:
			iPtTransFrom = 0;
			break;
		}
		return iPtTransFrom;
	}

	/**
	 * 获取宠物技能
	 * 
	 * @return
	 */
	public String getSPetKill() {
		return sPetKill;
	}

	/**
	 * 设置宠物技能
	 * 
	 * @param PetKill
	 */
	public void setSPetKill(String PetKill) {
		// PetKill must not be null. "-1" means no skill and is stored as is.
		if (!"-1".equals(PetKill)) {
			if (PetKill.indexOf('_') > -1) {
				// Text before the last '_' is the pet number and the rest is the skill, e.g.
				// "12_34_5" gives sPetNum "12_34" and sPetKill "5".
				sPetNum = PetKill.substring(0, PetKill.lastIndexOf('_'));
				sPetKill = PetKill.substring(PetKill.lastIndexOf('_') + 1);
			} else {
				sPetKill = PetKill;
			}
		} else {
			sPetKill = PetKill;
		}
	}

	/**
	 * 更新宠物精灵
	 */
	private void updatePetSprite() {
		if (nowSpx != null) {
			iPlayerx = ps.getIX();
			iPlayery = ps.getIY();
			update();
			// The pet moves only when it is outside iAllowsRadius (80 px) of the player. Inside
			// that radius it idles.
			if (!MathUtil.isDotInRound(iPetx, iPety, iPlayerx,
					iPlayery, iAllowsRadius)) {

				// The pet's offset from the player is scaled by iproportion, which keeps the pet
				// on the line through the player. The same one-pixel nudge it is added to both x
				// and y.
				double iproportion = MathUtil.Proportion(iPlayerx, iPlayery,
						iPetx, iPety, iAllowsRadius);
				// 宠物x 对应与主角x，若大于主角 则减，小于主角则加
				int it = 0;
				if (getX() - iPlayerx > 0) {
					it = -1;
				} else {
					it = 1;
				}
				iPetx = (int) ((getX() - iPlayerx) * iproportion + iPlayerx)
						+ it;

				iPety = (int) ((getY() - iPlayery) * iproportion + iPlayery)
						+ it;

				nowSpx.setX(iPetx);
				nowSpx.setY(iPety);
				SetAction(3);
			} else {
				SetAction(1);
			}

			// 根据 主角 x 轴的值 更新宠物精灵 转向
			if (iOldIX != iPlayerx) {
				if (getX() - iPlayerx > 0) {
					setTransform(0);
				} else {
					setTransform(2);
				}
			}
			iOldIX = iPlayerx;

		}
	}

	/**
	 * 绘制宠物精灵
	 * 
	 */
	@Override
	public void paint(Graphics g) {
		if (nowSpx != null) {
			// Below fight state 2 the pet follows the player. Otherwise the current action plays
			// out and drops back to idle on its last frame.
			if (ps.iFightState < 2) {
				updatePetSprite();
			} else {
				update();
				if (nowSpx.getFrame() >= nowSpx.getSequenceLength() - 1)
					SetAction(1);
			}
			// Only PetOpitimzation of 1 or less draws the pet. Higher values still update it.
			if (GameConfig.PetOpitimzation <= 2) {
				if (GameConfig.PetOpitimzation <= 1) {
					nowSpx.draw(g);
				}
			}
		} else {
			// The first paint after construction or delSpx only creates the sprite and does not
			// draw it.
			setPetSPX();
		}
		super.paint(g);
		if (isPetDie) {
			g.drawImage(imgSiWang, getIX(), getIY() - getHeight(),
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public void update() {
		if (memNote != null) {
			// Stats are re-read only when the note's serial id changes. beforeMemId starts at -1,
			// so the first note is read.
			if (memNote.getSerialID() != beforeMemId) {
				// 获取宠物等级
				setILevel(getMemParInfoInt(PAR_LEVEL));
				// 获取宠物当前生命值
				setiPhysical(getMemParInfoInt(PAR_PHYSICAL));
				// 获取宠物生命上限值
				setiPhysicalAll(getMemParInfoInt(PAR_PHYSICALALL));
				// 获取宠物当前内力值
				setiSprit(getMemParInfoInt(PAR_SPRIT));
				// 获取宠物内力上限值
				setiSpritAll(getMemParInfoInt(PAR_SPRITALL));
				beforeMemId = memNote.getSerialID();
			}
		}
		// nowSpx must be non-null here.
		nowSpx.update();
	}

	/**
	 * 获得动作编号
	 * 
	 * @return
	 */
	private int getAction() {
		return nowSpx.getAction();
	}

	/**
	 * 设置转向 0为不翻转 2为镜像
	 * 
	 * @param iTransform
	 */
	public void setTransform(int iTransform) {
		nowSpx.setTransform((byte) iTransform);
	}

	/**
	 * 宠物 转向
	 * 
	 * @return
	 */
	public int getTransform() {
		return nowSpx.getTransform();
	}

	/**
	 * 获得宠物ID
	 * 
	 * @return
	 */
	public String getSPetID() {
		return sPetID;
	}

	/**
	 * 设置宠物ID
	 * 
	 * @param id
	 */
	public void setSPetID(String id) {
		sPetID = id;
	}

	/**
	 * 获取角色 Y 轴
	 * 
	 * @return
	 */
	@Override
	public int getY() {
		int y = getIY();
		if (nowSpx != null) {
			y = nowSpx.getY();
		}
		return y;
	}

	/**
	 * 获取角色 X 轴
	 * 
	 * @return
	 */
	@Override
	public int getX() {
		int x = getIX();
		if (nowSpx != null) {
			x = nowSpx.getX();
		}
		return x;
	}

	/**
	 * 设置 角色 Y 轴
	 * 
	 * @param iy
	 */
	public void setY(int iy) {
		if (nowSpx != null) {
			nowSpx.setY(iy);
		}
	}

	/**
	 * 设置 角色 X 轴
	 * 
	 * @param ix
	 */
	public void setX(int ix) {
		if (nowSpx != null) {
			nowSpx.setX(ix);
		}
	}

	/**
	 * 角色 相对移动
	 * 
	 * @param dx
	 *            x 轴 移动距离
	 * @param dy
	 *            y 轴 移动距离
	 */
	public void move(int dx, int dy) {
		nowSpx.move(dx, dy);
	}

	/**
	 * 获得对应宠物 x
	 * 
	 * @return
	 */
	public int getIPetx() {
		return iPetx;
	}

	/**
	 * 设置对应宠物 x
	 * 
	 * @param petx
	 */
	public void setIPetx(int petx) {
		// Unlike setIPety, this setter adds a 5 px offset.
		iPetx = petx + 5;
	}

	/**
	 * 获得宠物 y
	 * 
	 * @return
	 */
	public int getIPety() {
		return iPety;
	}

	/**
	 * 设置对应宠物 y
	 * 
	 * @param ipety
	 */
	public void setIPety(int ipety) {
		iPety = ipety;
	}

	/**
	 * 获得对应主角 x
	 * 
	 * @return
	 */
	public int getIPlayerx() {
		return iPlayerx;
	}

	/**
	 * 设置对应主角 x
	 * 
	 * @param playerx
	 */
	public void setIPlayerx(int playerx) {
		iPlayerx = playerx;
	}

	/**
	 * 获得对应主角 y
	 * 
	 * @return
	 */
	public int getIPlayery() {
		return iPlayery;
	}

	/**
	 * 设置对应主角 y
	 * 
	 * @param playery
	 */
	public void setIPlayery(int playery) {
		iPlayery = playery;
	}

	/**
	 * 绘制宠物名字
	 * 
	 * @param g
	 */
	public void drawName(Graphics g) {
		g.setColor(0xFFFF00);
		// The name is drawn in yellow, 53 px above the sprite's y.
		g.drawString(sPetName, getX(), getY() - 53, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	private int iOldIX = -1;

	/**
	 * 碰撞区域控制
	 * 
	 * @return
	 */
	@Override
	public int getIX() {
		// This returns the stored pet coordinate, while getX prefers the live sprite position.
		return iPetx;
	}

	@Override
	public int getIY() {
		return iPety;
	}

	@Override
	public int getWidth() {
		// A width of 0 makes the health-change number offset in setiPhysical exactly -20.
		return 0;
	}

	@Override
	public int getHeight() {
		return 60;
	}

	private Image imgSiWang;

	@Override
	public String getName() {
		return sPetName;
	}

	public String getSPetNum() {
		return sPetNum;
	}

	public void setSPetNum(String num) {
		sPetNum = num;
	}

	public void setSPetName(String name) {
		sPetName = name;
	}

	private long beforeMemId;
	private boolean isPetDie;

	@Override
	public String getsJob() {
		return null;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	/**
	 * @return the iPat_Apt
	 */
	public int getIPat_Apt() {
		return iPat_Apt;
	}

	/**
	 * @param iPat_Apt
	 *            the iPat_Apt to set
	 */
	public void setIPat_Apt(int iPat_Apt) {
		this.iPat_Apt = iPat_Apt;
	}

	private final byte TYPE = 5;

	/**
	 * @return the iLevel
	 */
	public int getILevel() {
		return iLevel;
	}

	/**
	 * @param level
	 *            the iLevel to set
	 */
	public void setILevel(int level) {
		// The level-up effect plays only when a previous level is known and the new one is higher,
		// so the first load never plays it.
		if (iLevel != -1)
			if (level > iLevel) {
				super.excuteShower("add", "spxonce&pet_level", "x=0&y=0");
			}
		iLevel = level;
	}

	/**
	 * @return the memNote
	 */
	public MemoryForUserUtil.UtilNote getMemNote() {
		return memNote;
	}

	/**
	 * @param memNote
	 *            the memNote to set
	 */
	public void setMemNote(MemoryForUserUtil.UtilNote memNote) {
		this.memNote = memNote;
	}

	/**
	 * 获得保存在内存中的某个参数的字符串
	 * 
	 * @param psr
	 * @return
	 */
	public String getMemParInfoString(String psr) {
		return memNote != null ? memNote.getParameter(psr) : null;
	}

	/**
	 * 获得保存在内存中的某个参数的整数值
	 * 
	 * @param psr
	 * @return
	 */
	public int getMemParInfoInt(String psr) {
		// A missing note, a missing parameter or a non-numeric value all give 0.
		int in = 0;
		String s = getMemParInfoString(psr);
		if (s != null && T.CheckNum(s)) {
			in = Integer.parseInt(s);
		}
		return in;
	}

	/**
	 * @return the iPhysical
	 */
	public int getiPhysical() {
		return iPhysical;
	}

	/**
	 * @param iPhysical
	 *            the iPhysical to set
	 */
	public void setiPhysical(int iPhysical) {
		// No number is shown on the first assignment. Later changes show the delta, e.g. 120 to 95
		// gives ic = -25 with blooddown.png, and a gain shows "abc+" and the amount.
		if (this.iPhysical != KeyValue.errorInt) {
			int ic = iPhysical - this.iPhysical;

			if (ic < 0){
				super.excuteShower(
						"add",
						"mod&mod=1&sty=ps|blooddown.png|-0123456789&wod="
						+ ic,
						"x="
						+ (-(getWidth() >> 1) - 20)
						+ "&y=-20");
			}else{
				if (ic > 0){
					super.excuteShower(
							"add",
							"mod&mod=1&sty=ps|guanq_xuez.png|abc+0123456789&wod=abc+"
							+ ic,
							"x="
							+ (-(getWidth() >> 1) - 20)
							+ "&y=-20");
				}
			}
		}
		// A value of 0 or below marks the pet dead, and that includes the 0 returned for missing
		// data.
		if (iPhysical > 0)
			isPetDie = false;
		else
			isPetDie = true;
		this.iPhysical = iPhysical;
	}

	/**
	 * @return the iPhysicalAll
	 */
	public int getiPhysicalAll() {
		return iPhysicalAll;
	}

	/**
	 * @param iPhysicalAll
	 *            the iPhysicalAll to set
	 */
	public void setiPhysicalAll(int iPhysicalAll) {
		this.iPhysicalAll = iPhysicalAll;
	}

	/**
	 * @return the iSprit
	 */
	public int getiSprit() {
		return iSprit;
	}

	/**
	 * @param iSprit
	 *            the iSprit to set
	 */
	public void setiSprit(int iSprit) {
		this.iSprit = iSprit;
	}

	/**
	 * @return the iSpritAll
	 */
	public int getiSpritAll() {
		return iSpritAll;
	}

	/**
	 * @param iSpritAll
	 *            the iSpritAll to set
	 */
	public void setiSpritAll(int iSpritAll) {
		this.iSpritAll = iSpritAll;
	}
}
