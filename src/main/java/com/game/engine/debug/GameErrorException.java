package com.game.engine.debug;

/**
 * <P>class name : GameErrorException</P>
 * <P>description : GameErrorException 主要用于：游戏运行过程中发生的一些错误异常</P>
 */
public class GameErrorException extends RuntimeException {

    /**
     * Unchecked, so methods that throw it need not declare it.
     */
    public GameErrorException() {
    }

    public GameErrorException(String msg) {
        super(msg);
    }

}
