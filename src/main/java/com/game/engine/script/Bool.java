package com.game.engine.script;

/**
 * 脚本中的布尔值 (true / false)。
 */
public class Bool extends DataType {
	private boolean value;

	public Bool(boolean v) {
		value = v;
	}

	/**
	 * Only the exact text "true" gives true.
	 */
	public Bool(String s) {
		value = "true".equals(s);
	}

	public boolean getVal() {
		return value;
	}

	public void setVal(boolean v) {
		value = v;
	}

	public String getString() {
		return value ? "true" : "false";
	}
}
