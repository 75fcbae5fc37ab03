/*
 * Lets FindWayAStar read a mover's position, move and turn it, and report end or error.
 */
package com.raldabex;

public interface FindWayInterface {
	public int  getNowX();
	public int  getNowY();
	public void setMoveWay(int nMX, int nMY);
	public void theFindWayOver();					//寻路完成 
	public void theFindWayError();					//寻路出错
	public void setMoveDirection(int nDirection);	//设置方向
}
