/*
 * Shows a rising number over a character for health loss, health gain or experience gain, using a
 * PaintShade digit strip chosen by type. For ADDEXP it also draws a second shade from exp0.png.
 * The calls go in order: getInstance, setImage, setStirng, initPosition, then paint on each frame
 * until getbBloodPaintOver returns true.
 */
package com.game.engine.graphics;

import javax.microedition.lcdui.Graphics;

public class BloodEffect {
	public static final int BLOOD_DOWN = 1;
	public static final int BLOOD_UP = 2;
	public static final int ADDEXP = 3;

	PaintShade ps;
	PaintShade psexp;
	private int iType = 0;
	/**
	 * Stages of {image row, milliseconds}; PaintShade.setMove turns the times into running totals.
	 */
	private int move[][] = { { 3, 4 }, { 3, 4 }, { 2, 4 }, { 2, 4 },
			{ 1, 6 }, { 1, 6 }, { 2, 4}, { 2, 4 }, { 3, 4 }, { 3, 4 } };

	/**
	 * 
	 * @param iType
	 *            BLOOD_DOWN,BLOOD_UP,ADDEXP 三者选一
	 * @return
	 */
	public static BloodEffect getInstance(int iType) {
		BloodEffect be = new BloodEffect();
		be.iType = iType;
		return be;
	}

	/**
	 * Maps each digit character c to column c - 48 + 1 and puts a 0 column in front, so "25"
	 * becomes {0, 3, 6}. Nothing is set if setImage has not created ps.
	 */
	public void setStirng(char str[]) {
		int showstring[] = new int[str.length + 1];
		showstring[0] = 0;
		for (int i = 1; i < showstring.length; i++) {
			showstring[i] = str[i - 1] + 1 - 48;
		}
		if (ps != null)
			ps.setStr(showstring);
	}

	public void setImage() {
		switch (iType) {
		case ADDEXP:
			if (ps == null) {
				int atributes[] = { 0, 0, 176, 48, 16, 16 };
				ps = PaintShade.getPaintShade("exp1.png", atributes);
				ps.setMove(move);
			}
			if (psexp == null) {
				int atributes[] = { 0, 0, 32, 48, 32, 16 };
				psexp = PaintShade.getPaintShade("exp0.png", atributes);
				psexp.setMove(move);
				psexp.setStr(new int[1]);
			}
			break;
		case BLOOD_DOWN:
			if (ps == null) {
				int atributes[] = { 0, 0, 176, 48, 16, 16 };
				ps = PaintShade.getPaintShade("blooddown.png", atributes);
				ps.setMove(move);
			}
			break;
		case BLOOD_UP:
			if (ps == null) {
				int atributes[] = { 0, 0, 176, 48, 16, 16 };
				ps = PaintShade.getPaintShade("bloodup.png", atributes);
				ps.setMove(move);
			}
			break;

		}
	}

	/**
	 * Returns true when no shade was created.
	 */
	public boolean getbBloodPaintOver() {
		if (ps == null) {
			return true;
		} else {
			return ps.isMoveOver();
		}
	}

	/**
	 * Needs setImage first. For ADDEXP, the digits sit 34 px to the right of the exp0.png shade.
	 */
	public void initPosition(int x, int y, int iNpcImgWidth, int iNpcImgHeight) {
		if (iType == ADDEXP) {
			psexp.setPosition(x - iNpcImgWidth / 2 + 5, y - iNpcImgHeight);
			ps.setPosition(x - iNpcImgWidth / 2 + 39, y - iNpcImgHeight);
		} else {
			ps.setPosition(x - iNpcImgWidth / 2 + 5, y - iNpcImgHeight);
		}
	}

	public void paint(Graphics g) {
		if (iType == ADDEXP) {
			if (psexp != null) {
				psexp.paint(g);
			}
		}
		if (ps != null) {
			ps.paint(g);
		}
	}
}
