/*
 * A page element that shows an animated sprite, set up from key-value arguments, which can walk
 * toward a target point, step through a chain of actions and end itself after a single playback.
 * executArg builds the sprite through setSpxName and reads the motion, action and transform
 * settings. update then advances the animation, the action chain and the motion on each tick. draw
 * waits until the sprite has loaded, then runs initSpxDraw once to apply the layout offset before
 * the first paint. bisInit gates that one-time setup, and bisMove and bisMoveOver drive the
 * motion.
 */
package com.page;

import com.game.ctrl.ai.SpriteCtrlLib;
import com.game.ctrl.ai.SpriteMoveAi;
import com.game.engine.animation.GenSprite;
import com.game.engine.animation.PlayerSpriteCom;
import com.game.engine.animation.Sprite;
import com.game.engine.animation.SpriteActionListener;
import com.game.engine.animation.SpriteX;
import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.device.Device;
import com.game.engine.script.Interpreter;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.main.UIDriver;
import com.ralvatia.MsgProcess;
import com.raldabex.Stdlib;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;

public class WinModSPX extends WinMod implements SpriteMoveAi {
	public final static int SPX_LAYOUT_TOP = 1;
	public final static int SPX_LAYOUT_MID = 2;
	private Sprite oSpx;// 精灵 根据修改的spxName 判定 实现为 PlayerSpriteCom 或 GenSprite
	private boolean isOnce = false;
	private String[] actionArray = null;// 动作序列
	private int startFrame = 0;
	private String[] spxNextedPage = null;
	private int indexActionNum = 0;
	private String spxName = null;// 精灵名字
	private boolean bisMove = false;// 是否移动
	private boolean bisMoveOver = true;// 移动是否完毕
	private int iMoveX = 0;// 移动精灵的目标X坐标
	private int iMoveY = 0;// 移动精灵的目标Y坐标
	private int action = 0;// 动作-----方向
	private int transform = 0;// 旋转
	private int ispeed = 0;// 精灵移动速度
	private int iMoveTimeLong = 0;// 精灵移动的总时长
	private double iMoveXSpeed = 0.0;// 精灵移动的x方向速度
	private double iMoveYSpeed = 0.0;// 精灵移动的y方向速度
	private boolean bisInit = false;// 是否完成初始化
	private int iMoveTimeIndex = 0;// 精灵移动剩余的时长
	private long initTime = -1;
	private Interpreter interScript = null;// 脚本解释器

	public WinModSPX() {
		init();
	}

	/**
	 * Until bisInitOK is set, only the name is stored and a placeholder sprite is built. A name
	 * holding "*" is taken two pieces at a time, so "a*b*c*d" becomes {{a,b},{c,d}} for a
	 * PlayerSpriteCom.
	 */
	public void setSpxName(String spxName) {
		this.spxName = spxName;
		if (!bisInitOK) {
			this.oSpx = new GenSprite("nothing");
			return;
		}
		if (spxName.indexOf("*") > -1) {// 多个spx拼装
			String[] split = T.split(spxName, "*");
			String[][] dou = new String[split.length >> 1][];
			for (int k = 0; k < split.length; k++) {
				int index = k >> 1;
				String[] tmp = new String[2];
				tmp[0] = split[k];
				k++;
				tmp[1] = split[k];
				dou[index] = tmp;
			}
			this.oSpx = new PlayerSpriteCom(dou);
		} else {
			this.oSpx = new GenSprite(spxName);
		}

	}

	public boolean isNowSpxOk() {
		return this.oSpx.isLoadOk();
	}

	public void executArg(KeyValue kv) {
		super.executArg(kv);
		// The first piece names what the play-over listener is attached to. When there are more
		// than two pieces, slot 1 is overwritten with the last piece, which is the event sent on
		// play-over.
		String spxNexted = kv.getParameter("spxnextedpage"); // 下一页执行
		if (!T.WordNull(spxNexted)) {
			this.spxNextedPage = T.split(spxNexted, "*");
			if (spxNextedPage.length == 3) {
				spxNextedPage[1] = spxNextedPage[2];
			}
			if (spxNextedPage.length > 2) {
				spxNextedPage[1] = spxNextedPage[spxNextedPage.length - 1];
			}
		}
		String tmp = kv.getParameter("spxname");
		if (!T.WordNull(tmp)) {
			this.bisInit = false;
			setSpxName(tmp);
		}
		if (this.oSpx == null) { // 不存在
			if (Debug.getIsDebug()) {
				throw new GameErrorException(
						"WinModSPX executArg spxname is null error The str is :"
								+ kv.getStr());
			}
			this.bisInit = false;
			setSpxName("nothing");
		}
		tmp = kv.getParameter("spxtype");
		tmp = kv.getParameter("move");
		if ("y".equals(tmp)) { // 移动
			// Targets are percentages of the screen, so movex 50 on a 240-pixel-wide screen gives
			// 120. The move is aimed from the current iX and iY.
			iMoveX = kv.getParameterInt("movex") * Device.Screen_Width / 100;
			iMoveY = kv.getParameterInt("movey") * Device.Screen_Height / 100;
			ispeed = kv.getParameterInt("speed");
			initMoveSpx();
		}
		tmp = kv.getParameter("once"); // 只执行一次-----执行结束直接关闭
		if ("y".equals(tmp)) {
			lOverTime = -1; // 永远不按时间结束
			isOnce = true;
			this.oSpx.setDrawOnce(true);
		} else
			isOnce = false;
		tmp = kv.getParameter("action"); // 动作
		// An action such as "0*3*5" starts on action 0, and update advances through the list.
		if (tmp != null && tmp.indexOf("*") > -1) {// 动作组合
			actionArray = T.split(tmp, "*");
			this.action = Integer.parseInt(actionArray[0]);
		} else {
			this.action = super.setIntValueToMod(kv.getParameterInt("action"),
					action);
		}
		this.oSpx.setAction((byte) action);
		this.transform = super.setIntValueToMod(kv.getParameterInt("transform"),
				transform);
		oSpx.setTransform((byte) transform);
		startFrame = super.setIntValueToMod(kv.getParameterInt("frame"),
				startFrame);
		this.hide = false;
		// The listener is registered only when spxnextedpage is given and the action list has at
		// least two entries.
		if (!T.WordNull(spxNexted) && actionArray != null
				&& actionArray.length > 1) {
			SpriteActionListener spriteAct = new SpriteActionListener() {
				public void playOver() {
					String s = spxNextedPage[1];
					// With no current manager, the event is posted as message 50. Otherwise it
					// goes straight to the current manager.
					if (UIDriver.getInstance().getNowManager() == null) {
						MsgProcess.getInstance().putMessage(
								50, -1L, -1L, -1L, "", "",
								spxNextedPage[1]);
					} else {
						UIDriver.getInstance().processEvent(
								UIDriver.getInstance().getNowManager(),
								spxNextedPage[1]);
					}
				}

				public void playActionOver() {

				}
			};
			oSpx.addListeners(spxNextedPage[0], spriteAct);
		}
	}

	public void setIX(int x) {
		// A new base position voids the layout offset applied in initSpxDraw. If a move is in
		// progress, it is re-aimed from here.
		// 修正：容器每帧按当前（已加过偏移的）位置再放一次，原来也清掉 bisInit，偏移每帧多加一次，精灵漂出页面；位置没变就不清
		if (x != iX)
			this.bisInit = false;
		super.setIX(x);
		if (this.bisMove)
			initMoveSpx();
	}

	public void setIY(int y) {
		if (y != iY) // 修正：同 setIX
			this.bisInit = false;
		super.setIY(y);
		if (this.bisMove)
			initMoveSpx();
	}

	/**
	 * The step count is the distance over the speed, plus one. From (0,0) to (30,40) at speed 10,
	 * the distance is 50 and dMoveTime is 5, giving 6 ticks moving 6 and 8 pixels each. Because
	 * the move starts from the current iX and iY, calling this again re-aims the move.
	 */
	private void initMoveSpx() {
		int xc = iMoveX - iX;
		int yc = iMoveY - iY;
		double dMoveTime = Math.sqrt(xc * xc + yc * yc) / ispeed;
		iMoveTimeLong = (int) (1 + dMoveTime);
		iMoveTimeIndex = iMoveTimeLong;
		iMoveXSpeed = dMoveTime == 0 ? 0 : xc / dMoveTime;
		iMoveYSpeed = dMoveTime == 0 ? 0 : yc / dMoveTime;
		bisMoveOver = false;
		bisMove = true;
	}

	public boolean update() {
		boolean result = super.update();
		if (this.oSpx != null && isDraw)
			this.oSpx.update();
		if (this.actionArray != null) { // 进行精灵的 动作控制
			// When the last frame of the current sequence is reached and more actions remain, the
			// next action in the list is taken.
			if (getFrame() + 1 == getSequenceLength()
					&& indexActionNum < this.actionArray.length - 1) {
				setAction(Integer.parseInt(actionArray[++indexActionNum]));
			}
		}
		if (isDraw && !bisMoveOver && this.oSpx != null) {
			// While the remaining ticks exceed two thirds of the total, the sprite steps by the
			// per-tick speed. At that point, if more than two ticks remain, the move is re-aimed
			// from the current position, which absorbs drift from the int casts. Exactly two ticks
			// left means a plain step, and one left snaps to the target.
			if (!(iMoveTimeIndex > iMoveTimeLong / 3 * 2)
					&& (iMoveTimeIndex > 2 || iMoveTimeIndex <= 1)) {
				if (iMoveTimeIndex > 1) {
					initMoveSpx();
					// The nested call makes the re-aimed move take its first step in this same
					// tick. True is returned only if both updates return true.
					if (result && update()) // 时间由后面的决定
						return true;
					return false;
				}

				iX = iMoveX;
				iY = iMoveY;
				iMoveTimeIndex = 0;
				bisMoveOver = true;
			} else {
				iMoveTimeIndex--;
				iX = (int) (iX + iMoveXSpeed);
				iY = (int) (iY + iMoveYSpeed);
				this.oSpx.move((int) this.iMoveXSpeed, (int) iMoveYSpeed);
			}
		}
		if (isOnce)
			if (oSpx.isDrawOnceOver()) {
				if (control)
					MainCanvas.getInstance().setKeyable(true);
				return false;
			}
		return result;
	}

	public void draw(Graphics g) {
		if (!isDraw)
			return;
		if (!bisInit) {
			initSpxDraw();
			if (!bisInit)
				return;
		}

		// A non-zero cursor state draws the cursor in place of the sprite.
		if (cur.getCurState() != 0) {
			cur.draw(g);
			return;
		}
		// The action and transform setters only store fields, so the values reach the sprite here,
		// on every draw.
		this.oSpx.setAction((byte) action);
		this.oSpx.setTransform((byte) this.transform);
		this.oSpx.draw(g, this.iX, this.iY);
	}

	public void setBisInit(boolean b) {
		this.bisInit = b;
	}

	public WinMod copyToNewWinMod(WinMod wm) {
		if (wm == null)
			wm = new WinModSPX();
		super.copyToNewWinMod(wm);
		WinModSPX wms = (WinModSPX) wm;
		wms.setSpxName(spxName);
		// An unloaded copy runs initSpxDraw on its first draw. actionArray, isOnce, startFrame and
		// the play-over listener are not carried over.
		if (wms.oSpx.isLoadOk())
			wms.bisInit = true;
		wms.bisMove = this.bisMove;
		wms.bisMoveOver = this.bisMoveOver;
		wms.iMoveX = this.iMoveX;
		wms.iMoveY = this.iMoveY;
		wms.action = this.action;
		wms.transform = this.transform;
		wms.ispeed = this.ispeed;
		wms.iMoveTimeLong = this.iMoveTimeLong;
		wms.iMoveTimeIndex = this.iMoveTimeIndex;

		wms.iMoveXSpeed = this.iMoveXSpeed;
		wms.iMoveYSpeed = this.iMoveYSpeed;

		return wms;
	}

	public String getSpxName() {
		return this.spxName;
	}

	private void initSpxDraw() {
		if (!bisInit) {
			bisInit = true;
			if (!oSpx.isLoadOk()) {
				bisInit = false;
				return;
			}
			// TOP adds no offset, and MID adds half the width and height. Any other layout anchors
			// bottom-centre: a 32x48 sprite placed at (100,200) ends at (116,248).
			switch (style.getLayout()) { // 设置的最终样式
			case SPX_LAYOUT_TOP:
				break;
			case SPX_LAYOUT_MID:
				iX += getWidth() / 2;
				iY += getHight() / 2;
				break;
			default:
				iX += getWidth() / 2;
				iY += getHight();
			}
			oSpx.setTransform((byte) getTransform());
			// The start frame is applied once and then cleared, so a later re-init keeps the
			// current frame.
			if (startFrame != 0) {
				this.oSpx.setFrame((byte) startFrame); // 设置开始帧
				startFrame = 0;
			}
			this.oSpx.setPosition(iX, iY);
		}
	}

	public int getHight() {
		// 20 is used as the size when there is no sprite, for example after close.
		return this.oSpx != null ? this.oSpx.getSpriteHeight() : 20;
	}

	public int getWidth() {
		return this.oSpx != null ? oSpx.getSpriteWidth() : 20;
	}

	public int getRealX() {
		// The position is read from the sprite's collision point at offset (0,0), falling back to
		// iX when there is no sprite.
		return this.oSpx == null ? this.getIX() : this.oSpx.getCollidesX(0, 0);
	}

	public int getRealY() {
		return this.oSpx == null ? this.getIY() : this.oSpx.getCollidesY(0, 0);
	}

	public int getType() {
		return 4;
	}

	public void draw(Graphics g, int x, int y) {
		// The caller's position is taken only when not moving, so a moving sprite keeps its own
		// course. iX is assigned directly rather than through setIX, so bisInit and the layout
		// offset are left as they are.
		if (!bisMove) {
			iX = x;
			iY = y;
		}
		draw(g);
	}

	public int getFrame() {
		return this.oSpx == null ? 0 : this.oSpx.getFrame();
	}

	public int getSequenceLength() {
		return this.oSpx == null ? 0 : this.oSpx.getSequenceLength();
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		if (!bisMove) {
			iX = x;
			iY = y;
			this.setWid = w;
			this.setHig = h;
		}
		draw(g);
	}

	protected boolean onTouchFocusOn(int x, int y) {
		if (super.getListener() != null && cur.isHaveCur()) {
			cur.setCurState((byte) 1);
		}
		return false;
	}

	protected boolean onTouchFocusOver(int x, int y) {
		if (super.getListener() != null && cur.isHaveCur()) {
			cur.setCurState((byte) 0);
		}
		return false;
	}

	protected boolean onTouchModDown(int x, int y) {
		onTouchFocusOn(x, y);
		return false;
	}

	/**
	 * Only a release on an element with a listener and a cursor fires the listener's processEvent
	 * and consumes the touch.
	 */
	protected boolean onTouchModUp(int x, int y) {
		if (super.getListener() != null && cur.isHaveCur()) {
			cur.setCurState((byte) 0);
			super.getListener().processEvent(this);
			return true;
		}
		return false;

	}

	/**
	 * With the sprite dropped, the size and position getters fall back to their defaults.
	 */
	public void close() {
		this.oSpx = null;
		super.close();
	}

	public int getAction() {
		return action;
	}

	public boolean isBisMove() {
		return bisMove;
	}

	public int getIspeed() {
		return ispeed;
	}

	public int getTransform() {
		return transform;
	}

	public void setAction(int action) {
		// The errorInt sentinel means the argument was absent, so the current action is kept.
		if (action == KeyValue.errorInt) { // 不执行
			return;
		}
		this.action = action;
	}

	/**
	 * Unlike the move arguments in executArg, these targets are absolute pixels.
	 */
	public void setSpxMove(int iMoveX, int iMoveY) {
		this.iMoveX = iMoveX;
		this.iMoveY = iMoveY;
		initMoveSpx();
	}

	public void setIspeed(int ispeed) {
		this.ispeed = ispeed;
	}

	public void setTransform(int transform) {
		if (transform == KeyValue.errorInt) { // 不执行
			return;
		}
		this.transform = transform;
	}

	public void setHight(int hight) {

	}

	public void setWidth(int width) {

	}

	public boolean isBisMoveOver() {
		return bisMoveOver;
	}

	public void setAiSpriteX(int x) {
		this.setIX(x);

	}

	public void setAiSpriteY(int y) {
		this.setIY(y);
	}

	public void setAiSpriteAction(int action) {
		this.setAction(action);
	}

	public void setAiSpriteTransform(int index) {
		this.setTransform(index);
	}

	public SpriteX getMoveNowSpx() {
		if (this.oSpx == null) {

		}
		return null;
	}

	/**
	 * A load failure is only printed, and Stdlib is still registered and the start time recorded.
	 */
	public void initScript() {
		interScript = new Interpreter();
		try {
			interScript.setData(
					CommonTool.createOtherBin("src.bin"),
					new SpriteCtrlLib());
		} catch (Exception e) {
			e.printStackTrace();
		}
		interScript.register(new Stdlib());
		initTime = System.currentTimeMillis();
	}

	public int getInitTime() {
		// Gives the whole seconds elapsed since initScript.
		return (int) ((System.currentTimeMillis() - initTime) / 1000);
	}

	public void startScript() {
	}

	public Interpreter getInterScript() {
		return interScript;
	}

	public Sprite getoSpx() {
		return oSpx;
	}

	/**
	 * Replaces the sprite without touching bisInit, so no layout pass runs unless bisInit is
	 * cleared.
	 */
	public void setoSpx(Sprite oSpx) {
		this.oSpx = oSpx;
	}
}
