package com.game.engine.script;

/**
 * Base for script values; each subclass must give its value as text.
 */
public abstract class DataType {
    public abstract String getString();
}
