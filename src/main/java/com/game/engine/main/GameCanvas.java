/*
 * Abstract Canvas whose flushGraphics requests a repaint unless pausePrint was called; resumePrint
 * lets repaints through again.
 */
package com.game.engine.main;

import javax.microedition.lcdui.Canvas;

/**
 * @see 游戏画布：主线程每帧调用flushGraphics画一帧
 * */
public abstract class GameCanvas extends Canvas {
	/** SDK界面显示时暂停绘画 */
	private volatile boolean printPaused = false;

	/**
	 * 画一帧（在调用者线程，同步）
	 */
	public void flushGraphics() {
		// The flag is volatile, so a pause set from another thread is seen on the next call.
		if (!printPaused) {
			repaint();
		}
	}

	/** 逻辑画布宽度800 */
	public int getCanvasWidth() {
		return getWidth();
	}

	/** 逻辑画布高度480 */
	public int getCanvasHeight() {
		return getHeight();
	}

	public void pausePrint() {
		printPaused = true;
	}

	public void resumePrint() {
		printPaused = false;
	}
}
