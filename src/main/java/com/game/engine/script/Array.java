package com.game.engine.script;

/**
 * 脚本中的数组, 由数组字面量 [a, b] 产生。
 */
public class Array extends DataType {
	public DataType[] elements;

	public Array(DataType[] elements) {
		this.elements = elements;
	}

	/**
	 * The elements' texts joined with commas.
	 */
	public String getString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(elements[i].getString());
		}
		return sb.toString();
	}
}
