/*
 * Draws one list row left to right: its images, then an optional sprite, a highlight bar when
 * selected, then its text, cut and ended with ".." when too wide; a nonzero iEncircle draws
 * nothing.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ShowListRow {
	String showString;
	Vector imgVector;

	int x;
	int y;
	int iEncircle = 0;
	GenSprite ospx = null;
	int imgWightSize = -1;
	Font font;
	boolean isCur = false;
	Object action;
	int iHight;
	int ilistWidht;

	public ShowListRow() {
		super();
	}

	public void draw(Graphics g) {
		int x1 = x;
		int y1 = y;
		if (iEncircle == 0) {
			if (imgVector != null) {
				for (int i = 0; i < imgVector.size(); i++) {
					Image image = (Image) imgVector.elementAt(i);
					g.drawImage(image, x1, y1, 0x14);
					// -1 advances by each image's own width; any other value is a fixed step per
					// image.
					if (imgWightSize == -1) {
						x1 += image.getWidth();
					} else {
						x1 += imgWightSize;
					}
				}
			}
			if (ospx != null) {
				ospx.draw(g, x1 + (ospx.getSpriteWidth() >> 1), y1
						+ (ospx.getSpriteHeight() >> 1));
				if (imgWightSize == -1) {
					x1 += ospx.getSpriteWidth();
				} else {
					x1 += imgWightSize;
				}
			}
			if (isCur) {
				g.setColor(0xEF884A);
				// The bar starts where the images ended, so it spans the rest of the row width.
				g.fillRect(x1, y1, ilistWidht - (x1 - x), iHight);
				g.setColor(0xFFFFFF);
			}
			if (showString != null) {
				if (font == null) {
					font = g.getFont();
				} else {
					g.setFont(font);
				}
				// Space left at the row's right edge; e.g. x 10, width 100, pen 30 and text 90
				// wide give -10.
				int freeWid = this.x + ilistWidht - (x1 + font.stringWidth(showString));
				if (freeWid >= 0) {
					g.drawString(showString, x1, y1, 0x14);
				} else {
					// text overflows the row: cut it and append ".."
					int oneStr = font.stringWidth("\u4e03");
					// First guess drops the overflow over one character's width plus 2 for the
					// dots, capped at the whole string; the loop then drops more until it fits or
					// only ".." is left.
					int sprNum = Math.min(showString.length(), Math.abs(freeWid) / oneStr + 2);
					String strTemp = showString.substring(0, showString
							.length()
							- sprNum)
							+ "..";
					while (sprNum < showString.length()
							&& x1 + font.stringWidth(strTemp) > this.x + ilistWidht) {
						sprNum++;
						strTemp = showString.substring(0, showString.length()
								- sprNum)
								+ "..";
					}
					g.drawString(strTemp, x1, y1, 0x14);
				}
			}
		}
	}

	public boolean isCur() {
		return isCur;
	}

	public void setCur(boolean isCur) {
		this.isCur = isCur;
	}
}
