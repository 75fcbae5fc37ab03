package com.page;

//说明: UI 事件监听器
public interface UIListener {
	
	/**
	 * UI 事件处理程序
	 * 
	 * @param type 0: Menu_Win事件        1：Menu_Form事件
	 * @param evt 事件
	 * @param obj 事件播放内容
	 */
	void processEvent(int type ,int evt ,Object obj);
}
