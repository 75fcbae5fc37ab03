/*
 * Touch receiver; each callback returns true to stop TouchableManager from offering the event to
 * later receivers.
 */
package com.game.engine.event;

public interface Touchable {
	byte PRESSED = 1;
	byte DRAGGED = 2;
	byte REALSED = 4;

	boolean onTouchDown(int x, int y);

	boolean onTouch(int x, int y);

	boolean onTouchUp(int x, int y);
}
