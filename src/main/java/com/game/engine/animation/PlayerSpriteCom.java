/*
 * Sprite made of layered GenSprite parts, one per bodyCom row holding an image name and a sprite
 * file name, with an optional reservebody row at the same index. Action, transform, frame,
 * draw-once, position, update and draw calls are passed to every part in list order, so later
 * parts are drawn over earlier ones at the same spot. mainSPX is taken from the part built from
 * row 0 and alone answers isDrawOnceOver; without it the part list is dropped and these methods do
 * nothing.
 */
package com.game.engine.animation;

import com.game.engine.util.T;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PlayerSpriteCom extends Sprite {

	private Vector v_ComPlayerSprint;
	private String[][] bodyCom = null;
	private String[][] reservebody = null;

	public PlayerSpriteCom() {

	}

	public PlayerSpriteCom(String[][] _body) {
		this(_body, null);
	}

	public PlayerSpriteCom(String[][] _body, String[][] _reserve) {
		bodyCom = _body;
		reservebody = _reserve;
		setSprite();
	}

	public void setSprite() {
		// Needs bodyCom set, which the no-argument constructor leaves null.
		if (v_ComPlayerSprint == null) {
			v_ComPlayerSprint = new Vector();
		} else {
			v_ComPlayerSprint.removeAllElements();
		}
		for (int i = 0; i < bodyCom.length; i++) {
			String[] array_element = bodyCom[i];
			// Skipped rows leave no entry, so list positions can differ from bodyCom indices.
			if (array_element == null) {
				continue;
			}
			if (T.WordNull(array_element[0])) {
				continue;
			}
			GenSprite sprite = null;

			if (reservebody != null) {
				// reservebody must have a two-entry row at every index whose body row is used.
				String[] reserve = reservebody[i];
				sprite = new GenSprite(array_element[0], array_element[1], reserve[0], reserve[1]);
			} else {
				sprite = new GenSprite(array_element[0], array_element[1]);
			}
			if (i == 0) {
				mainSPX = sprite.mainSPX;
			}
			v_ComPlayerSprint.addElement(sprite);
		}
		// When row 0 was skipped or failed to load with no reserve, the list becomes null and
		// nothing retries loading until setSprite runs again.
		if (mainSPX == null) {
			v_ComPlayerSprint = null;
		}
	}

	@Override
	public void setAction(byte index) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setAction(index);
		}
	}

	@Override
	public void setTransform(byte index) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setTransform(index);
		}
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.draw(g, x, y);
		}
	}

	public void setBodySpriteCom(int itype, String comName, String comSpxName) {
		// Writes into the caller's array stored by the constructor; the part changes only after
		// setSprite rebuilds the list.
		bodyCom[itype] = new String[] { comName, comSpxName };
	}

	@Override
	public void update() {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.update();
		}
	}

	@Override
	public void setDrawOnce(boolean bisDrawOnce) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		resetOncePlay();
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setDrawOnce(bisDrawOnce);
		}
	}

	@Override
	public void resetOncePlay() {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.resetOncePlay();
		}
	}

	@Override
	public boolean isDrawOnceOver() {
		return mainSPX != null && mainSPX.isOverOnce();
	}

	@Override
	public void setFrame(byte sequenceIndex) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setFrame(sequenceIndex);
		}
	}

	public int getCollidesY(int comIndex, int action, int frameOfAction, int index) {
		// comIndex is a list position: with rows 0, 1 null and 2, position 1 is row 2. Fails if
		// the list is null.
		return ((Sprite) v_ComPlayerSprint.elementAt(comIndex)).getCollidesY(action, frameOfAction, index);
	}

	@Override
	public boolean isLoadOk() {
		if (v_ComPlayerSprint == null) {
			return false;
		}
		boolean bisOk = true;
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			// && stops calling isLoadOk, and so its retry, on the parts after the first one that
			// is not ready.
			bisOk = bisOk && array_element.isLoadOk();
		}
		return bisOk;
	}

	@Override
	public void setX(int x) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setX(x);
		}
		// The base position is updated only when parts exist.
		super.setX(x);
	}

	@Override
	public void setY(int y) {
		if (v_ComPlayerSprint == null) {
			return;
		}
		for (int i = 0; i < v_ComPlayerSprint.size(); i++) {
			GenSprite array_element = (GenSprite) v_ComPlayerSprint.elementAt(i);
			array_element.setY(y);
		}
		super.setY(y);
	}
}
