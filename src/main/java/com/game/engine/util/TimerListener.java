/*
 * Callbacks that UtilTimer gives its listeners: each tick's count, once-a-second updates, and
 * closing.
 */
package com.game.engine.util;

/**
 * @Description Timer监听
 */
public abstract interface TimerListener {
    public abstract void execution(int i);

    /**
     * 每秒更新一次
     */
    public abstract void secondUpdate();

    public abstract void close();

}
