/*
 * Represents a map object whose look depends on its role type. Role type 6 is drawn from two plain
 * images, a shadow and the object picture. Role type 5 patrols left and right between the bounds
 * set by setScope. Other role types use a GenSprite animation with a name label above it. Position
 * is kept in iX/iY and copied into nowSpx whenever that exists. Images and sprites are loaded on
 * first paint through setObjectSpX, and updateObjectSprite is the per-frame step that also sends a
 * single pickup event for TYPE 7 objects near the player.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.graphics.Render;
import com.game.engine.util.MathUtil;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.page.WinStyle;
import com.raldabex.AIScript;
import com.ui.component.HightTarget;
import com.util.CommonTool;
import com.util.DebugException;
import com.util.EveryVerUtil;
import com.util.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ObjectSprite extends Sprite {
	/**
	 * Radius passed to MathUtil.isDotInRound when checking whether the player is close enough to
	 * pick up a TYPE 7 object.
	 */
	private static final int ROUDSIZE = 40;
	private int iXMax;// 左右巡逻的边界
	private int iXMin;
	private int iCount;
	public String sName = null;
	private String sJob = null;
	private int iState = -1;
	/**
	 * Defaults to 6; getInstance changes it to 7 for role type 6, and only TYPE 7 enables the
	 * pickup check in updateObjectSprite.
	 */
	private byte TYPE = 6; // 对象类型

	public String sObjImg=null;
	public String sObjImgBin =null;
	public int iStation=-10;
	public int iState2=0;
	private int iStateTrans=0;
	private int iDirection = -1;// 0左1右
	public boolean isActive=false;
	public int iY;
	private int iRoleType = 0;

	/**
	 * iX and iY are the stored position, and getX/getY return them only while no sprite is loaded.
	 */
	public int iX = -10;
	private int iScopePatrol = 0;
	private Image bottImg;
	private Image objImg = null;
	private GenSprite sxWenh = null;

	private String clickName=null;
	/**
	 * Set to true after the first pickup event, so gameSpritEvent is sent at most once per object.
	 */
	private boolean bisUpBag = false;
	boolean bTest = true;
	public static final byte TYPE_STOPOBJ = 2;// 不动的
	public String _objectId;

	/**
	 * A value of -1 means not yet measured; getHeight fills both sizes on demand.
	 */
	private int iImgWidth = -1;
	private int iImgHeight = -1;
	/**
	 * The argument only decides whether role type 5 gets a starting direction; the iRoleType field
	 * itself is assigned by getInstance afterwards.
	 */
	private ObjectSprite(int iRoleType) {
		ai = new AIScript();
		if (iRoleType == 5) {
			initGameSprite();
		}

	}

	/**
	 * Factory that sets the role type and, for role type 6, switches TYPE to 7 so the object can
	 * be picked up.
	 */
	public static ObjectSprite getInstance(int type) {
		ObjectSprite ObjectSprit = new ObjectSprite(type);

		ObjectSprit.iRoleType = type;
		if (ObjectSprit.getIRoleType() == 6) {
			ObjectSprit.setTYPE((byte) 7);
		}
		return ObjectSprit;
	}

	private void initGameSprite() {
		iDirection = T.getRan(2, 0);
	}

	/**
	 * In role state 0 the new sprite is placed at the stored iX/iY; otherwise getX/getY are used,
	 * which already read from nowSpx.
	 */
	private void initRoleSpx() {
		if (getRoleState() == 0) {
			setPosition(getIX(), getIY());
		} else {
			setPosition(getX(), getY());
		}
	}

	/** 设置角色当前类型 */
	public void setObjectState(int iState) {// 当外观不同时 需先删除保存
											// 在调用此函数
		if (nowSpx != null) {
			// iState2 only changes while a sprite is loaded, so calling this before setObjectSpX
			// has built one has no effect.
			iState2 = iState;
		}
	}

	
	public void setObjectStateTrans(int iState) {
		iStateTrans=iState;
	}

	/**
	 * Drops the image and the sprite and returns the base image name, so the next paint reloads
	 * the look through setObjectSpX.
	 */
	public String delSpx() {// 当外观不同时 需先删除保存
		objImg = null;
		if (nowSpx != null) {

			nowSpx = null;
		}
		return sObjImg;
	}

	/**
	 * Rebuilds the look only when the requested state differs from iState2 or no sprite exists.
	 * Role type 6 loads sObjImg + ".png" and "yingz.png" as images. Other role types build a
	 * sprite only for state 1: a full named sprite when picture quality is nonzero and
	 * NpcOpitimzation is below 1, otherwise the shared "tongynpc" sprite, which role type 2 skips
	 * by returning before iStateTrans is recorded.
	 */
	public void setObjectSpX(int iState) {// 当外观不同时 需先删除保存
											// 在调用此函数

		if (getRoleState() != iState || nowSpx == null) {
			objImg = null;
			if (iRoleType == 6) {

				nowSpx = null;
				objImg = CommonTool.createImage(getImgName());
				bottImg = CommonTool.createImage("yingz.png");

			} else {
				switch (iState) {
				case 1:

					if (GameConfig.byteDisSet[GameConfig.PIC_QUALITY] != 0
							&& GameConfig.NpcOpitimzation < 1) {
						nowSpx = new GenSprite(getImgName(), getImgBinName(), "tongynpc", "tongynpc");
					} else {		
						if(iRoleType ==2){
							return ;
						}
						nowSpx = new GenSprite("tongynpc");
					}	
					// Resets the action to 0, which is also the only action during which getHeight
					// measures the sprite.
					if (nowSpx != null && getAction() != 0) {
						setAction(0);
					}
					break;
				default:
					break;
				}
				// Positions the sprite before updating iState2, because setObjectState ignores the
				// call while nowSpx is null.
				if (nowSpx != null) {
					initRoleSpx();
					setObjectState(iState);
				}		
			}	
			setObjectStateTrans(iState);
		}
	}

	public void updateObjectSprite() {
		if (iRoleType != 5) {
			update();
			// Only TYPE 7 objects that have not yet been picked up check their distance to the
			// player.
			if(TYPE == 7 && !bisUpBag){
				if (MathUtil.isDotInRound(getX(), getY(), DownLoadObj
						.getMyPlayerSprite().getX(),
						DownLoadObj.getMyPlayerSprite().getY(), ROUDSIZE)) {
					bisUpBag=true;
					//发送取物品 
					MainCanvas.getInstance().gameSpritEvent(this);
				}
			}
			return;
		}
		if (iRoleType != 5 || null == nowSpx) {
			return;
		}
		int x = getX();
		int y = getY();
		int dx = 0;
		int dy = 0;
		// Even counts move and odd counts only pick a direction: counts 0, 1, 2 give move, skip,
		// move, so the patroller covers 2 units every two calls.
		boolean bMove=false;//如果本次不定移动 拉开与行走的时间差 造成看得更像 会出现动停动停的现象
		if(iCount%2 ==0){
			bMove =true;
		}
		iCount++;
		// 处理移动
		int iMoveState = -1;
		// With bounds 80 and 120, x = 80 turns right, x = 125 turns left and x = 100 keeps the
		// current direction. x is read from nowSpx while a sprite exists.
		if (x <= getScopeMin()) {
			iMoveState = 1;// 移向右
		} else if (x >= getScopeMax()) {
			iMoveState = 2;// 移向左
		} else {
			iMoveState = 3;// 按当前方向
		}
		switch (iMoveState) {
		case 3:
			if (this.getiDirection() == 1) {
				dx =  2;
			} else if (this.getiDirection() == 0) {
				dx = -  2;
			}
			break;
		case 1: // 移向右
			dx = 2;
			this.rightFrameSequence();
			
			break;
		case 2: // 移向左
			dx = -2;
			this.leftFrameSequence();
			break;
		default:
			break;
		}
		// setIX updates both the field and the sprite, and dy stays 0, so the patrol moves only
		// horizontally.
		if(bMove){
			update();
			x += dx;
			this.setIX(x);
			this.setIY(y);
			this.move(0, dy);
		}
	}

	private void rightFrameSequence() {
		if (this.getiDirection() != 1)
			this.iDirection = 1;
	}

	private void leftFrameSequence() {
		if (this.getiDirection() != 0)
			this.iDirection = 0;
	}
	
	
	public int  getObjectStateTrans() {
		return iStateTrans;
	}
	
	public int getObjectState() {
		return iState2;
	}

	private int getiDirection() {
		return iDirection;
	}

	/**
	 * Needs a loaded sprite, because nowSpx is used without a null check.
	 */
	public void move(int dx, int dy) {
		nowSpx.move(dx, dy);
	}

	/**
	 * The bounds are symmetric around the current iX, so this should be called after the position
	 * is set.
	 */
	public void setScope() {
		this.iXMin = iX - this.iScopePatrol;
		this.iXMax = iX + this.iScopePatrol;
	}

	public int getScopeMin() {
		return this.iXMin;
	}

	public int getScopeMax() {
		return this.iXMax;
	}

	private void drawName(Graphics g) {
		g.setColor(0xfcff);
		g.drawString(sName, getX(), getY() - getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Role type 6 draws its images and its name, unless the name equals the literal tested here or
	 * the object is highlighted. Other role types draw the animation, the state marker and the
	 * name label.
	 */
	public void paint(Graphics g) {
		if (iRoleType != 5) {
			if(iRoleType ==6){
				paintDROPObj(g);
				if(!"银两".equals(sName)){
				 	if(HightTarget.getInstance().getHightSprite()!=this){
		     		  drawName(g);	     		
				 	}
				}
			}
			
			if (iRoleType !=6) {
				if (nowSpx != null) {
					try {
						// The sprite is drawn only while NpcOpitimzation is at most 1. If drawing
						// throws, the problem is logged once per object via bTest and a filled
						// rectangle is drawn.
						if(GameConfig.NpcOpitimzation<=1){
							nowSpx.draw(g);
						}
					} catch (IllegalArgumentException e) {
						if(bTest ==true){
							DebugException.catchException(".........................问题动编名称====="	+ sObjImg);
							bTest =false;
						}
						g.setColor(0xff00);
						g.fillRect(getX(), getY(), 240, 320);
						System.out.println(".........................问题动编名称====="	+ sObjImg);
					}
					drawState(g);
					if ("stop".equals(this.getSJob())  || (HightTarget.getInstance().getHightSprite()==this)) {
		
					} else {			
						g.setFont(EveryVerUtil
								.getFont(24));
						Render.DrawString(g, sName, getX(), getY() - getHeight(),
								WinStyle.getColor(103),
								WinStyle.getColor(107),
								Graphics.HCENTER | Graphics.BOTTOM);
					}
				} else {
					// Resetting iState2 to 0 makes the state comparison in setObjectSpX trigger
					// again, so the last requested state is rebuilt.
					iState2 =0;
					setObjectSpX(getObjectStateTrans());
				}
				
			} 

		}
		super.paint(g);
	}

	/**
	 * Only role type 4 with a state other than -1 shows a marker. It sits 10 above the top of the
	 * sprite, or 45 above when the object is highlighted.
	 */
	private void drawState(Graphics g) {
		if (iRoleType != 4 || getiState() == -1) {
			return;
		}
		int icy =-10;
		if(HightTarget.getInstance().getHightSprite()==this){
			icy-=35;
		}
		if (sxWenh != null) {
			sxWenh.draw(g, getIX(), getIY()-getHeight()+icy);
		}

	}

	/**
	 * The shadow is anchored by its top 5 above the base point and the object by its bottom at the
	 * base point. When either image is missing, both are loaded; for role type 6 the state
	 * argument has no effect.
	 */
	private void paintDROPObj(Graphics g) {
		if(objImg != null && bottImg !=null){
			g.drawImage(bottImg, getIX(), getIY()-5, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(objImg, getIX(), getIY(), Graphics.HCENTER | Graphics.BOTTOM);
		}else{
			setObjectSpX(0);
		}
	}

	public void paintWeather(Graphics g) {

		if (nowSpx != null) {
			nowSpx.draw(g);
		} else {
			setObjectSpX(getObjectStateTrans());
		}
	}

	
	public int getRoleState() {
		return iState2;
	}

	/**
	 * 更新方法
	 */
	public void update() {
		if(nowSpx !=null)
			nowSpx.update();
	}

	public void setAction(int index) {
		nowSpx.setAction((byte) index);
	}


	private int getAction() {
		return nowSpx.getAction();
	}

	public void setPosition(int x, int y) {
		if(nowSpx !=null)
			nowSpx.setPosition(x, y);
	}

	/**
	 * Returns the sprite's coordinate once a sprite exists, since the sprite can move without iY
	 * changing.
	 */
	public int getY() {
		int y = getIY();
		if (nowSpx != null) {
			y =   nowSpx.getY();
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
		
		return  iY;
	}

	public int getIX() {
		
		return iX;
	}

	public void setIY(int iY) {
		
		
		this.iY = iY;
		if(nowSpx !=null)
			nowSpx.setY(iY);
	}

	public void setIX(int iX) {
		
		this.iX = iX;
		if(nowSpx !=null)
			nowSpx.setX(iX);
	}

	public String getsJob() {
		return sJob;
	}

	public String getImgName() {
		return sObjImg+".png";
	}

	public String getImgBinName() {
		String sPicName = sObjImgBin+".sprite";
		return sPicName;
	}

	/**
	 * Role type 4 names get the "4_" prefix; every other role type uses sObjImg unchanged.
	 */
	public String getIAndBName() {
		

		String sPicName = sObjImg;
		if (iRoleType == 4){
			sPicName = "4_" + sPicName;
		}
		return sPicName;
	}

	public int getiState() {
		return iState;
	}

	/**
	 * 1 loads the "tanh" marker and 0 loads "wenh". Any other value is stored but keeps the
	 * previous marker sprite, and -1 hides it in drawState.
	 */
	public void setiState(int iState) {
		if (iState == 1 || iState == 0) {
			String sType="";
			if (iState==1) {
				sType="tanh";
			}
			else if (iState == 0){
				sType="wenh";
			}
			sxWenh = new GenSprite(sType);
		}
		this.iState = iState;
	}

	public String getName() {
		return sName;
	}

	public int getIRoleType() {
		return iRoleType;
	}

	public byte getType() {
		
		return TYPE;
	}

	public void setTYPE(byte type) {
		TYPE = type;
	}

	/**
	 * Sprite sizes are measured once, and only while the action is 0, so -1 can be returned before
	 * that. A failed measurement stores -1000 so it is not retried. Without a sprite the method
	 * returns 60 and sets the width to 25 if it was never measured.
	 */
	public int getHeight() {		
		if(nowSpx !=null){		
			try {
			if (iImgHeight == -1&& nowSpx != null &&nowSpx.getAction()==0) {
				iImgHeight = nowSpx.getSpriteHeight();
				iImgWidth =  nowSpx.getSpriteWidth();
			}
			} catch (Exception e) {
				System.out.println("  NPC 碰撞点问题不能获取高度 问题动编====="	+ sObjImg);
				DebugException.catchException("  NPC 碰撞点问题不能获取高度 问题动编====="+ sObjImg);
				iImgHeight =-1000;
			}
		}else{
			if (iImgHeight == -1) {
				iImgWidth =25;
			}
			return 60;
		}
		return iImgHeight;
	}


	public int getWidth() {
		return iImgWidth;
	}

	public String getSJob() {
		return sJob;
	}

	public void setsJob(String job) {
		sJob = job;
	}

	public GenSprite getSxWenh() {
		return sxWenh;
	}

	public String getClickName() {
		return clickName;
	}

	public void setClickName(String clickName) {
		this.clickName = clickName;
	}
}
