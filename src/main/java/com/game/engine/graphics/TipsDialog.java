/*
 * Shows one tip from a list at a time and scrolls to the next one in the direction given by type.
 * The wrapped lines of the current and next tips are kept in strClipArray and strClipArray_next.
 * draw places the next tip one box height or width away (clipHeight/clipWidth) and, while isChange
 * is set, moves both tips by speed on each call. Once a second has passed since the last switch,
 * update restarts movement; when isArrive sees the offset pass a full step, update resets the
 * offset, promotes the next tip and wraps the one after it. draw and update are both meant to be
 * called every frame, because isArrive relies on the step that draw computes.
 */
package com.game.engine.graphics;

import com.game.engine.font.FontTool;
import com.game.engine.util.Rand;
import com.game.engine.util.T;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TipsDialog {
	/**
	 * Direction the text moves: UP slides it upward with the next tip entering from below, and
	 * LEFT slides it left with the next tip entering from the right.
	 */
	public final static int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;

	/**
	 * Set by initTipsDialog from font; fontWidth is the width of one reference character and
	 * serves as the estimated width of every character when wrapping.
	 */
	private int fontHeight;

	private int fontWidth;

	private String strClipArray[];

	private String strClipArray_next[];

	/**
	 * tips_hei is the visible box height and the vertical scroll step; tips_hig is the height of
	 * the current tip's lines.
	 */
	private int tips_wid = 0, tips_hei = 0, tips_x = 0, tips_y = 0, index = 0,
			tips_hig = 0;
	/**
	 * Time of the last tip switch; starting at 0 lets the first update pass the one-second check.
	 */
	private long updateTime = 0;
	private Font font = Font.getFont(Font.STYLE_PLAIN,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Pixel padding: lines are fontHeight+blank apart, and wrapping leaves blank on each side of
	 * tips_wid.
	 */
	private int blank = 4;
	/**
	 * Offset of the next tip relative to the current one, set by draw according to type.
	 */
	int clipHeight = 0;
	int clipWidth = 0;
	/**
	 * Current scroll offset, reset to 0 on each switch.
	 */
	int Offsetx = 0;
	int Offsety = 0;
	int speed = 3;
	/**
	 * isChange starts true, so the first tip begins scrolling before any update.
	 */
	private boolean isChange = true, isuseFontx = false, isStroke = false,
			isNoPic = false;
	private String img=null;
	/**
	 * bg_color is the outline colour used when isStroke is set.
	 */
	private int color = 0x000000, bg_color = 0xffffff00;
	private String bit = "";

	public void setSpeed(int s) {
		speed = s;
	}

	/**
	 * A non-blank image name routes every line through Render.drawNumByImg, with sBit as the
	 * strip's cell characters; a blank name returns to font text.
	 */
	public void setNoPic(String sBit, String img0) {
		if(T.WordNull(img0)){
			isNoPic = false;
			img="";
		}else{
			isNoPic = true;
			bit = sBit;
			img = img0;
		}
		
	}

	/**
	 * Leaves bg_color, font, position and size unchanged.
	 */
	public void clearAllState() {
		isStroke = false;
		isuseFontx = false;
		color = 0x000000;
		isNoPic = false;
		speed = 3;
		img=null;
	}

	public void setBg_color(int bg_c) {
		bg_color = bg_c;
	}

	public void setStroke(boolean Stroke) {
		isStroke = Stroke;
	}

	public void setStroke(int bg_c) {
		this.bg_color = bg_c;
		isStroke = true;
	}

	public void setStroke(int c, int bg_c) {
		this.bg_color = bg_c;
		this.color = c;
		isStroke = true;
	}

	public void setFontx(boolean use) {
		isuseFontx = use;
	}

	public boolean isuseFontX() {
		return isuseFontx;
	}

	public void setFont(Font f) {
		font = f;
	}

	/**
	 * Each constructor wraps text immediately, so tip must hold at least one string; when no type
	 * is given, the tip scrolls UP.
	 */
	public TipsDialog(String[] tip, int x, int y, int wid) {
		this.tips = tip;
		tips_wid = wid;
		tips_x = x;
		tips_y = y;
		type = UP;
		initTipsDialog();
	}

	public TipsDialog(String[] tip, int x, int y, int wid, int type) {
		this.tips = tip;
		tips_wid = wid;
		tips_x = x;
		tips_y = y;
		this.type = type;
		initTipsDialog();
	}

	public TipsDialog(String[] tip, int x, int y, int wid, Font f) {
		this.tips = tip;
		tips_wid = wid;
		tips_x = x;
		tips_y = y;
		font = f;
		type = UP;
		initTipsDialog();
	}

	public TipsDialog(String[] tip, int x, int y, int wid, Font f, int type) {
		this.tips = tip;
		tips_wid = wid;
		tips_x = x;
		tips_y = y;
		font = f;
		this.type = type;
		initTipsDialog();
	}

	private String[] tips;

	int type;

	/**
	 * Restarts at a randomly chosen tip.
	 */
	public void setTips(String[] newTips) {
		this.tips = newTips;
		initTipsDialog();
	}

	public void setX(int x) {
		tips_x = x;
	}

	public void setY(int y) {
		tips_y = y;
	}

	/**
	 * Only tips wrapped afterwards, in update, use the new width; the two tips already wrapped
	 * keep their width.
	 */
	public void setWid(int wid) {
		tips_wid = wid;
	}

	/**
	 * clipString wraps text only for UP and DOWN, so tips already wrapped keep the layout of the
	 * old type.
	 */
	public void setType(int ty) {
		this.type = ty;
	}

	/**
	 * initTipsDialog fills in tips_hei only when it is 0 or less, so a height set here survives
	 * later setTips calls.
	 */
	public void setHeight(int h) {
		this.tips_hei = h;
	}

	public void setColor(int color0) {
		color = color0;
	}

	/**
	 * Picks a starting tip with Rand.getRnd, wraps it, then wraps the following tip, going back to
	 * 0 past the end: with 3 tips and a start of 2, the next is 0. index is left on the next tip,
	 * and update advances from there.
	 */
	private void initTipsDialog() {
		fontHeight = font.getHeight();
		fontWidth = font.stringWidth("\u98de");

		index = Rand.getRnd(0, tips.length - 1);

		strClipArray = clipString(tips[index], tips_wid - (blank << 1));

		index = (index + 1) < tips.length ? index + 1 : 0;

		strClipArray_next = clipString(tips[index], tips_wid - (blank << 1));

		tips_hig = (strClipArray.length) * (fontHeight + blank) + blank;

		// The default box height fits two lines: a font height of 12 and a blank of 4 give 36.
		if (tips_hei <= 0) {
			tips_hei = (fontHeight + blank) * 2 + blank;
		}

	}

	public void draw(Graphics g) {
	
		// The Graphics state is saved first and restored after painting, so font, colour and clip
		// changes do not carry over to the caller; an unknown type paints nothing.
		ResetGraphics rg=new ResetGraphics(g);
		g.setFont(font);
		g.setColor(color);

		switch (type) {

		case UP:

			clipHeight = tips_hei + blank;

			clipWidth = 0;
			paintTips(g, tips_x, tips_y, tips_wid, tips_hig);

			break;

		case DOWN:

			clipHeight = -(tips_hei + blank);

			clipWidth = 0;

			paintTips(g, tips_x, tips_y, tips_wid, tips_hig);
			break;

		case LEFT:

			clipHeight = 0;
			// The next tip starts at least one box width to the right, or further if the first
			// line is wider than the box.
			clipWidth = Math.max(font.stringWidth(strClipArray[0]) + blank,
					tips_wid);

			paintTips(g, tips_x, tips_y, tips_wid, tips_hig);
			break;

		case RIGHT:
			clipHeight = 0;
			clipWidth = Math.max(font.stringWidth(strClipArray[0]) + blank,
					tips_wid)
					* -1;
			paintTips(g, tips_x, tips_y, tips_wid, tips_hig);
			break;

		default:

			break;
		}
		rg.resetAll();
	}

	private void changOffset() {
		switch (type) {
		case UP:
			Offsety -= speed;

			break;
		case DOWN:
			Offsety += speed;
			break;

		case LEFT:
			Offsetx -= speed;

			break;
		case RIGHT:
			Offsetx += speed;
			break;
		}
	}

	/**
	 * While not scrolling, this reports true. Otherwise it checks whether the offset has moved
	 * past one full step: for UP with tips_hei 36 and blank 4, Offsety must fall below -40.
	 */
	public boolean isArrive() {
		boolean re = true;
		if (isChange) {
			switch (type) {
			case UP:
				re = Offsety < -clipHeight ? true : false;
				break;
			case DOWN:
				re = Offsety > -clipHeight ? true : false;
				break;

			case LEFT:
				re = Offsetx < -clipWidth ? true : false;
				break;
			case RIGHT:
				re = Offsetx > -clipWidth ? true : false;
				break;
			}
		}
		return re;
	}

	public void update() {

		// While scrolling, updateTime is not refreshed, so this check passes on every call until
		// the tip arrives.
		if ((System.currentTimeMillis() - updateTime) > 1000L) {

			isChange = true;
			// On arrival the offset is zeroed, which puts the next tip exactly where the current
			// one was, and the pause timer restarts.
			if (isArrive()) {
				Offsetx = Offsety = 0;

				isChange = false;
				updateTime = System.currentTimeMillis();

				strClipArray = strClipArray_next;

				// index goes back to 0 after the last tip, so the tips cycle.
				index = (index + 1) < tips.length ? index + 1 : 0;

				strClipArray_next = clipString(tips[index], tips_wid
						- (blank << 1));
			}
		}

	}

	private void paintTips(Graphics g, int x, int y, int width, int hight) {
		if (isChange) {
			// While moving, drawing is clipped to the box, never wider than the existing clip, so
			// lines sliding in or out are cut at its edges; the still branch below sets no clip.
			UtilForGraphics.setStockClip(g, tips_x, tips_y, width, tips_hei);
			int i = 0, size = 0;
			// The offset advances once per paint, so scroll speed depends on how often draw is
			// called.
			changOffset();
			for (i = 0, size = strClipArray.length; i < size; i++) {
				if (isNoPic) {
					Render.drawNumByImg(g,x + Offsetx, y + (fontHeight + blank)
							* i + Offsety, strClipArray[i], bit, img);
				} else if (isuseFontx) {
					if (isStroke) {
						Render.DrawStringX(g, strClipArray[i], x + Offsetx, y
								+ (fontHeight + blank) * i + Offsety, bg_color,
								color, 0);
					} else {
						FontTool.getFontX().paint(
								strClipArray[i],
								x + Offsetx,
								y + (fontHeight + blank) * i + Offsety,
								0, g);
					}
				} else {
					if (isStroke) {
						Render.DrawString(g, strClipArray[i], x + Offsetx, y
								+ (fontHeight + blank) * i + Offsety, bg_color,
								color, 0);
					}else{
						g.drawString(strClipArray[i], Offsetx + x, (fontHeight
								+ blank)
								* i + y + Offsety, 0);						
					}
				}
			}

			for (i = 0, size = strClipArray_next.length; i < size; i++) {
				if (isNoPic) {
					Render
							.drawNumByImg(
									g,
									x + Offsetx + clipWidth,
									y + (fontHeight + blank) * i + Offsety
											+ clipHeight, strClipArray_next[i], bit,
									img);
				} else if (isuseFontx) {
					if (isStroke) {
						Render.DrawStringX(g, strClipArray_next[i], x
								+ Offsetx + clipWidth, y + (fontHeight + blank)
								* i + Offsety + clipHeight, bg_color, color,
								0);
					} else {
						FontTool.getFontX().paint(
								strClipArray_next[i],
								x + Offsetx + clipWidth,
								y + (fontHeight + blank) * i + Offsety
										+ clipHeight,
								0, g);
					}
				} else {
					if (isStroke) {
						Render.DrawString(g, strClipArray_next[i], x + Offsetx
								+ clipWidth, y + (fontHeight + blank) * i
								+ Offsety + clipHeight, bg_color, color,
								0);
					} else {
					g.drawString(strClipArray_next[i], Offsetx + x + clipWidth,
							(fontHeight + blank) * i + y + Offsety + clipHeight,
							0);
					}
				}

			}
		} else {
			int i = 0, size = 0;
			for (i = 0, size = strClipArray.length; i < size; i++) {
				if (isNoPic) {
					Render.drawNumByImg(g,x + Offsetx, y + (fontHeight + blank)
							* i + Offsety, strClipArray[i], bit, img);
				} else if (isuseFontx) {
					if (isStroke) {
						Render.DrawStringX(g, strClipArray[i], x, y
								+ (fontHeight + blank) * i, bg_color, color,
								0);
					} else {
						FontTool.getFontX().paint(strClipArray[i], x, y
								+ (fontHeight + blank) * i,
								0, g);
					}
				} else {
					if (isStroke) {
						Render.DrawString(g, strClipArray[i], x, y
								+ (fontHeight + blank) * i, bg_color, color,
								0);
					} else {
						g.drawString(strClipArray[i], x, (fontHeight + blank)
								* i + y, 0);
					}
				}
			}
		}
	}

	/**
	 * For UP and DOWN, the text is split into the number of rows T.division gives for its pixel
	 * width over width; LEFT and RIGHT keep it as one line. Each row starts with width/fontWidth
	 * characters and grows by the estimated number of characters that still fit, until it reaches
	 * width or no whole character fits. For example, width 100 and fontWidth 12 start a row with 8
	 * characters; if those measure 80 pixels, one more is added.
	 */
	private String[] clipString(String text, int width) {
		String[] strArray = null;
		if (type == UP || type == DOWN) {
			int start = 0, row;
			int leastNum = 0;
			int StrLength = font.stringWidth(text);
			row = T.division(StrLength, width);
			strArray = new String[row];
			leastNum = width / (fontWidth);
			int end = leastNum;
			// Text shorter than one row's starting length stays in a single entry.
			if (end <= text.length()) {
				for (int i = 0; i < row; i++) {
					strArray[i] = text.substring(start, end);
					while (font.stringWidth(strArray[i]) < width) {
						int addStrNum = (width - font.stringWidth(strArray[i]))
								/ fontWidth;

						if (addStrNum <= 0) {
							break;
						}

						end += addStrNum;

						// The last row takes all remaining text, and the method returns at once.
						if (i == row - 1) {
							strArray[i] = text.substring(start);

							return strArray;
						}
						strArray[i] = text.substring(start, end);
					}
					start = end;

					// Before the last row, end jumps to the end of the text, so that row holds the
					// remainder.
					if (i != row - 2) {
						end = end + leastNum;
					} else {
						end = text.length();
					}
				}
			} else {
				strArray[0] = text;
			}
		} else {
			strArray = new String[1];
			strArray[0] = text;
		}

		return strArray;
	}
}
