/*
 * Base touch component whose handlers all return false; setTouchListener stores a listener and
 * registers that listener, not this object, with TouchableManager.
 */
package com.game.engine.ui;

import com.game.engine.event.TouchEvent;
import com.game.engine.event.Touchable;
import com.game.engine.event.TouchableManager;

public class TouchUI implements TouchEvent, Touchable {

	Touchable touchable;

	public TouchUI() {
		super();
	}

	public void setTouchListener(Touchable touchable) {
		this.touchable = touchable;
		TouchableManager.addTouchable(touchable);
	}

	public void closeTouchListener() {
		// A listener that is this object itself is kept.
		if (touchable != this) {
			touchable = null;
		}
	}

	public boolean onTouch(int x, int y) {
		return false;
	}

	public boolean onTouchDown(int x, int y) {
		return false;
	}

	public boolean onTouchUp(int x, int y) {
		return false;
	}

}
