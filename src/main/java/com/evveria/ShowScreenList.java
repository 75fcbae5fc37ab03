/*
 * Shows a vertically scrolling list of ShowListRow entries inside a clipped rectangle and turns
 * touches on them into ListEvent callbacks. putList appends rows, draw lays them out and records
 * each row's hit rectangle in actionHashtable, and the touch handlers search those rectangles, so
 * touches only match rows placed by the last draw. Pressing highlights a row, releasing clears it
 * and passes the row's action to the listener, and vertical drags move idrawFirstLine by a fifth
 * of the list height.
 */
package com.evveria;

import com.game.engine.animation.GenSprite;
import com.game.engine.debug.Debug;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableDragged;
import com.game.engine.graphics.Render;
import com.game.engine.util.MathUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowScreenList implements Touchable, TouchableDragged {
	private Image blackImg;
	private int x;
	private int y;
	private int rowHight = -1;
	private ListEvent listener;

	private Hashtable actionHashtable = new Hashtable();
	private int iExcX = 0;
	private int iExcY = 0;
	private int iHeight;
	private Font font;
	private int imgWidth = -1;
	private Vector listVector;
	private Object[] listLastVector;
	private int colore = 0;
	private int iWidth;
	private int iWidthOut = 0;
	private int idrawFirstLine = 0;
	private boolean bisHaveNext = false;
	int iTouchOut = 3;
	private ShowListRow slCur = null;

	/**
	 * Width, font, image width and row height are copied into the row here, so their setters must
	 * be called before adding rows for them to apply.
	 */
	public void putList(String showString, Image img, GenSprite ospx, Object objAction) {
		ShowListRow listRow;
		if (listVector == null) {
			listVector = new Vector();
		}
		// reuse row objects kept from the last removal when available
		if (listLastVector != null
				&& ((listVector.size() < listLastVector.length) && (listLastVector.length != 0))) {
			// The nth row added after a clear reuses the nth old row object; with 3 old rows, the
			// 4th add creates a new one.
			listRow = (ShowListRow) listLastVector[listVector.size()];
		} else {
			listRow = new ShowListRow();
		}
		listRow.action = objAction;
		listRow.showString = showString;
		listRow.imgWightSize = imgWidth;
		if (font != null) {
			listRow.font = font;
		}
		listRow.ilistWidht = iWidth - 20;
		listRow.ospx = ospx;
		listRow.iHight = rowHight;
		// A new image vector keeps a reused row from showing its old images.
		listRow.imgVector = new Vector();
		if (img != null) {
			listRow.imgVector.addElement(img);
		}
		listVector.addElement(listRow);
	}

	public void draw(Graphics g) {
		bisHaveNext = false;
		g.setColor(colore);
		// With no height set yet, rows default to the current font height plus 5.
		if (rowHight == -1) {
			rowHight = g.getFont().getHeight() + 5;
		}
		if (blackImg != null) {
			g.drawImage(blackImg, x, y, 0x14);
		}
		int x2 = x;
		int y2 = y - idrawFirstLine;
		g.setClip(x, y, iWidth, iHeight);
		// Keys are fresh int arrays each draw and are found only by identity, so clearing keeps
		// old positions from matching touches.
		actionHashtable.clear();
		x2 += iExcX;
		y2 += iExcY;
		if (listVector != null) {
			int isize = listVector.size();
			for (int i = 0; i < isize; i++) {
				g.setColor(colore);
				ShowListRow lr = (ShowListRow) listVector.elementAt(i);
				lr.x = x2 + 5;
				// e.g. rowHight 20, row 3, top y 100 scrolled by 40 gives 20*3 + 60 = 120.
				lr.y = rowHight * i + y2;
				int[] iCur = new int[] { lr.x, lr.y, lr.ilistWidht, rowHight };
				actionHashtable.put(iCur, lr);
				lr.draw(g);
				if (Debug.getIsDebug()) {
					g.setColor(0xFF0000);
					g.drawRect(iCur[0] + iTouchOut, iCur[1] + iTouchOut,
							iCur[2] - iTouchOut * 2, iCur[3] - iTouchOut * 2);
					g.setColor(0xFF);
					g.drawRect(iCur[0], iCur[1], iCur[2], iCur[3]);
				}
				// Drawing stops at the first row that extends past the bottom edge. bisHaveNext
				// then allows a downward drag to scroll.
				if (lr.y + rowHight > y + iHeight) {
					bisHaveNext = true;
					break;
				}
			}
		}
		Render.ResumeCilp(g);
	}

	@Override
	public boolean onTouch(int x, int y) {
		return false;
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		// Only presses inside the list count, and the first matching rectangle in enumeration
		// order wins.
		if (MathUtil.isDotInRect(x, y, this.x, this.y, iWidth, iHeight)) {
			for (Enumeration enumeration = actionHashtable.keys(); enumeration
					.hasMoreElements();) {
				int[] element = (int[]) enumeration.nextElement();
				if (MathUtil.isDotInRect(x, y, element[0], element[1],
						element[2], element[3])) {
					slCur = (ShowListRow) actionHashtable.get(element);
					slCur.setCur(true);
					break;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y) {
		if (MathUtil.isDotInRect(x, y, this.x, this.y, iWidth, iHeight)) {
			// The pressed row is unhighlighted on any release inside the list, and the action
			// fires for the row under the release point, which may differ from the pressed one;
			// setListener must have been called first.
			if (slCur != null) {
				slCur.setCur(false);
				slCur = null;
			}
			for (Enumeration enumeration = actionHashtable.keys(); enumeration
					.hasMoreElements();) {
				int[] element = (int[]) enumeration.nextElement();
				if (MathUtil.isDotInRect(x, y, element[0], element[1],
						element[2], element[3])) {
					listener.listEvent(((ShowListRow) actionHashtable
							.get(element)).action);
					((ShowListRow) actionHashtable.get(element)).setCur(false);
					break;
				}
			}
		}
		return false;
	}

	public ListEvent getListener() {
		return listener;
	}

	public void setListener(ListEvent listener) {
		this.listener = listener;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		// An explicit row height is kept; the font only sets it while it is still -1.
		if (rowHight == -1 && font != null) {
			rowHight = font.getHeight() + 5;
		}
		this.font = font;
	}

	public void listVector_removeAllElements() {
		if (listVector != null) {
			// The old rows are kept so later putList calls can refill them.
			listLastVector = new Object[this.listVector.size()];
			this.listVector.copyInto(listLastVector);
			this.listVector.removeAllElements();
		}
	}

	public int listVector_size() {
		return listVector == null ? 0 : this.listVector.size();
	}

	public Image getBlackImg() {
		return blackImg;
	}

	public void setBlackImg(Image blackImg) {
		this.blackImg = blackImg;
	}

	public void setIExc(int x, int y) {
		iExcX = x;
		iExcY = y;
	}

	public int getRowHight() {
		return rowHight;
	}

	public void setRowHight(int rowHight) {
		this.rowHight = rowHight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setColore(int colore) {
		this.colore = colore;
	}

	public int getIWidthOut() {
		return iWidthOut;
	}

	public void setIWidthOut(int widthOut) {
		iWidthOut = widthOut;
	}

	@Override
	public void onTouchDraggedLeft(int x, int y) {

	}

	@Override
	public void onTouchDraggedRight(int x, int y) {

	}

	@Override
	public void onTouchDraggedDown(int x, int y) {
		// Scrolls only when the last draw cut off a row at the bottom; e.g. a height of 200 moves
		// 40 pixels per event.
		if (MathUtil.isDotInRect(x, y, this.x, this.y, getIWidth(), getIHeight())) {
			if (bisHaveNext) {
				if (slCur != null) {
					slCur.setCur(false);
					slCur = null;
				}
				idrawFirstLine += iHeight / 5;
			}
		}
	}

	@Override
	public void onTouchDraggedUp(int x, int y) {
		if (MathUtil.isDotInRect(x, y, this.x, this.y, getIWidth(), getIHeight())) {
			if (idrawFirstLine > 0) {
				if (slCur != null) {
					slCur.setCur(false);
					slCur = null;
				}
				// Never scrolls past the top; e.g. an offset of 30 with a step of 40 becomes 0.
				if (idrawFirstLine > iHeight / 5) {
					idrawFirstLine -= iHeight / 5;
				} else {
					idrawFirstLine = 0;
				}
			}
		}
	}

	public int getIHeight() {
		return iHeight;
	}

	public int getIWidth() {
		return iWidth;
	}

	public void setIHeight(int height) {
		iHeight = height;
	}

	public void setIWidth(int width) {
		iWidth = width;
	}

	/**
	 * Drops the background image, the rows, the reuse cache and the hit rectangles.
	 */
	public void close() {
		blackImg = null;
		if (listVector != null) {
			listVector.removeAllElements();
			listLastVector = null;
		}
		if (actionHashtable != null)
			actionHashtable.clear();

	}

}
