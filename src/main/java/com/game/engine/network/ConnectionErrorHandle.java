package com.game.engine.network;

/**
 * 链接错误处理器
 */
public interface ConnectionErrorHandle {
	/**
	 * 捕获异常
	 * @param e 异常
	 */
	public void catchError(Exception e);
}
