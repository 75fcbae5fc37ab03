package com.page;

/**
 * Receives the object that raised an event, such as a container released while it has its own
 * cursor.
 */
public interface WinModListener {
	/**
	 * 处理事件
	 * @param obj
	 */
	public void processEvent(Object obj);
}
