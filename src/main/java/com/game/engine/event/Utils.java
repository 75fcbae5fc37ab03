/*
 * Translates raw Canvas_KEY codes into Key bit flags so that key state can be held as an int mask.
 */
package com.game.engine.event;

/**
 * <P>class name : Utils</P>
 * <P>description : Utils</P>
 */
public class Utils {
	
	/**
	 * Returns the single Key bit for a mapped code and 0 for any other code, so callers can OR the
	 * results into a mask. For example, Canvas_KEY.UP (-1) yields Key.UP, 1 << 10 = 1024. Soft
	 * keys map only to SOFT_L and SOFT_R.
	 */
	public static int getKeyMask (int keyCode) {
		int value = 0;
		switch (keyCode) {
		case Canvas_KEY.NUM0: 
			value = Key.NUM0;
			break;
		case Canvas_KEY.NUM1: 
			value = Key.NUM1;
			break;
		case Canvas_KEY.NUM2: 
			value = Key.NUM2;
			break;
		case Canvas_KEY.NUM3: 
			value = Key.NUM3;
			break;
		case Canvas_KEY.NUM4: 
			value = Key.NUM4;
			break;
		case Canvas_KEY.NUM5: 
			value = Key.NUM5;
			break;
		case Canvas_KEY.NUM6: 
			value = Key.NUM6;
			break;
		case Canvas_KEY.NUM7: 
			value = Key.NUM7;
			break;
		case Canvas_KEY.NUM8: 
			value = Key.NUM8;
			break;
		case Canvas_KEY.NUM9: 
			value = Key.NUM9;
			break;
		case Canvas_KEY.STAR: 
			value = Key.STAR;
			break;
		case Canvas_KEY.POUND: 
			value = Key.POUND;
			break;
		case Canvas_KEY.UP: 
			value = Key.UP;
			break;
		case Canvas_KEY.RIGHT: 
			value = Key.RIGHT;
			break;
		case Canvas_KEY.DOWN: 
			value = Key.DOWN;
			break;
		case Canvas_KEY.LEFT: 
			value = Key.LEFT;
			break;
		case Canvas_KEY.FIRE: 
			value = Key.FIRE;
			break;
		case Canvas_KEY.SOFT_L: 
			value = Key.SOFT_L;
			break;
		case Canvas_KEY.SOFT_R: 
			value = Key.SOFT_R;
			break;
		default: 
			value = 0;
			break;
		}
		return value;
	}
}
