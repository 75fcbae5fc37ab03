/*
 * Callbacks a path search uses to report finishing, failing or stopping.
 */
package com.raldabex;

public interface FindWayToDoLinstering {

	/** 当寻找路径结束后要做的事后，回调接口* */
	public void findWayOverToDo();

	/** 当寻找路径出错时，回调接口* */
	public void findWayErrorEnd();

	/** 寻路停止回调 */
	public void findWayStopEnd();

}
