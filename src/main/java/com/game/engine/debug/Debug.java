/*
 * Holds two debug switches set at class load from the strings returned for "debugcof.txt", plus
 * console print helpers. The debugPrint overloads always print. Only debugOutClip checks is_debug,
 * which setDebug can change at run time; IS_NUOFFICIAL stays fixed.
 */
package com.game.engine.debug;

import com.game.engine.util.T;

import javax.microedition.lcdui.Graphics;

/**
 * <P>
 * class name : Debug
 * </P>
 * <P>
 * description : Debug 调试类
 * </P>
 */
public class Debug {
	public static final boolean IS_DEBUG_SRC           = false;
	public static final boolean IS_USERPROXY           = false;
	private static String[] debugcof = T.readTextUTF8("debugcof.txt");
	/**
	 * Both flags default to false unless exactly two entries come back. Each is then true only for
	 * the exact, case-sensitive text "true", so {"true","TRUE"} gives {true, false}.
	 */
	private static boolean[] bDeBugCof = null == debugcof||debugcof.length!=2?new boolean[]{false, false }:new boolean[]{debugcof[0].equals("true"), debugcof[1].equals("true")};
	private static boolean is_debug = bDeBugCof[0];
	public static final boolean IS_NUOFFICIAL =bDeBugCof[1];
	public static String debugFlash         = "";

	public static boolean getIsDebug() {
		return is_debug;
	}

	public static void debugPrint(String text) {
		System.out.println(text);
	}

	public static void debugPrint(String text, Object obj) {
		System.out.println(text + obj);
	}

	public static void debugPrint(Object obj) {
		System.out.println(obj + "");
	}

	public static void debugPrint(int num) {
		System.out.println(num + "");
	}

	public static void debugPrint(short sho) {
		System.out.println(sho + "");
	}

	public static void debugPrint(long lon) {
		System.out.println(lon + "");
	}

	public static void debugPrint(float fp) {
		System.out.println(fp + "");
	}

	public static void debugOutClip(Graphics g) {
		if (is_debug) {
			System.out.println("ClipX=========" + g.getClipX() + "   ClipY========" + g.getClipY() + "     ClipW=========" + g.getClipWidth() + "     ClipH=========" + g.getClipHeight());
		}
	}

	public static void setDebug(boolean _is_debug) {
		is_debug = _is_debug;
	}
}
