package com.game.engine.script;

import java.util.Vector;

/**
 * 脚本函数库。 A script call f(a, b) runs call(para, i) on the first registered library whose
 * methodNames[i] is "f"; Interpreter.vPopBack(para) then yields a, then b, then null.
 */
public abstract class Lib {
	/** Function names; the index is the methodID passed to call. */
	protected String[] methodNames;

	public abstract DataType call(Vector para, int methodID);

	/**
	 * Index of name in methodNames, or -1.
	 */
	int indexOf(String name) {
		if (methodNames != null) {
			for (int i = 0; i < methodNames.length; i++) {
				if (name.equals(methodNames[i])) {
					return i;
				}
			}
		}
		return -1;
	}
}
