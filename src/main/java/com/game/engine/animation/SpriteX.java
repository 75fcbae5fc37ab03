package com.game.engine.animation;

import com.game.engine.io.DataReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵动画播放器：一个 .sprite 文件加一张精灵图。
 *
 * .sprite 格式：文件里每个数都是 2 字节小端有符号整数（DataReader.readH），依次为
 * <pre>
 * tileCount                               图块数
 *   tileCount × (x, y, w, h)              图块 = 精灵图上的矩形
 * frameCount                              帧数
 *   每帧: partCount                        放置的图块数
 *           partCount × (tile, dx, dy, transform)
 *                                         图块号；图块左上角相对精灵原点的偏移；图块的 TRANS_* 变换
 *         boxCount                        碰撞框数
 *           boxCount × (x, y, w, h)       碰撞框，左上角相对精灵原点
 * actionCount                             动作数
 *   每个动作: length, length × frame       帧号序列；update() 每调用一次前进一格
 * </pre>
 * 图块号、帧号从 0 数。变换为 90/270 度的图块（transform 4..7）画出来宽高互换。
 *
 * 美术朝左；setTransform(TRANS_MIRROR = 2) 朝右：整帧绕原点 x 镜像（图块放到 -dx-宽 处并各自翻转），
 * 其他变换值按 0 画。
 * 碰撞框 X/Y 是世界坐标：setX/setY 的位置加框的偏移（镜像时 x - 框x - 框宽），
 * 因为调用者这样用（MonsterSprite 拿 getCollidesY 去 getScreenY，PetSprite 减去宠物的 y，
 * WinModSPX.getRealX 拿 getCollidesX 代替自己的 x）。
 * getFrame() 和 getSequenceFrame() 都是序列里的位置 sequenceIndex（调用者都拿它和
 * getSequenceLength()-1 比），setFrame 设的也是它。
 * 读者为 null 时是空精灵（GenSprite 的备用精灵也缺时 new SpriteX(null, null)）：0 个动作，
 * 碰撞框都是位置上的 0x0 框，paint/update 什么也不做；图为 null 时数据照常可读，只是不画。
 */
public class SpriteX {

	private static final int TRANS_MIRROR = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;

	private Image img;
	/** 每个图块 4 个数：x, y, w, h */
	private short[] tiles = new short[0];
	/** 每帧：每个放置的图块 4 个数：tile, dx, dy, transform */
	private short[][] parts = new short[0][];
	/** 每帧：每个碰撞框 4 个数：x, y, w, h */
	private short[][] boxes = new short[0][];
	/** 每个动作的帧号序列 */
	private short[][] actions = new short[0][];

	private int action;
	/** 当前动作序列里的位置 */
	int sequenceIndex;
	private int transform;
	private int x, y;
	private boolean playOnce;
	private boolean overOnce;

	public SpriteX(DataReader r, Image img) {
		this.img = img;
		if (r == null) {
			return;
		}
		tiles = readShorts(r, r.readH() * 4);
		int n = r.readH();
		parts = new short[n][];
		boxes = new short[n][];
		for (int i = 0; i < n; i++) {
			parts[i] = readShorts(r, r.readH() * 4);
			boxes[i] = readShorts(r, r.readH() * 4);
		}
		actions = new short[r.readH()][];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = readShorts(r, r.readH());
		}
	}

	private static short[] readShorts(DataReader r, int n) {
		short[] a = new short[n];
		for (int i = 0; i < n; i++) {
			a[i] = r.readH();
		}
		return a;
	}

	public int getTransform() {
		return transform;
	}

	public void setTransform(byte transform) {
		this.transform = transform;
	}

	public int getAction() {
		return action;
	}

	/** 换动作从头播放 */
	public void setAction(byte action) {
		this.action = action;
		sequenceIndex = 0;
		overOnce = false;
	}

	public int getActionCount() {
		return actions.length;
	}

	public int getSequenceLength() {
		return action < actions.length ? actions[action].length : 0;
	}

	public int getSequenceFrame() {
		return sequenceIndex;
	}

	public int getFrame() {
		return sequenceIndex;
	}

	public void setFrame(byte sequenceIndex) {
		this.sequenceIndex = sequenceIndex;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setPlaySpriteXOnce(boolean once) {
		playOnce = once;
	}

	public boolean isOverOnce() {
		return overOnce;
	}

	public void resetOverOnce() {
		overOnce = false;
		sequenceIndex = 0;
	}

	/** 前进一格；只播一次时停在最后一格并置 overOnce */
	public void update() {
		int len = getSequenceLength();
		if (len == 0) {
			return;
		}
		if (!playOnce) {
			sequenceIndex = (sequenceIndex + 1) % len;
			return;
		}
		if (sequenceIndex < len - 1) {
			sequenceIndex++;
		}
		if (sequenceIndex >= len - 1) {
			overOnce = true;
		}
	}

	/** 以 (x, y) 为原点画当前帧 */
	public void paint(Graphics g, int x, int y) {
		if (img == null || getSequenceLength() == 0) {
			return;
		}
		short[] p = parts[actions[action][sequenceIndex]];
		boolean mirror = transform == TRANS_MIRROR;
		for (int i = 0; i < p.length; i += 4) {
			int t = p[i] * 4;
			int w = tiles[t + 2], h = tiles[t + 3];
			int trans = p[i + 3];
			int px = x + p[i + 1];
			if (mirror) {
				// 90/270 度的图块画出来宽为 h
				px = x - p[i + 1] - (trans >= 4 ? h : w);
				// 先按图块自己的变换，再水平翻转
				trans = trans < 4 ? trans ^ 2 : trans ^ 1;
			}
			g.drawRegion(img, tiles[t], tiles[t + 1], w, h, trans, px, y + p[i + 2], Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 帧 frame 的第 box 个碰撞框的第 k 个数；空精灵为 0 */
	private int box(int frame, int box, int k) {
		return boxes.length == 0 ? 0 : boxes[frame][box * 4 + k];
	}

	private int frameOf(int action, int seqIndex) {
		return actions.length == 0 ? 0 : actions[action][seqIndex];
	}

	public int getCollidesX(int frame, int box) {
		int bx = box(frame, box, 0);
		return transform == TRANS_MIRROR ? x - bx - box(frame, box, 2) : x + bx;
	}

	public int getCollidesY(int frame, int box) {
		return y + box(frame, box, 1);
	}

	public int getCollidesX(int action, int seqIndex, int box) {
		return getCollidesX(frameOf(action, seqIndex), box);
	}

	public int getCollidesY(int action, int seqIndex, int box) {
		return getCollidesY(frameOf(action, seqIndex), box);
	}

	public int getCollidesWidth(int action, int seqIndex, int box) {
		return box(frameOf(action, seqIndex), box, 2);
	}

	public int getCollidesHeight(int action, int seqIndex, int box) {
		return box(frameOf(action, seqIndex), box, 3);
	}
}
