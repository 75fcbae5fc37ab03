/*
 * Contract for turning touch listening on for one Touchable and off again.
 */
package com.game.engine.event;

public interface TouchEvent {

	/**
	 * setTouchListener(开启触屏监听) closeTouchListener(关闭触屏监听)
	 */

	void setTouchListener(Touchable touchable);

	void closeTouchListener();
}
