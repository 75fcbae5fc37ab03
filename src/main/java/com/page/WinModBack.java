/*
 * Paints a rectangular background for a window mod, choosing one drawing routine by looking for
 * keywords in the style string. executArg reads key/value parameters (pop, arr, layout, imgN, bc,
 * spx, spxnum, spxdly) into fields that draw then applies. The fields are the background type, the
 * overlays drawn after it, and a small sprite scattered over the box. update calls resetSPX, which
 * re-scatters the sprite positions each time spxdly milliseconds have passed. Width and height
 * fall back to the size of the loaded background image when no explicit size was set. The public
 * static helpers draw framed boxes, corner images, tiled fills and nine-slice stretched images,
 * and can also be called on their own.
 */
package com.page;

import com.game.engine.device.Device;
import com.game.engine.graphics.Imagex;
import com.game.engine.graphics.Render;
import com.game.engine.graphics.ResetGraphics;
import com.game.engine.graphics.UtilForGraphics;
import com.game.engine.util.KeyValue;
import com.game.engine.util.Rand;
import com.game.engine.util.T;
import com.util.CommonTool;
import com.util.DebugException;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class WinModBack extends WinMod {

	/**
	 * Both counters are static, so every instance and every drawlight call shares them; iRun
	 * counts drawlight frames and iAdd is the corner offset chosen from it.
	 */
	private static int iAdd = 0;
	private static int iRun = 0;
	/**
	 * Set by executArg only when the "pop" parameter is exactly "y"; when true, draw adds the
	 * outward frame from drawPopRect after the background.
	 */
	boolean isPop;
	/**
	 * isArr, arrc, up1 and left1 come from the "arr" parameter; arrc is later parsed with
	 * Integer.parseInt as an index for WinStyle.getColor.
	 */
	boolean isArr;
	String arrc;
	/**
	 * Holds the "layout" parameter; when it is non-empty and the style is exactly "pp", draw
	 * paints only the pointer pop box and returns.
	 */
	String jiantou = "";
	String imgName;
	/**
	 * Cached on the first draw in an "img" style, or eagerly by initModBack; its size is copied
	 * into backW and backH.
	 */
	Image backImg;
	int left1;
	int up1;
	/**
	 * angle2 is passed as both arc arguments' second value in the "rect" style; angle1 and angle2
	 * are copied by copyToNewWinMod.
	 */
	int angle1;
	int angle2;
	private int iBgNo = -1;

	/**
	 * hasSPX, mySpx and onBackSPX work together: one sprite object is drawn once at each int[]{x,
	 * y} stored in onBackSPX.
	 */
	boolean hasSPX = false;
	String[] spx;
	/**
	 * spxnum is the number of sprite positions to place, and spxdly is the minimum gap in
	 * milliseconds between two scatters.
	 */
	int spxnum = 1;
	int spxdly = 5000;
	/**
	 * Time of the last scatter; starting at -1 makes the first elapsed-time check in resetSPX
	 * pass.
	 */
	long nextresetSPX = -1;
	WinModSPX mySpx;
	Vector onBackSPX;
	/**
	 * Up to four flag characters for the "4c" corners, read by getCorBool.
	 */
	private String bc;

	public WinModBack() {
		init();
	}

	@Override
	public void close() {

		super.close();
	}

	/**
	 * Maps each of the first four characters to a corner flag, where only '0' turns a corner off;
	 * for example "1010" gives {true, false, true, false}. A null or empty string, or any missing
	 * position, leaves the flag true, and characters past the fourth are ignored.
	 */
	private boolean[] getCorBool(String s) {
		boolean[] a = { true, true, true, true };
		if ((T.WordNull(s))) {
			return a;
		}
		for (int i = 0; i < s.length() && i < 4; i++) {
			if (s.charAt(i) == '0') {
				a[i] = false;
			}
		}
		return a;
	}

	@Override
	public void draw(Graphics g) {
		// The overloads fill in the mod's own position and then its own size, so all three end in
		// the five-argument draw.
		draw(g, this.getIX(), this.getIY());
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, this.getWidth(), this.getHight());

	}

	private int icol = 0;

	@Override
	public void draw(Graphics g, int x, int y, int width, int height) {
		// A hidden mod draws nothing, including its sprites and overlays.
		if (!isDraw)
			return;

		// rg is made from g before any colour or clip change, and resetAll is called on every exit
		// path below.
		ResetGraphics rg = new ResetGraphics(g);
		// Index into the '$'-split imgName; each branch reads it only once, so only the part
		// before the first '$' is ever used.
		int i = 0;
		// The exact "pp" style with a layout returns early, so none of the pop, arr, zhua, 4c or
		// sprite overlays are drawn for it.
		if (("pp".equals(style.getSStyle()))
				&& (!T.WordNull(jiantou))) {
			drawPointPop(g, x, y, width, height, jiantou);
			rg.resetAll();
			return;
		}

		// Keywords are tested in this order by substring, and the first match wins; a later
		// keyword in the same style string is ignored. "zhua" and "4c" are checked separately
		// after this chain, so they combine with any background type.
		if (style.getSStyle().indexOf("img") > -1) {
			// The image is loaded only while backImg is still null, so a later change of imgName
			// through executArg is not shown once an image is cached.
			if (backImg == null) {
				if (!T.WordNull(imgName))
					if (imgName.indexOf('$') > -1) {
						String[] ss = T.split(imgName, "$");
						backImg = CommonTool.createImage(ss[i++]);
					} else {
						backImg = CommonTool.createImage(imgName);
					}
				// Setting backW and backH here is what makes getWidth and getHight report the
				// image size when no explicit size was set.
				if (backImg != null) {
					backH = backImg.getHeight();
					backW = backImg.getWidth();
				}
			}
			if (backImg != null) {
				// Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
				g.drawImage(backImg, x, y, 20);
			}

		} else if (style.getSStyle().indexOf("ifull") > -1) {
			String[] ss;
			if (!(T.WordNull(imgName)))
				if (imgName.indexOf('$') > -1) {
					ss = T.split(imgName, "$");
					drawFullBack(g, ss[i++], x, y, width, height);
				} else {
					drawFullBack(g, imgName, x, y, width, height);
				}
		} else if (style.getSStyle().indexOf("zoom") > -1) {
			String[] ss;
			if (!(T.WordNull(imgName)))
				if (imgName.indexOf('$') > -1) {
					ss = T.split(imgName, "$");
					drawImageSetSize(g, ss[i++], x, y, width, height);
				} else {
					drawImageSetSize(g, imgName, x, y, width, height);
				}
			else {
				drawImageSetSize(g, "3.png", x, y, width, height);

			}
		} else if (style.getSStyle().indexOf("cfull") > -1) {
			// Plain fill with the first style colour, or black when the style has no colours.
			drawFullBack(g, style.getColor(), x, y, width, height);
		} else if (style.getSStyle().indexOf("waik") > -1) {
			draw4Waiksj(g, x, y, width, height, style.getColor());
		} else if (style.getSStyle().indexOf("corner") > -1) {
			draw4Coners(g, x, y, width, height, style.getColor());
		} else if (style.getSStyle().indexOf("rect") > -1) {
			int[] c = style.getColor();
			if (c.length >= 5) {
				Render.drawTipBack(g, x, y, width, height, c, 0, angle2);
			} else if (c.length >= 4) {
				Render.drawTipBack(g, x, y, width, height, c, 0, angle2);

			} else if (c.length >= 3) {
				draw3Round(g, x, y, width, height, c, 0, angle2);
			} else if (c.length >= 2) {
				draw3Round(g, x, y, width, height, c, 0, angle2);
			} else if (c.length >= 1) {
				draw3Round(g, x, y, width, height, c, 0, angle2);
			}

		} else if (style.getSStyle().indexOf("round") > -1) {
			int[] c = style.getColor();
			if (c.length >= 5) {
				Render.drawTipBack(g, x, y, width, height, c);
			} else if (c.length >= 4) {
				Render.drawTipBack(g, x, y, width, height, c);

			} else if (c.length >= 3) {
				draw3Round(g, x, y, width, height, c, 30, 30);
			} else if (c.length >= 2) {
				g.setColor(c[0]);
				g.drawRoundRect(x, y, width, height, 30, 30);

				g.setColor(c[1]);
				g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 30, 30);
			} else if (c.length >= 1) {
				draw3Round(g, x, y, width, height, c, 30, 30);
			}

		} else if (style.getSStyle().indexOf("2c") > -1) {
			int[] c = style.getColor();
			String[] ss;
			if (c.length >= 2) {
				if (imgName != null && imgName.indexOf('$') > -1) {
					ss = T.split(imgName, "$");
					draw2Coners(g, x, y, width, height, c, ss[i++]);
				} else {
					draw2Coners(g, x, y, width, height, c, imgName);
				}
			} else if (c.length >= 1) {
				if (imgName != null && imgName.indexOf('$') > -1) {
					ss = T.split(imgName, "$");
					draw2Coners(g, x, y, width, height, c, ss[i++]);
				} else {
					draw2Coners(g, x, y, width, height, c, imgName);
				}
			}

		} else if (style.getSStyle().indexOf("2sc") > -1) {
			String[] ss;
			if (imgName != null && imgName.indexOf('$') > -1) {
				int[] color = style.getColor();
				ss = T.split(imgName, "$");
				draw2Squar2CircleConers(g, x, y, width, height, color, ss[i++]);
			} else {
				draw2Squar2CircleConers(g, x, y, width, height,
						style.getColor(), imgName);
			}
		} else if (style.getSStyle().indexOf("3c") > -1) {
			String[] ss;

			if (imgName != null && imgName.indexOf('$') > -1) {
				int[] color = style.getColor();
				ss = T.split(imgName, "$");
				draw3Coners(g, x, y, width, height, color, ss[i++]);
			} else {
				draw3Coners(g, x, y, width, height, style.getColor(), imgName);
			}
		} else if (style.getSStyle().indexOf("pop") > -1) {
			drawPopBack(g, x, y, width, height);
		} else if (style.getSStyle().equals("form")) {
			drawForm(g, x, y, width, height, style.getColor());
		} else if (style.getSStyle().equals("formfocus")) {
			drawFormFocus(g, x, y, width, height, style.getColor());

		}
		// Overlays are drawn after the background, in this order: pop frame, arr frame, light, 4c
		// corners, sprites.
		if (isPop) {
			drawPopRect(g, x, y, width, height);
		}
		// The arr frame surrounds the box from outside. For example, a box at (10, 20) sized
		// 100x50 with up1 = 2 and left1 = 3 gives a rectangle at (7, 18) sized 106x54, with
		// 2-pixel bands above and below and 3-pixel bands at the sides, so its inner edge meets
		// the box exactly.
		if (isArr) {
			drawRect(g, x - left1, y - up1, width + (left1 * 2), height
					+ (up1 * 2), up1, left1, WinStyle.getColor(Integer
					.parseInt(arrc)));
		}
		if (style.getSStyle().indexOf("zhua") > -1) {
			drawlight(g, x, y, width, height);
		}
		// The corner image is loaded again on every draw. The painted area grows by the image size
		// so each corner is centred on a box corner: an 8x8 image on a box at (10, 20) sized
		// 100x50 paints at (6, 16) sized 108x58.
		if (style.getSStyle().indexOf("4c") > -1
				&& !T.WordNull(imgName)) {
			Image corner = null;
			String[] ss;
			try {
				if (imgName.indexOf('$') > -1) {
					ss = T.split(imgName, "$");
					corner = CommonTool.createImage(ss[i++]);
				} else {
					corner = CommonTool.createImage(imgName);
				}
			} catch (Exception e) {
			}
			// When the corner image can't be loaded, draw returns here, so the sprites are not
			// drawn in that frame.
			if (corner == null) {
				rg.resetAll();
				return;
			}
			paint4Coners(g, x - corner.getWidth() / 2, y - corner.getHeight()
					/ 2, width + corner.getWidth(), height + corner.getHeight(),
					corner, getCorBool(bc));

		}

		// The sprite is advanced once per frame and then moved to each stored position before
		// drawing. The stored positions are used as they are, without adding x or y.
		if (hasSPX) {
			mySpx.update();
			for (int j = 0; j < onBackSPX.size(); j++) {
				int[] xy = (int[]) onBackSPX.elementAt(j);
				mySpx.setIX(xy[0]);
				mySpx.setIY(xy[1]);
				mySpx.draw(g);
			}
		}
		rg.resetAll();

	}

	@Override
	public int getHight() {
		// When setHig equals KeyValue.errorInt, the height comes from the loaded background image.
		return setHig == KeyValue.errorInt ? backH : setHig;
	}

	@Override
	public int getType() {
		return 5;
	}

	/**
	 * With a null argument a new WinModBack is created and filled. backImg is copied as a
	 * reference, so both mods share one Image. The sprite fields and backW/backH are not copied,
	 * so the copy has no sprites and reports errorInt for any size that was not set explicitly.
	 */
	@Override
	public WinMod copyToNewWinMod(WinMod wm) {
		if (wm == null) {
			wm = new WinModBack();
		}
		super.copyToNewWinMod(wm);
		WinModBack wdw = (WinModBack) wm;

		wdw.arrc = arrc;
		wdw.backImg = backImg;
		wdw.imgName = imgName;
		wdw.isArr = isArr;
		wdw.isPop = isPop;
		wdw.up1 = up1;
		wdw.left1 = left1;
		wdw.jiantou = jiantou;
		wdw.angle1 = angle1;
		wdw.angle2 = angle2;
		wdw.bc = bc;
		return wdw;
	}

	@Override
	public void executArg(KeyValue kv) {
		super.executArg(kv);
		String n = kv.getParameter("pop");
		if ("y".equals(n)) {
			isPop = true;
		} else {
			isPop = false;
		}
		// Formats are "colour$up$left" or "colour$both". For example, "3$2$4" gives arrc "3", up1
		// 2 and left1 4, while "3$2" sets both up1 and left1 to 2; a single token turns the frame
		// off.
		n = kv.getParameter("arr");
		if (!T.WordNull(n)) {
			isArr = true;
			String[] s = T.split(n, "$");
			if (s.length >= 3) {
				arrc = s[0];
				up1 = Integer.parseInt(s[1]);
				left1 = Integer.parseInt(s[2]);
			} else if (s.length >= 2) {
				arrc = s[0];
				up1 = Integer.parseInt(s[1]);
				left1 = Integer.parseInt(s[1]);
			} else {
				isArr = false;
			}
		} else {
			isArr = false;
		}

		n = kv.getParameter("layout");
		if (!T.WordNull(n)) {
			jiantou = n;
		} else {
			jiantou = "";
		}
		n = kv.getParameter("imgN");
		if (!T.WordNull(n)) {
			setImgName(n);
		}
		n = kv.getParameter("bc");
		if (!T.WordNull(n)) {
			bc = n;

		}

		// Each non-empty entry closes and replaces mySpx, so only the last such entry stays
		// active, and an empty entry sets hasSPX back to false. initModBack runs once per entry.
		spx = T.split(kv.getParameter("spx"), "$");
		for (int i = 0; i < spx.length; i++) {
			if (!(T.WordNull(spx[i]))) {
				hasSPX = true;
				if (onBackSPX == null) {
					onBackSPX = new Vector();
				}
				// The spxnum parameter is a count per million square pixels of this mod, and it is
				// multiplied before dividing. For example, 5 on a 400x500 box gives
				// 5*200000/1000000 = 1. If the parameter equals KeyValue.errorInt, the count is 1.
				spxnum = kv.getParameterInt("spxnum");
				if (spxnum == KeyValue.errorInt)
					spxnum = 1;
				else
					spxnum = spxnum * this.getWidth() * this.getHight()
							/ 1000000;

				spxdly = kv.getParameterInt("spxdly");
				if (spxdly == KeyValue.errorInt)
					spxdly = 5;

				// The spxdly parameter is given in seconds and kept in milliseconds. If it equals
				// KeyValue.errorInt it becomes 5, which is 5000 ms.
				spxdly = spxdly * 1000;

				// A bare sprite name becomes "spxname=<name>"; entries hold key=value pairs
				// separated by '#', as in "spxname=a#x=1".
				if (spx[i].indexOf("=") < 0)
					spx[i] = "spxname=" + spx[i];
				KeyValue spx_kv = new KeyValue(spx[i], "#", "=");
				if (mySpx != null) {
					mySpx.close();
					mySpx = null;
				}

				mySpx = new WinModSPX();
				mySpx.executArg(spx_kv);
				// Scatters positions right away, but only if spxdly has passed since nextresetSPX;
				// on the first call nextresetSPX is still -1, so the check passes.
				resetSPX();
			} else {
				hasSPX = false;
			}
			initModBack();

		}

	}

	/**
	 * Only the exact "img" style loads the image here; styles that merely contain "img" load it
	 * lazily inside draw.
	 */
	public void initModBack() {
		if ("img".equals(style.getSStyle())) {
			backImg = CommonTool.createImage(imgName);
			if (backImg != null) {
				backH = backImg.getHeight();
				backW = backImg.getWidth();
			}
		}
	}

	/**
	 * Clears hasSPX when no sprite exists, then rebuilds every position once more than spxdly
	 * milliseconds have passed since the last scatter. w and h count the whole sprite-sized cells
	 * that fit in the box; for example, a 200-pixel-wide box with a 20-pixel sprite gives w = 10
	 * and a column drawn from Rand.getRnd(8) + 1. Each pick is scaled back to pixels, so positions
	 * fall on a sprite-sized grid, and hasSPXAt rejects a cell that is already used. With spxnum
	 * 3, at most 60 picks are made.
	 */
	private void resetSPX() {
		if (mySpx == null && hasSPX) {
			hasSPX = false;
		}
		if (hasSPX
				&& ((System.currentTimeMillis() - nextresetSPX) > spxdly)) {
			if (onBackSPX == null) {
				onBackSPX = new Vector();
			}
			onBackSPX.removeAllElements();
			int w = this.getWidth() / mySpx.getWidth();
			int h = this.getHight() / mySpx.getHight();
			// The tries are capped, so a grid with fewer free cells than spxnum still ends.
			for (int i = 0, tries = 0; i < spxnum && tries++ < spxnum * 20;) {
				int x = Rand.getRnd(w - 2) + 1;
				int y = Rand.getRnd(h - 2) + 1;
				x = x * mySpx.getWidth();
				y = y * mySpx.getHight();

				if (!hasSPXAt(x, y)) {
					onBackSPX.addElement(new int[] { x, y });

					i++;
				}
			}
			// Stamping the time after a scatter starts the next spxdly interval.
			nextresetSPX = System.currentTimeMillis();
		}
	}

	/**
	 * Exact match on both coordinates; positions are grid multiples, so equal cells give equal
	 * values.
	 */
	private boolean hasSPXAt(int x, int y) {
		for (int k = 0; k < onBackSPX.size(); k++) {
			int[] xy = (int[]) onBackSPX.elementAt(k);
			if (xy[0] == x && xy[1] == y) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean update() {

		// Sprite positions are refreshed before the inherited update runs.
		resetSPX();
		return super.update();
	}

	/**
	 * Both start at KeyValue.errorInt, so until an image is loaded getWidth and getHight return
	 * errorInt unless an explicit size was set.
	 */
	private int backW = KeyValue.errorInt;
	private int backH = KeyValue.errorInt;

	@Override
	public int getWidth() {
		// When setWid equals KeyValue.errorInt, the width comes from the loaded background image.
		return setWid == KeyValue.errorInt ? backW : setWid;
	}

	@Override
	public void setHight(int hight) {
		// An explicit size stored here takes priority over the image size in getHight and
		// getWidth.
		setHig = hight;
	}

	@Override
	public void setWidth(int width) {
		setWid = width;
	}

	/**
	 * All four touch hooks return false and have no other effect.
	 */
	@Override
	protected boolean onTouchFocusOn(int x, int y) {

		return false;
	}

	@Override
	protected boolean onTouchFocusOver(int x, int y) {

		return false;
	}

	@Override
	protected boolean onTouchModDown(int x, int y) {

		return false;
	}

	@Override
	protected boolean onTouchModUp(int x, int y) {

		return false;
	}

	/**
	 * BG_color is parsed as a WinStyle colour index used for the first three fill colours; a
	 * non-numeric value falls back to the default palette overload. The frame image is centred on
	 * the top-left corner and drawn mirrored, centred on the top-right corner.
	 */
	public static void drawPopBack(Graphics g, int x, int y, int iWidth,
			int iHeight, String BG_color) {
		int iColor = -1;
		try {
			iColor = Integer.parseInt(BG_color);
		} catch (NumberFormatException e) {
			drawPopBack(g, x, y, iWidth, iHeight);
			return;
		}

		Image imgFrameZheng = CommonTool.createImage("tiskbs.png");
		int[] is = new int[5];
		is[0] = WinStyle.getColor(iColor);
		is[1] = WinStyle.getColor(iColor);
		is[2] = WinStyle.getColor(iColor);
		is[3] = 0XF5C51F;
		drawCircleBack(g, x, y, iWidth, iHeight, is);
		if (imgFrameZheng != null) {
			g.drawImage(imgFrameZheng, x, y, Graphics.HCENTER | Graphics.VCENTER);
			g.drawRegion(imgFrameZheng, 0, 0, imgFrameZheng.getWidth(),
					imgFrameZheng.getHeight(), Sprite.TRANS_MIRROR, x + iWidth,
					y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Same layout as the overload above, but with a fixed palette.
	 */
	public static void drawPopBack(Graphics g, int x, int y, int iWidth,
			int iHeight) {

		Image imgFrameZheng = CommonTool.createImage("tiskbs.png");
		int[] is = new int[5];
		is[0] = 0XFCE4D1;
		is[1] = 0XFFCFAA;
		is[2] = 0XEA7F09;
		is[3] = 0XF5C51F;
		drawCircleBack(g, x, y, iWidth, iHeight, is);
		if (imgFrameZheng != null) {
			g.drawImage(imgFrameZheng, x, y, Graphics.HCENTER | Graphics.VCENTER);
			g.drawRegion(imgFrameZheng, 0, 0, imgFrameZheng.getWidth(),
					imgFrameZheng.getHeight(), Sprite.TRANS_MIRROR, x + iWidth,
					y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Anything T.CheckNum rejects maps to WinStyle colour index 0.
	 */
	public static int getColor(String BG_Color) {
		int iColorType = 0;
		if (T.CheckNum(BG_Color)) {
			iColorType = Integer.parseInt(BG_Color);
		}
		return WinStyle.getColor(iColorType);
	}

	public static void draw4Waiksj(Graphics g, int iWidth, int iHeight,
			int[] color) {
		// Same box drawn with its origin at (0, 0).
		draw4Waiksj(g, 0, 0, iWidth, iHeight, color);

	}

	/**
	 * Fills the whole box, paints the "waiksj.png" image in all four corners (paint4Coners returns
	 * at once if the image is missing), then draws a one-pixel line ring inset by one pixel.
	 */
	public static void draw4Waiksj(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int[] color) {
		Image corner = null;
		if (color == null || color.length == 0) {
			g.setColor(WinStyle.getColor(0));
		} else {
			g.setColor(color[0]);
		}
		g.fillRect(iX, iY, iWidth, iHeight);
		try {
			corner = CommonTool.createImage("waiksj.png");
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		paint4Coners(g, iX, iY, iWidth, iHeight, corner);
		g.setColor(0X84240B);

		// For a 100x50 box at (0, 0), the top line is at y = 1 and the bottom at y = 48, both
		// spanning x = 1 to 98; the side lines are at x = 1 and x = 98, spanning y = 2 to 47.
		g.fillRect(iX + 1, iY + 1, iWidth - 2, 1);
		g.fillRect(iX + 1, iY + iHeight - 2, iWidth - 2, 1);
		g.fillRect(iX + 1, iY + 2, 1, iHeight - 4);
		g.fillRect(iX + iWidth - 2, iY + 2, 1, iHeight - 4);
	}

	/**
	 * Fills the box inset by 3 pixels at the sides and 4 at the top and bottom, paints
	 * "corner2.png" in each corner, then draws five coloured lines along each edge at depths 0 to
	 * 4. Each line stops at the corner image's width or height.
	 */
	public static void draw4Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int[] color) {
		Image corner = null;
		if (color == null || color.length == 0) {
			g.setColor(WinStyle.getColor(0));
		} else {
			g.setColor(color[0]);
		}
		g.fillRect(iX + 3, iY + 4, iWidth - 6, iHeight - 8);

		try {
			corner = CommonTool.createImage("corner2.png");
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		if (corner == null) {
			return;
		}
		paint4Coners(g, iX, iY, iWidth, iHeight, corner);
		// i and i1 are the last pixel column and row, so depth 0 lies on the outermost pixels.
		int i = iWidth - 1;
		int i1 = iHeight - 1;
		int w = corner.getWidth();
		int h = corner.getHeight();
		g.setColor(0X893E00);
		g.drawLine(iX + w, iY, iX + i - w, iY);
		g.drawLine(iX + w, iY + i1, iX + i - w, iY + i1);
		g.drawLine(iX, iY + h, iX, iY + i1 - h);
		g.drawLine(iX + i, iY + h, iX + i, iY + i1 - h);

		g.setColor(0XDFA741);
		g.drawLine(iX + w, iY + 1, iX + i - w, iY + 1);
		g.drawLine(iX + w, iY - 1 + i1, iX + i - w, iY - 1 + i1);
		g.drawLine(iX + 1, iY + h, iX + 1, iY + i1 - h);
		g.drawLine(iX + i - 1, iY + h, iX + i - 1, iY + i1 - h);

		g.setColor(0XEAB54A);
		g.drawLine(iX + w, iY + 2, iX + i - w, iY + 2);
		g.drawLine(iX + w, iY - 2 + i1, iX + i - w, iY - 2 + i1);
		g.drawLine(iX + 2, iY + h, iX + 2, iY + i1 - h);
		g.drawLine(iX + i - 2, iY + h, iX + i - 2, iY + i1 - h);

		g.setColor(0XF5C254);
		g.drawLine(iX + w, iY + 3, iX + i - w, iY + 3);
		g.drawLine(iX + w, iY - 3 + i1, iX + i - w, iY - 3 + i1);
		g.drawLine(iX + 3, iY + h, iX + 3, iY + i1 - h);
		g.drawLine(iX + i - 3, iY + h, iX + i - 3, iY + i1 - h);

		g.setColor(0XFAC959);
		g.drawLine(iX + w, iY + 4, iX + i - w, iY + 4);
		g.drawLine(iX + w, iY - 4 + i1, iX + i - w, iY - 4 + i1);
		g.drawLine(iX + 4, iY + h, iX + 4, iY + i1 - h);
		g.drawLine(iX + i - 4, iY + h, iX + i - 4, iY + i1 - h);
	}

	/**
	 * Returns without drawing anything when the name is empty. The corner flags are {false, true,
	 * true, true}: the top-left stays square while the other three get the image. The corner area
	 * is one pixel larger than the box so the images line up with the edge lines drawn at iX +
	 * iWidth and iY + iHeight.
	 */
	public static void draw3Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int[] color, String name) {
		if (T.WordNull(name))
			return;
		Image corner = null;
		if (color == null || color.length == 0) {
			g.setColor(0X000000);
		} else {
			g.setColor(color[0]);
		}
		g.fillRect(iX + 1, iY + 1, iWidth - 1, iHeight - 1);
		try {
			corner = CommonTool.createImage(name);
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		if (corner == null) {
			return;
		}
		boolean[] zs = new boolean[4];
		zs[1] = true;
		zs[2] = true;
		zs[3] = true;
		paint4Coners(g, iX, iY, iWidth + 1, iHeight + 1, corner, zs);

		int w = corner.getWidth();
		int h = corner.getHeight();

		g.setColor(WinStyle.getColor(14));
		g.drawLine(iX, iY, iX + iWidth - w, iY);
		g.drawLine(iX, iY, iX, iY + iHeight - h);
		g.drawLine(iX + w, iY + iHeight, iX + iWidth - w, iY + iHeight);
		g.drawLine(iX + iWidth, iY + h, iX + iWidth, iY + iHeight - h);
	}

	/**
	 * Only flags 2 and 3 are set, so only the bottom-left and bottom-right corners get the image;
	 * the top edge is drawn as a full straight line.
	 */
	public static void draw2Squar2CircleConers(Graphics g, int iX, int iY,
			int iWidth, int iHeight, int[] color, String name) {
		if (T.WordNull(name))
			return;
		Image corner = null;
		if (color == null || color.length == 0) {
			g.setColor(0X000000);
		} else {
			g.setColor(color[0]);
		}
		g.fillRect(iX + 1, iY + 1, iWidth - 1, iHeight - 1);
		try {
			corner = CommonTool.createImage(name);
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		if (corner == null) {
			return;
		}
		boolean[] zs = new boolean[4];
		zs[2] = true;
		zs[3] = true;
		paint4Coners(g, iX, iY, iWidth + 1, iHeight + 1, corner, zs);

		int w = corner.getWidth();
		int h = corner.getHeight();

		g.setColor(0X893E00);
		g.drawLine(iX, iY, iX + iWidth, iY);
		g.drawLine(iX, iY, iX, iY + iHeight - h);
		g.drawLine(iX + w, iY + iHeight, iX + iWidth - w, iY + iHeight);
		g.drawLine(iX + iWidth, iY, iX + iWidth, iY + iHeight - h);
	}

	/**
	 * Fills a rounded box with 15-pixel arcs, then refills from the corner height downward to
	 * square off the bottom corners. The lower half is painted in color[1] (black if missing), and
	 * only the top-left and top-right corners get the image.
	 */
	public static void draw2Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int[] color, String name) {
		if (T.WordNull(name))
			return;

		Image corner = null;
		try {
			corner = CommonTool.createImage(name);
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		if (corner == null) {
			return;
		}
		int w = corner.getWidth();
		int h = corner.getHeight();

		if (color == null || color.length == 0) {
			g.setColor(0X000000);
		} else {
			g.setColor(color[0]);
		}
		g.fillRoundRect(iX, iY, iWidth, iHeight, 15, 15);

		g.fillRect(iX, iY + h, iWidth, iHeight - h);
		if (color == null || color.length <= 1) {
			g.setColor(0X000000);
		} else {
			g.setColor(color[1]);
		}

		// For a 41-pixel-high box, (41 - 1) / 2 = 20, so the lower band starts 21 pixels down and
		// is 20 pixels tall.
		g.fillRect(iX + 1, iY + 1 + (iHeight - 1) / 2, iWidth - 2,
				(iHeight - 1) / 2);
		boolean[] zs = new boolean[4];
		zs[0] = true;
		zs[1] = true;
		paint4Coners(g, iX, iY, iWidth, iHeight, corner, zs);

		g.setColor(WinStyle.getColor(14));
		g.drawLine(iX + w, iY, iX + iWidth - w, iY);
		g.drawLine(iX, iY + h, iX, iY + iHeight);
		g.drawLine(iX + iWidth - 1, iY + h, iX + iWidth - 1, iY + iHeight);
	}

	/**
	 * Fills the box inset by 3 pixels, paints "corner.png" in the four corners, then draws double
	 * dark lines and 2-pixel bands along each edge between the corner images.
	 */
	public static void draw4NewConers(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int color) {
		Image corner = null;
		g.setColor(color);
		g.fillRect(iX + 3, iY + 3, iWidth - 6, iHeight - 6);
		try {
			corner = CommonTool.createImage("corner.png");
		} catch (Exception e) {
			DebugException.catchException(e.toString());
		}
		paint4Coners(g, iX, iY, iWidth, iHeight, corner);
		g.setColor(0X5E3B19);
		g.drawLine(corner.getWidth() + iX, iY, iX + iWidth
				- corner.getWidth(), iY);
		g.drawLine(corner.getWidth() + iX, iY + 3, iX + iWidth
				- corner.getWidth(), iY + 3);
		g.drawLine(iX, corner.getWidth() + iY, iX, iY + iHeight
				- corner.getHeight());
		g.drawLine(iX + 3, corner.getWidth() + iY, iX + 3, iY + iHeight
				- corner.getHeight());

		g.drawLine(corner.getWidth() + iX, iY + iHeight - 1, iX + iWidth
				- corner.getWidth(), iY + iHeight - 1);
		g.drawLine(corner.getWidth() + iX, iY + iHeight - 1 - 3, iX + iWidth
				- corner.getWidth(), iY + iHeight - 1 - 3);
		g.drawLine(iX + iWidth - 1, corner.getWidth() + iY, iX + iWidth - 1, iY
				+ iHeight - corner.getHeight());
		g.drawLine(iX + iWidth - 3 - 1, corner.getWidth() + iY, iX + iWidth - 3
				- 1, iY + iHeight - corner.getHeight());

		g.setColor(0XEA9515);
		g.fillRect(corner.getWidth() + iX, iY + 1, iWidth - corner.getWidth()
				* 2, 2);
		g.fillRect(corner.getWidth() + iX, iY + iHeight - 1 - 2, iWidth
				- corner.getWidth() * 2, 2);

		g.fillRect(iX + 1, corner.getWidth() + iY, 2, iHeight
				- corner.getWidth() * 2);
		g.fillRect(iX + iWidth - 3, corner.getWidth() + iY, 2, iHeight
				- corner.getWidth() * 2);
	}

	/**
	 * 重载方法默认boolean[4] = {true,true,true,true} 如果要只绘制其中图片改写方法
	 * 
	 * @param g
	 * @param iX
	 * @param iY
	 * @param iWidth
	 * @param iHeight
	 * @param corner
	 */
	public static void paint4Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, Image corner) {
		// Delegates with all four corner flags set.
		paint4Coners(g, iX, iY, iWidth, iHeight, corner, new boolean[] { true,
				true, true, true });
	}

	/**
	 * 
	 * @param g
	 *            绘制的的graphics
	 * @param iX
	 *            坐标
	 * @param iY
	 *            坐标
	 * @param iWidth
	 *            宽
	 * @param iHeight
	 *            高
	 * @param corner
	 *            图片
	 * @param drawWitch
	 *            4角是否有图的boolean数组 0123 4个点
	 */
	public static void paint4Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, Image corner, boolean[] drawWitch) {
		// Delegates with the Graphics.TOP | Graphics.LEFT anchor.
		paint4Coners(g, iX, iY, iWidth, iHeight, corner, drawWitch,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Flag 0 is top-left (image as is), 1 is top-right (mirrored), 2 is bottom-left and 3 is
	 * bottom-right, each with its own transform. Positions are worked out as top-left points
	 * whatever anchor is passed. Nothing is drawn when the image is null or there are fewer than
	 * four flags.
	 */
	public static void paint4Coners(Graphics g, int iX, int iY, int iWidth,
			int iHeight, Image corner, boolean[] drawWitch, int anch) {
		if (corner == null || drawWitch.length < 4) {
			return;
		}
		if (drawWitch[0]) {
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(),
					Sprite.TRANS_NONE, iX, iY, anch);
		}
		if (drawWitch[1]) {
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(),
					Sprite.TRANS_MIRROR, iX + iWidth - corner.getWidth(), iY,
					anch);
		}
		if (drawWitch[2]) {
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(),
					Sprite.TRANS_MIRROR_ROT180, iX, iY + iHeight
							- corner.getHeight(), anch);

		}
		if (drawWitch[3]) {
			g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(),
					Sprite.TRANS_MIRROR_ROT90,
					iX + iWidth - corner.getWidth(),
					iY + iHeight - corner.getHeight(), anch);

		}

	}

	/**
	 * The zero-size check also prevents division by zero in the loop bounds. Tiles run from 0 to
	 * width / imgWidth inclusive, so the last column may overhang; such tiles are clipped to the
	 * box. For example, width 100 with a 30-pixel tile draws columns at 0, 30, 60 and 90, and only
	 * the last, where 4 * 30 >= 100, is clipped (the same rule applies to rows).
	 */
	public static void drawFullBack(Graphics g, String name, int x, int y,
			int width, int height) {
		Image img = CommonTool.createImage(name);
		if (img == null || img.getWidth() == 0 || img.getHeight() == 0) {
			return;
		}
		ResetGraphics gh = new ResetGraphics(g);
		for (int i = 0; i <= width / img.getWidth(); i++) {
			for (int j = 0; j <= height / img.getHeight(); j++) {

				if ((i + 1) * img.getWidth() >= width
						|| (j + 1) * img.getHeight() >= height) {
					UtilForGraphics.setStockClip(g, x, y, width, height);
				}
				g.drawImage(img, img.getWidth() * i + x, img.getHeight() * j
						+ y, 0);
				// The clip is reset after every tile, so clipping set for an edge tile never
				// carries over to the next tile.
				gh.resetClip();
			}
		}
	}

	/**
	 * Splits the image into three equal cells (start, middle, end) and lays them out along a bar:
	 * the start cell once, the middle cell repeated, then the end cell once the next middle cell
	 * would pass the length. The branch is chosen by which image side equals a box side: height
	 * equal means horizontal, width equal means vertical. An image whose width equals the box
	 * height is rotated 90 degrees and laid horizontally, starting from its third cell and ending
	 * with its first.
	 */
	public static void drawImageTrisectionBack(Graphics g, Image img, int x,
			int y, int width, int height) {
		int imgH = img.getHeight();
		int imgW = img.getWidth();
		if (imgH == height) {
			int widCell = imgW / 3;
			int barDrawWid = 0;
			for (int i = 0; true; i++) {
				if (i == 0) {
					g.drawRegion(img, 0, 0, widCell, imgH, Sprite.TRANS_NONE, x
							+ barDrawWid, y, Graphics.LEFT | Graphics.TOP);

				} else {
					if (barDrawWid + widCell > width) {
						g.drawRegion(img, widCell * 2, 0, widCell, imgH,
								Sprite.TRANS_NONE, x + barDrawWid, y,
								Graphics.LEFT | Graphics.TOP);

						break;
					}
					g.drawRegion(img, widCell, 0, widCell, imgH,
							Sprite.TRANS_NONE, x + barDrawWid, y,
							Graphics.LEFT | Graphics.TOP);
				}
				barDrawWid += widCell;
			}

		} else if (imgW == width) {
			int higCell = imgH / 3;
			int barDrawHig = 0;
			for (int i = 0; true; i++) {
				if (i == 0) {
					g.drawRegion(img, 0, 0, imgW, higCell, Sprite.TRANS_NONE,
							x, y + barDrawHig, Graphics.LEFT | Graphics.TOP);

				} else {
					if (barDrawHig + higCell > height) {
						g.drawRegion(img, 0, higCell * 2, imgW, higCell,
								Sprite.TRANS_NONE, x, y + barDrawHig,
								Graphics.LEFT | Graphics.TOP);

						break;
					}
					g.drawRegion(img, 0, higCell, imgW, higCell,
							Sprite.TRANS_NONE, x, y + barDrawHig,
							Graphics.LEFT | Graphics.TOP);
				}
				barDrawHig += higCell;
			}

		} else if (imgW == height) {
			// 竖条图片旋转后横向绘制
			int higCell = imgH / 3;
			int barDrawHig = 0;
			for (int i = 0; true; i++) {
				if (i == 0) {
					g.drawRegion(img, 0, higCell * 2, imgW, higCell,
							Sprite.TRANS_ROT90, x, y, Graphics.LEFT
									| Graphics.TOP);

				} else {
					if (barDrawHig + higCell > width) {
						g.drawRegion(img, 0, 0, imgW, higCell,
								Sprite.TRANS_ROT90, x + barDrawHig, y,
								Graphics.LEFT | Graphics.TOP);
						break;
					}
					g.drawRegion(img, 0, higCell, imgW, higCell,
							Sprite.TRANS_ROT90, x + barDrawHig, y,
							Graphics.LEFT | Graphics.TOP);
				}
				barDrawHig += higCell;
			}

		}

	}

	/**
	 * Nine-slice drawing: the image is cut into a 3x3 grid of colW x colH cells. Corners are
	 * placed once, and edges and centre are tiled, with the last tile cropped to the space left.
	 * The zero-size check guards against empty images.
	 */
	public static void drawImageSetSize(Graphics g, String name, int x, int y,
			int width, int height) {
		Image img = CommonTool.createImage(name);
		int i, j;
		int cx, cy, drawW, drawH;
		if (img == null || img.getWidth() == 0 || img.getHeight() == 0) {
			return;
		}
		int colW = img.getWidth() / 3;
		int colH = img.getHeight() / 3;

		// 1.画四角
		g.drawRegion(img, 0, 0, colW, colH, Sprite.TRANS_NONE, x, y,
				Graphics.LEFT | Graphics.TOP);
		g.drawRegion(img, colW * 2, 0, colW, colH, Sprite.TRANS_NONE, x + width
				- colW, y, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(img, 0, colH * 2, colW, colH, Sprite.TRANS_NONE, x,
				y + height - colH, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(img, colW * 2, colH * 2, colW, colH, Sprite.TRANS_NONE, x
				+ width - colW, y + height - colH, Graphics.LEFT | Graphics.TOP);
		// 2.画横向
		cx = x + colW;
		cy = y;
		drawW = width - colW * 2;
		i = 0;
		// For example, a 95-pixel box with colW 10 gives drawW 75: seven full tiles, and then,
		// since 70 + 10 > 75, a final 5-pixel-wide piece.
		while (i < drawW) {
			g.drawRegion(img, colW, 0, colW, colH, Sprite.TRANS_NONE, cx, cy,
					Graphics.LEFT | Graphics.TOP);
			cx = cx + colW;
			i += colW;
			if (i + colW > drawW) {
				g.drawRegion(img, colW, 0, drawW - i, colH, Sprite.TRANS_NONE,
						cx, cy, Graphics.LEFT | Graphics.TOP);
				break;
			}

		}
		// 3.画纵向
		cx = x;
		cy = y + colH;
		drawH = height - colH * 2;
		int dH;
		// Left edge: full colH tiles down the side, with the last tile cropped to drawH - i.
		for (i = 0; i < drawH; i += colH) {
			if (i + colH > drawH) {

				g.drawRegion(img, 0, colH, colW, drawH - i, Sprite.TRANS_NONE,
						cx, cy, Graphics.LEFT | Graphics.TOP);
				break;

			} else {
				g.drawRegion(img, 0, colH, colW, colH, Sprite.TRANS_NONE, cx,
						cy, Graphics.LEFT | Graphics.TOP);
				cy = cy + colH;
			}
		}

		// The right edge repeats the left-edge loop using the third cell column.
		cx = x + width - colW;
		cy = y + colH;
		drawH = height - colH * 2;
		for (i = 0; i < drawH; i += colH) {
			if (i + colH > drawH) {
				g.drawRegion(img, colW * 2, colH, colW, drawH - i,
						Sprite.TRANS_NONE, cx, cy, Graphics.LEFT
								| Graphics.TOP);
				break;
			} else {
				g.drawRegion(img, colW * 2, colH, colW, colH, Sprite.TRANS_NONE,
						cx, cy, Graphics.LEFT | Graphics.TOP);
				cy = cy + colH;

			}
		}
		// 4.画中间的
		cx = x + colW;
		cy = y + colH;
		drawW = width - colW * 2;
		drawH = height - colH * 2;

		// Centre rows: dH drops to the remaining height on the last row, and cx returns to the
		// left inner edge after each row.
		for (i = 0; i < drawH; i += colH) {
			dH = colH;
			if (i + colH > drawH) {
				dH = drawH - i;
			}
			j = 0;
			while (j < drawW) {
				g.drawRegion(img, colW, colH, colW, dH, Sprite.TRANS_NONE, cx,
						cy, Graphics.LEFT | Graphics.TOP);
				cx = cx + colW;
				j += colW;
				if (j + colW > drawW) {
					g.drawRegion(img, colW, colH, drawW - j, dH,
							Sprite.TRANS_NONE, cx, cy, Graphics.LEFT
									| Graphics.TOP);
					break;

				}

			}
			cy = cy + colH;
			cx = x + colW;
		}

		// The bottom edge repeats the top-edge loop using the third cell row.
		cx = x + colW;
		cy = y + height - colH;
		drawW = width - colW * 2;
		i = 0;
		while (i < drawW) {
			g.drawRegion(img, colW, colH * 2, colW, colH, Sprite.TRANS_NONE,
					cx, cy, Graphics.LEFT | Graphics.TOP);
			cx = cx + colW;
			i += colW;
			if (i + colW > drawW) {
				g.drawRegion(img, colW, colH * 2, drawW - i, colH,
						Sprite.TRANS_NONE, cx, cy, Graphics.LEFT
								| Graphics.TOP);
				break;
			}
		}

	}

	public static void drawFullBack(Graphics g, String name) {
		// Both overloads cover the whole screen from (0, 0).
		drawFullBack(g, name, 0, 0, Device.Screen_Width, Device.Screen_Height);

	}

	public static void drawFullBack(Graphics g, int[] color) {
		drawFullBack(g, color, 0, 0, Device.Screen_Width, Device.Screen_Height);

	}

	/**
	 * Fills with the first colour, or black when the array is null or empty.
	 */
	public static void drawFullBack(Graphics g, int[] color, int x, int y,
			int width, int height) {

		if (color == null || color.length == 0) {
			g.setColor(0X000000);
		} else {
			g.setColor(color[0]);
		}
		g.fillRect(x, y, width, height);

	}

	public static void drawCircleBack(Graphics g, int iX, int iY, int iWidth,
			int iHeight, int[] color) {
		Render.drawTipBack(g, iX, iY, iWidth, iHeight, color);
	}

	/**
	 * 用四种颜色逐层叠画圆角矩形，颜色不足4个时全部用0
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param wieth
	 * @param height
	 * @param angle1
	 * @param angle2
	 * @param color
	 */
	public static void draw4ColRoundRect(Graphics g, int x, int y, int wieth,
			int height, int angle1, int angle2, int[] color) {
		// Layers are the outer shape, then insets of 1 and 3 pixels, then a band over the lower
		// half. Because + binds tighter than >>, the band's top is y + ((height - 3) >> 1); for
		// example, height 40 gives a band at y + 18 that is 19 pixels tall.
		int[] c = color;
		if (c.length < 4) {
			c = new int[4];
		}
		g.setColor(c[0]);
		g.fillRoundRect(x, y, wieth, height, angle1, angle2);
		g.setColor(c[1]);
		g.fillRoundRect(x + 1, y + 1, wieth - 2, height - 2, angle1, angle2);
		g.setColor(c[2]);
		g.fillRoundRect(x + 3, y + 3, wieth - 6, height - 6, angle1, angle2);
		g.setColor(c[3]);
		g.fillRoundRect(x + 3, y + (height - 6 + 3 >> 1), wieth - 6,
				(height >> 1) - 1, angle1, angle2);
	}

	public static void draw4ColRoundRect(Graphics g, int x, int y, int wieth,
			int height, int[] color) {

		// Overload with 30-pixel arcs; the next one uses 0 arcs for square corners.
		draw4ColRoundRect(g, x, y, wieth, height, 30, 30, color);
	}

	public static void draw4ColRect(Graphics g, int x, int y, int wieth,
			int height, int[] color) {
		draw4ColRoundRect(g, x, y, wieth, height, 0, 0, color);
	}

	/**
	 * 向外画边框
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param iWidth
	 * @param iHeight
	 */
	public static void drawPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight) {
		// Default three-colour palette for the outward frame.
		drawPopRect(g, x, y, iWidth, iHeight, new int[] { 0XF5E2A8, 0XBF893C, 0 });

	}

	/**
	 * Draws entirely outside the box. The top and left lines are at one pixel outside in c[0], the
	 * right and bottom lines at x + iWidth and y + iHeight in c[1], and an outer ring two pixels
	 * out in c[2]; fewer than three colours means all zeros.
	 */
	public static void drawPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int[] color) {
		int[] c = color;
		if (c.length < 3) {
			c = new int[3];
		}
		g.setColor(c[0]);
		g.drawLine(x - 1, y - 1, x - 1, y + iHeight + 1);
		g.drawLine(x - 1, y - 1, x + iWidth + 1, y - 1);
		g.setColor(c[1]);
		g.drawLine(x + iWidth, y - 1, x + iWidth, y + iHeight);
		g.drawLine(x - 1, y + iHeight, x + iWidth + 1, y + iHeight);
		g.setColor(c[2]);
		g.drawRect(x - 2, y - 2, iWidth + 3, iHeight + 3);

	}

	public static void drawFillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight) {
		drawFillPopRect(g, x, y, iWidth, iHeight, new int[] { 0XF5E2A8,
				0XBF893C, 0, 0XE6D293 });
	}

	public static void drawFillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int color) {
		drawFillPopRect(g, x, y, iWidth, iHeight, new int[] { 0XF5E2A8,
				0XBF893C, 0, color });
	}

	/**
	 * Fills with c[3] first, then draws the frame over it using the same array; fewer than four
	 * colours means all zeros.
	 */
	public static void drawFillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int[] color) {
		int[] c = color;
		if (c.length < 4) {
			c = new int[4];
		}
		g.setColor(c[3]);
		g.fillRect(x - 1, y - 1, iWidth + 2, iHeight - 2);
		drawPopRect(g, x, y, iWidth, iHeight, c);
	}

	/**
	 * Two equal bands above the frame. For example, height 42 gives (42 - 2) / 2 = 20, so the
	 * bands start at y - 1 and y + 19.
	 */
	public static void draw2FillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight) {
		g.setColor(0xF0D587);
		g.fillRect(x - 1, y - 1, iWidth + 2, (iHeight - 2) / 2);

		g.setColor(0xDAB960);
		g.fillRect(x - 1, y - 1 + (iHeight - 2) / 2, iWidth + 2,
				(iHeight - 2) / 2);
		drawPopRect(g, x, y, iWidth, iHeight);
	}

	public static void draw2FillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int color1, int color2) {
		g.setColor(color1);
		g.fillRect(x - 1, y - 1, iWidth + 2, (iHeight - 2) / 2);

		g.setColor(color2);
		g.fillRect(x - 1, y - 1 + (iHeight - 2) / 2, iWidth + 2,
				(iHeight - 2) / 2);
		drawPopRect(g, x, y, iWidth, iHeight);
	}

	/**
	 * Uses c[0] and c[1] for the two bands and passes the whole array to drawPopRect. Fewer than
	 * five colours replaces all of them with zeros.
	 */
	public static void draw2FillPopRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int[] color) {
		int[] c = color;
		if (c.length < 5) {
			c = new int[5];
		}
		g.setColor(c[0]);
		g.fillRect(x - 1, y - 1, iWidth + 2, (iHeight - 2) / 2);

		g.setColor(c[1]);
		g.fillRect(x - 1, y - 1 + (iHeight - 2) / 2, iWidth + 2,
				(iHeight - 2) / 2);
		drawPopRect(g, x, y, iWidth, iHeight, c);
	}

	/**
	 * Four filled bands inside the given rectangle: up1 thick at top and bottom, left thick at the
	 * sides.
	 */
	public static void drawRect(Graphics g, int x, int y, int iWidth,
			int iHeight, int up1, int left, int color) {
		g.setColor(color);
		g.fillRect(x, y, iWidth, up1);
		g.fillRect(x, y + iHeight - up1, iWidth, up1);
		g.fillRect(x, y, left, iHeight);
		g.fillRect(x + iWidth - left, y, left, iHeight);

	}

	public static void drawRect(Graphics g, int iWidth, int iHeight, int up1,
			int left, int color) {
		g.setColor(color);
		g.fillRect(0, 0, iWidth, up1);
		g.fillRect(0, iHeight - up1, iWidth, up1);
		g.fillRect(0, 0, left, iHeight);
		g.fillRect(iWidth - left, 0, left, iHeight);

	}

	/**
	 * 从上向下 画3格
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color
	 */
	public static void draw3Rect(Graphics g, int x, int y, int width,
			int height, int[] color) {

		draw3Round(g, x, y, width, height, color, 0, 0);

	}

	/**
	 * 从上向下画3格
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color
	 * @param angle1
	 * @param angle2
	 */
	public static void draw3Round(Graphics g, int x, int y, int width,
			int height, int[] color, int angle1, int angle2) {
		// Outline in c[0], upper half in c[1], lower half in c[2]. For a 41-pixel height the fills
		// start at y + 1 and y + 20, each 20 pixels tall. Fewer than three colours means all
		// zeros.
		int[] c = color;
		if (c.length < 3) {
			c = null;
			c = new int[3];
		}

		g.setColor(c[0]);
		g.drawRoundRect(x, y, width, height, angle1, angle2);
		g.setColor(c[1]);
		g.fillRoundRect(x + 1, y + 1, width - 1, height / 2, angle1, angle2);
		g.setColor(c[2]);
		g.fillRoundRect(x + 1, y + height / 2, width - 1, height / 2, angle1,
				angle2);
	}

	/**
	 * White box with a black outline. sTran "tl", "tr", "dl" or "dr" selects pointer frame 0 to 3
	 * at that corner, placed above the top edge or below the bottom edge; any other value draws
	 * the box alone.
	 */
	public static void drawPointPop(Graphics g, int x, int y, int width,
			int height, String sTran) {
		Image img_pop_up = CommonTool.createImage("pointpop.png");
		Imagex imgx_point = Imagex.createImagex(img_pop_up, 0, 0, 20, 4, 5, 4);
		g.setColor(255, 255, 255);
		g.fillRect(x, y, width, height);
		g.setColor(0x000000);
		g.drawRect(x, y, width, height);
		if ("tl".equals(sTran)) {
			imgx_point.drawFrame(g, 0, x, y - 3, Graphics.TOP | Graphics.LEFT);
		} else if ("tr".equals(sTran)) {
			imgx_point.drawFrame(g, 1, (x + width) - 5, y - 3, Graphics.TOP
					| Graphics.LEFT);
		} else if ("dl".equals(sTran)) {
			imgx_point.drawFrame(g, 2, x, y + height, Graphics.TOP
					| Graphics.LEFT);
		} else if ("dr".equals(sTran)) {
			imgx_point.drawFrame(g, 3, (x + width) - 5, y + height,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws four corner frames of "light.png", each pushed outward from its box corner by iAdd.
	 * iRun makes the offset pulse: out of every 9 calls, 3 use 2 pixels and 6 use 4. iRun only
	 * advances when the image was loaded.
	 */
	public static void drawlight(Graphics g, int iX, int iY, int width,
			int height) {
		Imagex imgxFrame = null;

		try {
			Image imgFrame = CommonTool.createImage("light.png");
			imgxFrame = Imagex.createImagex(imgFrame, 0, 0,
					imgFrame.getHeight(), imgFrame.getWidth(),
					imgFrame.getHeight() / 2, imgFrame.getWidth() / 2);
		} catch (Exception e) {
			DebugException.catchException(e.toString() + "Win.drawRunLight");
		}
		if (iRun % 9 < 3) {
			iAdd = 2;
		} else {
			iAdd = 4;
		}

		if (imgxFrame != null) {
			imgxFrame.drawFrame(g, 0, iX - iAdd, iY - iAdd, Graphics.TOP
					| Graphics.LEFT);
			imgxFrame.drawFrame(g, 1, (iX + iAdd) + width, iY - iAdd,
					Graphics.TOP | Graphics.RIGHT);
			imgxFrame.drawFrame(g, 2, iX - iAdd, (iY + iAdd) + height,
					Graphics.BOTTOM | Graphics.LEFT);
			imgxFrame.drawFrame(g, 3, (iX + iAdd) + width, (iY + iAdd)
					+ height, Graphics.BOTTOM | Graphics.RIGHT);
			iRun++;
		}
	}

	/**
	 * Both colours are taken only when at least two are given; otherwise the default border and
	 * fill are kept.
	 */
	public static void drawForm(Graphics g, int x, int y, int width,
			int height, int[] color) {
		int color1 = 0X000000;
		int color2 = 0Xffffff;

		if (color != null && color.length >= 2) {
			color1 = color[0];
			color2 = color[1];
		}

		g.setColor(color2);
		g.fillRect(x, y, width, height);
		g.setColor(color1);
		g.drawRect(x, y, width, height);

	}

	/**
	 * Static, so every focused form shares one blink timer and they blink together.
	 */
	private static long beforDrawTime = 0L;

	/**
	 * Draws the form, then a vertical bar two pixels inside the left edge. The bar shows while
	 * less than 800 ms have passed since beforDrawTime and is hidden until 1200 ms, when the time
	 * is stamped again; this gives about 800 ms visible out of each 1200 ms.
	 */
	public static void drawFormFocus(Graphics g, int x, int y, int width,
			int height, int[] color) {

		drawForm(g, x, y, width, height, color);
		int color0 = 0X000000;
		if (color != null && color.length >= 3) {
			color0 = color[2];
		}
		if (System.currentTimeMillis() - beforDrawTime < 800) {
			g.setColor(color0);
			g.drawLine(x + 2, y + 2, x + 2, y + height - 3);
		} else if (System.currentTimeMillis() - beforDrawTime > 1200) {
			beforDrawTime = System.currentTimeMillis();
		}

	}

	/**
	 * A name with no dot gets ".png" appended: "bg" becomes "bg.png", while "bg.jpg" is kept as it
	 * is.
	 */
	public void setImgName(String imgName) {
		this.imgName = imgName.indexOf(".") > -1 ? imgName : imgName + ".png";
	}

}
