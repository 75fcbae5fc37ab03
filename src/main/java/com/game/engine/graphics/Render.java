/*
 * Static drawing helpers on an MIDP Graphics: outlined or shadowed text, numbers cut from a strip
 * image, layered frame-and-fill bars, and rounded or square tip boxes. The number helpers expose
 * one image cell at a time by clipping, then set the clip to the whole screen through ResumeCilp,
 * so the caller's previous clip is not kept. drawStateTiao picks one of the nine three-colour fill
 * sets in colorArrayAll and hands it, with the two-layer framColor frame, to drawColorBar.
 */
package com.game.engine.graphics;

import com.game.engine.device.Device;
import com.game.engine.font.FontTool;
import com.game.engine.util.T;
import com.util.CommonTool;
import com.util.Constant;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Render {

	/**
	 * Frame layers for drawColorBar: entry 0 fills the whole bar area and entry 1 outlines its
	 * outer edge.
	 */
	static int[] framColor = { 0xffffff, 0x000000, };

	static int[] colorArray0 = { 0xff2931, 0xfb6771, 0xaa0004, };

	static int[] colorArray1 = { 0x2989ff, 0x67aefb, 0x004aaa, };

	static int[] colorArray2 = { 0xff9c29, 0xfbb067, 0xaa5d00, };

	static int[] colorArray3 = { 0xd0d0d0, 0xe9e9e9, 0x919191, };

	static int[] colorArray4 = { 0x64ff29, 0x93fb67, 0x2caa00, };

	static int[] colorArray5 = { 0x29fff6, 0x67fbf1, 0x00aaa5, };

	static int[] colorArray6 = { 0xe229ff, 0xe981fd, 0x9c00d6, };

	static int[] colorArray7 = { 0xff7e2a, 0xfeb47e, 0xd43700, };

	static int[] colorArray8 = { 0xfff229, 0xfbee67, 0xaaa200, };

	/**
	 * Fill colour sets indexed 0 to 8 by drawStateTiao; each holds three bands drawn top to
	 * bottom.
	 */
	private static final int[][] colorArrayAll = { colorArray0, colorArray1,
			colorArray2, colorArray3, colorArray4, colorArray5, colorArray6,
			colorArray7, colorArray8 };

	/**
	 * Paints the text in back_color one pixel left, up, right and down, then in fore_color on top,
	 * giving a one-pixel outline; the Graphics colour is left at fore_color.
	 */
	static public void DrawString(Graphics g, String text, int x, int y,
			int back_color, int fore_color, int anchor) {
		g.setColor(back_color);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);

		g.setColor(fore_color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Same four-offset outline as DrawString, but painted through the shared font object from
	 * FontTool, which takes its colour from g.
	 */
	static public void DrawStringX(Graphics g, String text, int x, int y,
			int back_color, int fore_color, int anchor) {
		g.setColor(back_color);
		FontTool.getFontX().paint(text, x, y - 1, anchor, g);
		FontTool.getFontX().paint(text, x, y + 1, anchor, g);
		FontTool.getFontX().paint(text, x - 1, y, anchor, g);
		FontTool.getFontX().paint(text, x + 1, y, anchor, g);
		g.setColor(fore_color);
		FontTool.getFontX().paint(text, x, y, anchor, g);
	}

	static public void drawShadeWord(Graphics g, String text, int x, int y,
			int back_color, int fore_color, int anchor) {
		// The first call paints an all-back_color copy one pixel up and to the left, so the
		// outlined text gains a shadow toward the upper left.
		DrawString(g, text, x - 1, y - 1, back_color, back_color, anchor);
		DrawString(g, text, x, y, back_color, fore_color, anchor);
	}

	/**
	 * Sets the clip to the full device screen, not to whatever clip was set before.
	 */
	static public void ResumeCilp(Graphics g) {
		g.setClip(0, 0, Device.Screen_Width, Device.Screen_Height);
	}

	public static void drawNum(Graphics g, Image imgNum, int num, int x, int y) {
		if (imgNum != null) {
			String numStr = num + "";
			// The strip holds ten equal cells for digits 0 to 9; any remainder of the width is
			// ignored.
			int fw = imgNum.getWidth() / 10;
			int fh = imgNum.getHeight();
			int n = 0;
			for (int i = 0; i < numStr.length(); i++) {
				// Subtracting 48, the code of '0', turns a digit character into its cell number; a
				// non-digit such as '-' leaves n at its previous value, which starts at 0.
				if (numStr.charAt(i) - 48 >= 0 && numStr.charAt(i) - 48 < 10) {
					n = numStr.charAt(i) - 48;
				}

				// Clips to the slot for character i, then draws the whole strip shifted so that
				// cell n lands in that slot: for 42 with fw 8, i=0 and n=4 place the strip at
				// x-32, which exposes cell 4 at x.
				g.setClip(i * fw + x, y, fw, fh);

				g.drawImage(imgNum, (i - n) * fw + x, y, 0);
			}
			ResumeCilp(g);
		}
	}

	/**
	 * Draws a string of digits and symbols cut from a strip image.
	 * 
	 * @param g
	 * @param img
	 *            strip image: ten digits followed by the symbols
	 * @param num
	 *            text to draw
	 * @param symbol
	 *            symbols following the digits in the strip
	 * @param x
	 * @param y
	 * 
	 */
	public static void drawNumChar(Graphics g, Image img, String num,
			String symbol, int x, int y) {
		if (img != null) {
			int n = 0;
			int h = img.getHeight();
			int num_size = num.length();
			int symbol_size = 0;
			if (symbol != null) {
				symbol_size = symbol.length();
			}
			// Cells are equal in width, ten digits followed by one cell per symbol, so symbol j
			// uses cell 10+j; with symbol "+-" and a 120-pixel strip, w is 10 and '-' uses cell
			// 11.
			int w = img.getWidth() / (symbol_size + 10);
			for (int i = 0; i < num_size; i++) {
				// A character that is neither a digit nor found in symbol keeps the previous n.
				if (num.charAt(i) - 48 >= 0 && num.charAt(i) - 48 < 10) {
					n = num.charAt(i) - 48;
				} else if (symbol_size != 0) {
					for (int j = 0; j < symbol_size; j++) {
						if (num.charAt(i) == symbol.charAt(j)) {
							n = j + 10;
							break;
						}
					}
				}

				g.setClip(i * w + x, y, w, h);

				g.drawImage(img, (i - n) * w + x, y, 0);
			}
			ResumeCilp(g);
		}
	}

	public static void drawColorBar(Graphics g, int[] framColor,
			int[] fillColor, int x, int y, int width, int height, double percent) {
		// A null frame gives one layer of colour 0, and a null fill gives one red band. A percent
		// above 1 is capped so the fill never exceeds the inner width.
		if (framColor == null)
			framColor = new int[1];
		if (fillColor == null) {
			fillColor = new int[1];
			fillColor[0] = 0xff0000;
		}
		if (percent > 1)
			percent = 1;

		int i = height / framColor.length;
		byte layer;
		byte size = (byte) framColor.length;
		// Layer 0 fills the whole rectangle, and each later layer k outlines a rectangle inset by
		// k-1 pixels, so two layers give a filled box with an outline on its edge.
		for (layer = 0; layer < size; layer++) {
			if (layer == 0) {
				g.setColor(framColor[0]);
				g.fillRect(x, y, width, height);
			} else {
				g.setColor(framColor[layer]);
				g.drawRect(x + (layer) - 1, y + (layer) - 1, width
						- ((layer - 1) * 2) - 1, height - 1 - ((layer - 1) * 2));
			}
		}

		// The fill area is inset by one pixel on every side for each frame layer beyond the first,
		// so it sits inside the outlines.
		int ifillHight = height - ((framColor.length - 1) * 2);
		int ifillWidth = width - ((framColor.length - 1) * 2);
		int ifillx = framColor.length + x - 1;
		int ifilly = framColor.length + y - 1;
		// Each fill colour gets a horizontal band of equal height, and when the last band is about
		// to be drawn its height becomes whatever remains. For example, an inner height of 13 with
		// three colours gives bands of 4, 4 and 5.
		int iCountSize = ifillHight / fillColor.length;
		int j = 1;

		for (int fillY = ifilly; j <= fillColor.length;) {
			g.setColor(fillColor[j - 1]);
			g.fillRect(ifillx, fillY, (int) (ifillWidth * percent), iCountSize);
			fillY += iCountSize;
			j++;
			if (fillY > ifillHight + ifilly || j == fillColor.length) {
				iCountSize = (ifillHight + ifilly) - fillY;
			}
		}
	}

	/**
	 * The three fixed names select sets 0, 1 and 2; any other name is parsed as the set index, so
	 * non-numeric text throws NumberFormatException and numbers outside 0 to 8 throw
	 * ArrayIndexOutOfBoundsException. The fill fraction is iCur/iSub; with iSub 0 and a positive
	 * iCur the fraction is infinite, and drawColorBar caps it to a full bar.
	 */
	public static void drawStateTiao(Graphics g, int iX, int iYS, int iWidth,
			int iCur, int iSub, int bar_wid, int bar_hig, String sName) {
		int colorIndex;
		if ("\u751f\u547d".equals(sName)) {
			colorIndex = 0;
		} else if ("\u5185\u529b".equals(sName)) {
			colorIndex = 1;
		} else if ("\u7ecf\u9a8c".equals(sName)) {
			colorIndex = 2;
		} else {
			colorIndex = Integer.parseInt(sName);
		}
		drawColorBar(g, framColor, colorArrayAll[colorIndex], iX, iYS, bar_wid,
				bar_hig, iCur / (double) iSub);
	}

	/**
	 * Draws the rounded background box of a tip.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param iWidth
	 * @param iHeight
	 * @param color
	 * 
	 */
	public static void drawTipBack(Graphics g, int x, int y, int iWidth,
			int iHeight, int color[]) {
		// Uses 30 for both corner arcs.
		drawTipBack(g, x, y, iWidth, iHeight, color, 30, 30);
	}

	/**
	 * color needs at least five entries: [0] fills the inner area, [1] repaints its lower half,
	 * [2] outlines the inner edge, [3] draws a two-pixel ring, and [4] draws the outermost edge.
	 */
	public static void drawTipBack(Graphics g, int x, int y, int iWidth,
			int iHeight, int color[], int angle1, int angle2) {

		g.setColor(color[0]);
		g.fillRoundRect(x + 3, y + 3, iWidth - 4, iHeight - 4, angle1, angle1);

		g.setColor(color[1]);
		// Subtraction binds tighter than >>, so this is (iHeight-4)/2: for iHeight 40 the lower
		// half starts at y+21 and is 18 pixels high.
		g.fillRoundRect(x + 3, y + 3 + (iHeight - 4 >> 1), iWidth - 4,
				(iHeight - 4 >> 1), angle1, angle1);

		g.setColor(color[2]);
		g.drawRoundRect(x + 3, y + 3, iWidth - 6, iHeight - 6, angle1, angle1);

		g.setColor(color[3]);
		g.drawRoundRect(x + 1, y + 1, iWidth - 2, iHeight - 2, angle1, angle1);
		g.drawRoundRect(x + 2, y + 2, iWidth - 4, iHeight - 4, angle1, angle1);
		g.setColor(color[4]);
		g.drawRoundRect(x, y, iWidth, iHeight, angle1, angle1);
	}

	/**
	 * Draws the rectangular background box of a tip.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param iWidth
	 * @param iHeight
	 */
	public static void drawTipFull(Graphics g, int x, int y, int iWidth,
			int iHeight, int color[]) {

		// Uses the same five-colour layering as drawTipBack, with square corners.
		g.setColor(color[0]);
		g.fillRect(x + 3, y + 3, iWidth - 4, iHeight - 4);

		g.setColor(color[1]);
		g.fillRect(x + 3, y + 3 + (iHeight - 4 >> 1), iWidth - 4,
				(iHeight - 4 >> 1));

		g.setColor(color[2]);
		g.drawRect(x + 3, y + 3, iWidth - 6, iHeight - 6);

		g.setColor(color[3]);
		g.drawRect(x + 1, y + 1, iWidth - 2, iHeight - 2);
		g.drawRect(x + 2, y + 2, iWidth - 4, iHeight - 4);

		g.setColor(color[4]);
		g.drawRect(x, y, iWidth, iHeight);
	}

	static public void drawNumByImg(Graphics g, int x, int y, String str,
			String sBit, String imgName, Font font) {
		// A blank image name falls back to drawing with the current font.
		if (T.WordNull(imgName)) {
			g.drawString(str, x, y, 0);
		} else {
			Image img = CommonTool.createImage(imgName);
			// The strip is loaded on every call; a missing or empty image, or one narrower than 10
			// pixels, also falls back to plain text.
			if (img == null || img.getHeight() == 0 || img.getWidth() < 10
					|| str == null) {
				g.drawString(str, x, y, 0);
			} else {
				// The strip is split into one equal cell per character of sBit. Each text
				// character is looked up there, copied with drawRegion, and x advances by one
				// cell; characters not in sBit are skipped without advancing. With sBit
				// "0123456789" and a 100-pixel strip, '7' copies the region that starts at 70 and
				// is 10 wide.
				int symbolCount = sBit.length();
				for (int i = 0; i < str.length(); i++) {
					int ch = str.charAt(i);
					int index = sBit.indexOf(ch);
					if (index >= 0) {
						g.drawRegion(img, img.getWidth() * index / symbolCount,
								0, img.getWidth() / symbolCount, img
										.getHeight(), 0, x, y, 0);
						x += img.getWidth() / symbolCount;
					}
				}
			}
		}
	}

	static public void drawNumByImg(Graphics g, int x, int y, String str,
			String sBit, String imgName) {
		drawNumByImg(g, x, y, str, sBit, imgName, Constant.commonFont);
	}

	/**
	 * Assumes a strip of eleven equal cells: 3 characters on a 110-pixel strip measure 30.
	 */
	static public int getNumImgLenth(String num, Image img) {
		return (num.length() * img.getWidth()) / 11;
	}
}
