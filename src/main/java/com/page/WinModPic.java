/*
 * Shows one image as a window mod, loaded by name either as a PNG through CommonTool or, for names
 * starting with "loc", drawn into a new image by Render. Drawing uses a source region whose width
 * and height the "imgper" fraction can crop, and one of eight MIDP transforms. When "move" is "y",
 * update() slides the image toward a target given in screen percent, recomputing its step from the
 * current position as it nears. A touch release fires the listener only while the mod has a
 * cursor, and a cursor in state 1 is drawn in place of the image.
 */
package com.page;

import com.game.engine.debug.Debug;
import com.game.engine.debug.GameErrorException;
import com.game.engine.device.Device;
import com.game.engine.graphics.Render;
import com.game.engine.util.KeyValue;
import com.game.engine.util.MemoryStore;
import com.game.engine.util.T;
import com.main.MainCanvas;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WinModPic extends WinMod {
	private Image drawImage;
	private int iPicW = -1;// 加载之后图片的宽度
	private int iPicH = -1; // 加载之后图片的高度
	/**
	 * Mod-level code 0 to 7 chosen in draw; any other value draws the whole image untransformed.
	 */
	private int transform = 0;
	private String sPicName;// 当前资源名
	/**
	 * 一张图片中能被绘制出的图片宽度，为了响应解析 imgper属性
	 */
	private int drawWidth = 0;
	/**
	 * 一张图片中能被绘制出的图片高度，为了响应解析 imgper属性
	 */
	private int drawHigh = 0;

	/**
	 * 源图像中绘制区域的 y 坐标
	 */
	private int iSrcY = 0;
	/**
	 * 剩余的移动步数。
	 */
	private int iMoveTimeIndex = 0;
	/**
	 * 图片的移动速度。
	 */
	private int ispeed = 0;
	/**
	 * 移动图片的动作时长
	 */
	private int iMoveTimeLong = 0;
	/**
	 * 每次更新移动的X坐标值
	 */
	private double iMoveXSpeed = 0;
	/**
	 * 每次更新移动的Y坐标值
	 */
	private double iMoveYSpeed = 0;

	/**
	 * True when no move is running; update() steps the position only while this is false.
	 */
	private boolean bisMoveOver = true;
	/**
	 * 移动的结束坐标X
	 */
	private int iMoveX = 0;
	/**
	 * 移动的结束坐标Y
	 */
	private int iMoveY = 0;

	/**
	 * 是否开始移动
	 */
	private boolean bisMove = false;

	public WinModPic() {
		init();
	}

	/**
	 * Does nothing before initialisation finishes or for an empty name, so draw and isImgOk retry
	 * later. A plain name gets ".png" added, so "btn" loads "btn.png". A successful load resets
	 * drawWidth and drawHigh to the full image, dropping any earlier imgper crop.
	 */
	private void creatImage(String sPicName) {
		if (T.WordNull(sPicName) || !bisInitOK)
			return;

		if (sPicName.indexOf("loc") == 0) {
			this.createLocImg(sPicName);
		} else {
			
			drawImage = CommonTool.createImage(sPicName.indexOf(".png") < 0 ? sPicName + ".png"
					: sPicName);
		}
		if (drawImage != null) {
			iPicH = drawImage.getHeight();
			iPicW = drawImage.getWidth();
			drawWidth = iPicW;
			drawHigh = iPicH;
		}
	}

	public boolean isImgOk() {
		boolean isOk = drawImage == null ? false : true;
		if (!isOk) {

			creatImage(sPicName);
			isOk = drawImage == null ? false : true;

		}
		return isOk;
	}

	/**
	 * The name is split on "*"; fields 2 and 3 are parsed as ints and field 1 passed as a string
	 * to Render.drawStateTiao, and fields 4 and 5 give the size, which is 50x10 when there are
	 * fewer than six fields. Only "loc_hp" builds an image. On any parse error, a debug build only
	 * records the name, and other builds use a 1x1 image so loading is not retried.
	 */
	private void createLocImg(String sPic) {
		try {
			String[] sPicInfo = T.split(sPic, "*");
			if (sPicInfo[0].equals("loc_hp")) {
				int iw = 50;
				int ih = 10;
				if (sPicInfo.length >= 6) {
					iw = Integer.parseInt(sPicInfo[4]);
					ih = Integer.parseInt(sPicInfo[5]);
				}
				drawImage = Image.createImage(iw,
						ih);
				// 绘制血条

				Render.drawStateTiao(drawImage.getGraphics(), 0, 0, iw,
						Integer.parseInt(sPicInfo[2]),
						Integer.parseInt(sPicInfo[3]), iw, ih, sPicInfo[1]);

			}
		} catch (Exception e) {
			if (Debug.getIsDebug()) {
				MainCanvas.debugInfo = "WinModPic createLocImg error the str is:"
						+ sPic;
				System.out.println("MainCanvas.debugInfo is :"
						+ MainCanvas.debugInfo);
			} else {
				drawImage = Image.createImage(1, 1);
			}
		}

		if (drawImage != null) {
			iPicH = drawImage.getHeight();
			iPicW = drawImage.getWidth();
		}

	}

	public void draw(Graphics g) {
		if (!isDraw)
			return;
		// A cursor in state 1 replaces the image for this frame.
		if (cur.getCurState() == 1) {
			cur.draw(g);
		} else {
			if (drawImage != null) {
				// Maps the 0 to 7 codes onto the MIDP Sprite transform constants, whose numbering
				// differs, e.g. code 1 becomes 5, TRANS_ROT90.
				switch (transform) {
				case 0:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 0,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 不旋转
				case 1:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 5,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 旋转90°
				case 2:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 3,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 旋转180°
				case 3:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 6,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 旋转270°
				case 4:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 2,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 镜像
				case 5:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 7,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 镜像后旋转90°
				case 6:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 1,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 镜像后旋转180°
				case 7:
					g.drawRegion(drawImage, 0, iSrcY, drawWidth, drawHigh, 4,
							iX, iY, Graphics.LEFT | Graphics.TOP);
					break; // 镜像后旋转270°
				default:
					g.drawImage(drawImage, this.iX, this.iY, Graphics.LEFT
							| Graphics.TOP);
					break;
				}
			} else {

				// The frame that performs a deferred load draws the full image without transform
				// or crop; later frames take the region path above.
				creatImage(sPicName);

				if (drawImage != null) {
					g.drawImage(drawImage, this.iX, this.iY, Graphics.LEFT
							| Graphics.TOP);
				}

			}
		}

	}

	public void executArg(KeyValue kv) {
		super.executArg(kv);
		sPicName = super.setStrValueToMod(kv.getParameter("img"),
				this.sPicName);

		// The image is loaded before imgper is parsed, because setsper scales from the loaded
		// iPicW and iPicH.
		creatImage(sPicName);
		String spxMove = kv.getParameter("move");

		this.transform = kv.getParameterInt("transform");
		if (this.transform == KeyValue.errorInt)
			this.transform = 0;
		String sper1 = kv.getParameter("imgper");
		this.setsper(sper1);

		if ("y".equals(spxMove)) {
			// movex and movey are screen percentages: movex 50 on a 240-pixel-wide screen targets
			// x = 120.
			this.iMoveX = kv.getParameterInt("movex") * Device.Screen_Width
					/ 100;
			this.iMoveY = kv.getParameterInt("movey") * Device.Screen_Height
					/ 100;
			this.ispeed = kv.getParameterInt("speed");
			this.initMovePic();
		}

	}

	/**
	 * 初始化移动图片参数
	 */
	private void initMovePic() {
		int xc = iMoveX - iX;
		int yc = iMoveY - iY;
		double dMoveTime = Math.sqrt(xc * xc + yc * yc) / ispeed;
		this.iMoveTimeLong = (int) (1 + dMoveTime);
		this.iMoveTimeIndex = this.iMoveTimeLong;
		this.iMoveXSpeed = dMoveTime == 0 ? 0 : xc / dMoveTime;
		this.iMoveYSpeed = dMoveTime == 0 ? 0 : yc / dMoveTime;
		bisMoveOver = false;
		bisMove = true;
	}

	public int getHight() {
		// A size set through setHight or the five-argument draw overrides the loaded image size.
		return setHig == KeyValue.errorInt ? iPicH : setHig;
	}

	public int getWidth() {
		return setWid == KeyValue.errorInt ? iPicW : setWid;
	}

	public int getType() {

		return 2;
	}

	public void draw(Graphics g, int x, int y) {
		// While moving, the given position is ignored so the animation keeps control of iX and iY.
		if (!bisMove) {
			this.iX = x;
			this.iY = y;
		}
		draw(g);
	}

	public void draw(Graphics g, int x, int y, int w, int h) {
		if (!bisMove) {

			this.iX = x;
			this.iY = y;
			setWid = w;
			setHig = h;

		}
		this.draw(g);
	}

	protected boolean onTouchFocusOn(int x, int y) {
		cur.isHaveCur();
		return false;
	}

	protected boolean onTouchFocusOver(int x, int y) {
		if (cur.isHaveCur()) {
			cur.setCurState((byte) 0);
		}
		return false;
	}

	protected boolean onTouchModDown(int x, int y) {

		return false;
	}

	/**
	 * Always consumes the release, but notifies the listener only when a cursor is present,
	 * clearing its state first.
	 */
	protected boolean onTouchModUp(int x, int y) {
		if (cur.isHaveCur()) {
			cur.setCurState((byte) 0);
			super.getListener().processEvent(this);
		}

		return true;
	}

	public void close() {
		if (!T.WordNull(sPicName)) {
			// The image name is handed to MemoryStore.delMemoryFree before the base close runs.
			MemoryStore.delMemoryFree(sPicName);
		}
		super.close();
	}

	public WinMod copyToNewWinMod(WinMod wm) {
		if (wm == null)
			wm = new WinModPic();
		super.copyToNewWinMod(wm);
		WinModPic wmp = (WinModPic) wm;
		// The copy shares the same Image object; drawWidth and drawHigh are reset to the full
		// size, and imgper cropping, source y and move state are not copied.
		wmp.drawImage = this.drawImage;
		wmp.iPicH = this.iPicH;
		wmp.iPicW = this.iPicW;
		wmp.drawWidth = this.iPicW;
		wmp.drawHigh = this.iPicH;
		wmp.sPicName = this.sPicName;
		wmp.transform = this.transform;
		return wmp;
	}

	public int getTransform() {
		return transform;
	}

	public void setTransform(int transform) {
		this.transform = transform;
	}

	public void setHight(int hight) {

		this.setHig = hight;
	}

	public void setWidth(int width) {
		this.setWid = width;
	}

	/**
	 * Expects "num/den" with two, three or four fields; each of num and den may be "a-b" or "a+b",
	 * which is computed first. "3/4" on a 100-pixel image gives drawWidth 75, and three fields
	 * also shrink iPicW to that width. Four fields crop height instead: "1/4/x/x" on an 80-pixel
	 * image draws the bottom 20 rows from source y 60 and moves iY down 60, so the bottom edge
	 * stays in place.
	 */
	public void setsper(String sper) {
		if (sper == null || T.split(sper, "/").length < 2) {
			return;
		}
		if (!bisInitOK) {
			return;
		}
		String[] sImgper = T.split(sper, "/");

		if (sImgper[0].indexOf("$") > -1 || "".equals(sImgper[0])) {
			sImgper[0] = "0";
			sImgper[1] = "1";
		}

		if (sImgper[0].indexOf("-") > -1) {
			String[] sImgper1 = T.split(sImgper[0], "-");
			if (T.CheckNum(sImgper1[0])
					&& T.CheckNum(sImgper1[1])
					&& !T.WordNull(sImgper1[0])
					&& !T.WordNull(sImgper1[1])) {
				sImgper[0] = (Integer.parseInt(sImgper1[0]) - Integer
						.parseInt(sImgper1[1])) + "";
			}
		}

		if (sImgper[0].indexOf("+") > -1) {
			String[] sImgper2 = T.split(sImgper[0], "+");
			if (T.CheckNum(sImgper2[0])
					&& T.CheckNum(sImgper2[1])
					&& !T.WordNull(sImgper2[0])
					&& !T.WordNull(sImgper2[1])) {
				sImgper[0] = (Integer.parseInt(sImgper2[0]) + Integer
						.parseInt(sImgper2[1])) + "";
			}
		}

		if (!T.WordNull(sImgper[1])) {
			if (sImgper[1].indexOf("-") > -1) {
				String[] sImgper1 = T.split(sImgper[1], "-");
				if (T.CheckNum(sImgper1[0])
						&& T.CheckNum(sImgper1[1])
						&& !T.WordNull(sImgper1[0])
						&& !T.WordNull(sImgper1[1])) {
					sImgper[1] = (Integer.parseInt(sImgper1[0]) - Integer
							.parseInt(sImgper1[1])) + "";
				}
			}
			if (sImgper[1].indexOf("+") > -1) {
				String[] sImgper2 = T.split(sImgper[1], "+");
				if (T.CheckNum(sImgper2[0])
						&& T.CheckNum(sImgper2[1])
						&& !T.WordNull(sImgper2[0])
						&& !T.WordNull(sImgper2[1])) {
					sImgper[1] = (Integer.parseInt(sImgper2[0]) + Integer
							.parseInt(sImgper2[1])) + "";
				}
			}
			if (!T.CheckNum(sImgper[1])) {
				if (Debug.getIsDebug())
					throw new GameErrorException(
							"WinModPic.executArg imgper is not Num . imgper is"
									+ sper);
				else {
					Debug.debugPrint("WinModPic.executArg imgper is not Num . imgper is"
							+ sper);
					sImgper[1] = "100";
				}

			}
			// A zero denominator becomes 101 to avoid dividing by zero; a numerator containing
			// "$", or an empty one, becomes 0/1, giving width 0.
			if (sImgper[1].equals("0")) {
				Debug.debugPrint("WinModPic.executArg imgper is 0 . imgper is"
						+ sper);
				sImgper[1] = "101";
			}
		}

		if (sper.indexOf("null") > -1) {
			sImgper[0] = "1";
			sImgper[1] = "1";
		}
		if (!T.WordNull(sImgper[0])) {
			if (sImgper.length == 2) {
				drawWidth = (this.iPicW * Integer.parseInt(sImgper[0]) / Integer
						.parseInt(sImgper[1]));
				drawWidth = drawWidth > iPicW ? iPicW : drawWidth;
			}
			if (sImgper.length == 3) {
				drawWidth = (this.iPicW * Integer.parseInt(sImgper[0]) / Integer
						.parseInt(sImgper[1]));
				drawWidth = drawWidth > iPicW ? iPicW : drawWidth;
				this.iPicW = drawWidth;
			}
			if (sImgper.length == 4) {

				drawHigh = (this.iPicH * Integer.parseInt(sImgper[0]) / Integer
						.parseInt(sImgper[1]));
				drawHigh = drawHigh > iPicH ? iPicH : drawHigh;

				iY = iY + (iPicH - drawHigh);
				iSrcY = iPicH - drawHigh;
			}
		}
	}

	public String getSPicName() {
		return sPicName;
	}

	public void setSPicName(String picName) {
		sPicName = picName;
		this.creatImage(this.sPicName);
	}

	public boolean update() {
		boolean result = false;
		if (isDraw && !bisMoveOver && drawImage != null) {
			/** 走完三分之一的时长后，按当前位置重新计算移动参数。 */
			int iMoveTimeLong_Slow = (iMoveTimeLong / 3) * 2;
			// Trace for the 11-step example: steps 11 to 7 move by (3,4) to (15,20); at 6 the move
			// is recomputed to 6 steps; after two moves it is recomputed again to 4, then two more
			// moves reach (27,36). The step at index 2 gives (30,40), and index 1 snaps to the
			// target. The snap also corrects the loss from int truncation.
			if ((iMoveTimeIndex > iMoveTimeLong_Slow)
					|| (iMoveTimeIndex <= 2 && iMoveTimeIndex > 1)) {
				// 速度不变移动
				this.iMoveTimeIndex--;
				this.iX = (int) (this.iX + iMoveXSpeed);
				this.iY = (int) (this.iY + iMoveYSpeed);
			} else {
				if (iMoveTimeIndex <= 1) {
					this.iX = iMoveX;
					this.iY = iMoveY;
					iMoveTimeIndex = 0;
					bisMoveOver = true;
				} else {
					initMovePic();
				}

			}
		}

		// Equivalent to super.update() || !bisMoveOver, because result is never changed; a moving
		// picture keeps the mod alive.
		return super.update() || !bisMoveOver ? true : result;
	}

	public void setIX(int x) {
		if (bisMove) {
			// 移动图片需重新计算移动参数
			this.initMovePic();
		}

		super.setIX(x);
	}

	public void setIY(int y) {
		if (bisMove) {
			// 移动图片需重新计算移动参数
			this.initMovePic();
		}

		super.setIY(y);
	}

}
