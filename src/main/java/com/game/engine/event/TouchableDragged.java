/*
 * Swipe receiver: TouchableManager calls one method for each direction it detects, passing the
 * current touch point.
 */
package com.game.engine.event;

public interface TouchableDragged {
	byte up   = 1;
	byte down = 2;
	
	void onTouchDraggedLeft(int x, int y);
	void onTouchDraggedUp(int x, int y);
	void onTouchDraggedRight(int x, int y);
	void onTouchDraggedDown(int x, int y);
}
