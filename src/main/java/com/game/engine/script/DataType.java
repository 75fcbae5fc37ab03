/*
 * Base for script values; subclasses supply their text through getString, which toString returns.
 */
package com.game.engine.script;

public abstract class DataType {
    public abstract String getString();

    /** 脚本值的文字（Stdlib.ssize 量的是它） */
    public String toString() {
        return getString();
    }
}
