/*
 * Keeps static registries of touch receivers and dispatches raw press, drag and release events to
 * them. Press and release go to receivers in registration order until one returns true. Drags also
 * feed a swipe detector. It compares the point with an anchor set on press and calls a direction
 * callback on every swipe receiver. A swipe sets a flag that lasts until the next press; while it
 * is set, release skips receivers that are also registered as swipe receivers.
 */
package com.game.engine.event;

import com.game.engine.device.Device;

import java.util.Vector;

public class TouchableManager {
	/**
	 * Horizontal swipe threshold in coordinate units; a drag must exceed it, not merely reach it.
	 */
	private static final int iEcx = 100;
	private static final int iEcY = 50;
	private static Vector vecTouchables = new Vector (10);
	private static Vector vecTouchablesDragged = new Vector (10);
	private static int iTouDX = -1;
	private static int iTouDY = -1;
	/**
	 * True once a swipe fires; only the next press clears it.
	 */
	private static boolean bisOnTouchOk = false;
    private static TouchableDragged nowTouchDra = null;
    private static Touchable nowTouch = null;
	/**
	 * 添加可触屏的对象
	 * @param touchable 触屏接口
	 */
	public static void addTouchable (Touchable touchable) {
		if (touchable != null && Device.IsSupportTouch && !vecTouchables.contains(touchable)) {
			vecTouchables.addElement (touchable);
		}
	}
	/**
	 * 添加可触屏拖动的对象
	 * @param touchable 触屏接口
	 */
	public static void addTouchableDragged (Touchable touchable) {
		// Objects added here are cast to TouchableDragged when a swipe fires, so they must
		// implement that interface as well.
		if (touchable != null && Device.IsSupportTouch && !vecTouchablesDragged.contains(touchable)) {
			vecTouchablesDragged.addElement(touchable);
		}
	}
	/**
	 * 清除Touch对象集合
	 */
	public static void clearTouch() {
		if (Device.IsSupportTouch) {
			vecTouchablesDragged.removeAllElements();
			vecTouchables.removeAllElements();
		}
	}
	/**
	 * 移除可触屏的对象
	 * @param touchable 触屏接口
	 */
	public static void removeTouchable (Touchable touchable) {
		if (touchable != null && Device.IsSupportTouch) {
			vecTouchables.removeElement(touchable);
		}
	}
	/**
	 * 移除可触屏拖动的对象
	 * @param touchable 触屏接口
	 */
	public static void removeTouchableDragged (Touchable touchable) {
		if (touchable != null && Device.IsSupportTouch) {
			vecTouchablesDragged.removeElement(touchable);
		}
	}
	/**
	 * 触屏事件操作
	 * @param x 操作坐标 x值
	 * @param y 操作坐标 y值
	 * @param state 操作状态值
	 * @return 返回是否处理
	 */
	public static boolean OnTouch (int x, int y,byte state) {
		boolean bisTouch = false;
		Touchable tmp_touchable;
		// Dispatch runs over copies, so a receiver that adds or removes receivers during its
		// callback does not shift the loop.
		Vector temp_vecTouch = new Vector();
		Vector temp_vecDraTouch = new Vector();
		for(int i = 0;i<vecTouchables.size();i++){
			temp_vecTouch.addElement(vecTouchables.elementAt(i));
		}
		for(int i = 0;i<vecTouchablesDragged.size();i++){
			temp_vecDraTouch.addElement(vecTouchablesDragged.elementAt(i));
		}
		switch (state) {
		case Touchable.PRESSED:
			iTouDX = x;
			iTouDY = y;
			bisOnTouchOk = false;
			for (int i = 0; i < temp_vecTouch.size(); i++) {
				tmp_touchable = (Touchable) temp_vecTouch.elementAt(i);
				if (tmp_touchable.onTouchDown(x,y)) {
					bisTouch = true;
					break;
				}
			}
			break;
		case Touchable.DRAGGED:
			// A drag with no recorded press uses its own point as the anchor.
			if (iTouDX == -1 && iTouDY == -1) {
				iTouDX = x;
				iTouDY = y;
			}
			// Horizontal is checked first and wins when both distances pass. For example, anchor
			// (300,200) to (180,260) gives 120 > 100, so every swipe receiver gets the left
			// callback and the anchor moves to (180,260).
			if (Math.abs(iTouDX - x) > iEcx) {
					if ((iTouDX - x) > 0) {
						for (int i = 0; i < temp_vecDraTouch.size(); i++) {
							TouchableDragged tmp_touchableDra = (TouchableDragged) temp_vecDraTouch.elementAt(i);
							tmp_touchableDra.onTouchDraggedLeft(x, y);
						}
					} else {
						for (int i = 0; i < temp_vecDraTouch.size(); i++) {
							TouchableDragged tmp_touchableDra = (TouchableDragged) temp_vecDraTouch.elementAt(i);
							tmp_touchableDra.onTouchDraggedRight(x, y);
						}
					}
					iTouDX = x;
					iTouDY = y;
					bisOnTouchOk = true;
				
			} else if (Math.abs(iTouDY - y) > iEcY) {
				if (iTouDY > y) {
					for (int i = 0; i < temp_vecDraTouch.size(); i++) {
						TouchableDragged tmp_touchableDra = (TouchableDragged) temp_vecDraTouch.elementAt(i);
						tmp_touchableDra.onTouchDraggedDown(x, y);
					}
				} else {
					for (int i = 0; i < temp_vecDraTouch.size(); i++) {
						TouchableDragged tmp_touchableDra = (TouchableDragged) temp_vecDraTouch.elementAt(i);
						tmp_touchableDra.onTouchDraggedUp(x, y);
					}
				}
				iTouDX = x;
				iTouDY = y;
				bisOnTouchOk = true;
			}
			// Plain receivers still get the drag point whether or not a swipe fired, and a drag
			// always returns false.
			for (int i = 0; i < temp_vecTouch.size(); i++) {
				tmp_touchable = (Touchable) temp_vecTouch.elementAt(i);
				if(tmp_touchable.onTouch(x,y)){
					break;
				}
			}
			break;
		case Touchable.REALSED:
			iTouDX = -1;
			iTouDY = -1;
			for (int i = 0; i < temp_vecTouch.size(); i++) {
				tmp_touchable = (Touchable) temp_vecTouch.elementAt(i);
				// After a swipe, a receiver that is in both lists gets no onTouchUp for that
				// gesture.
				if (temp_vecDraTouch.contains(tmp_touchable) && bisOnTouchOk) {
					continue;
				}
				if (tmp_touchable.onTouchUp(x,y)) {
					bisTouch = true;
					break;
				}
			}
			break;
		}
		return bisTouch;
	}
	
	public static boolean isBisOnTouchOk() {
		return bisOnTouchOk;
	}
}
