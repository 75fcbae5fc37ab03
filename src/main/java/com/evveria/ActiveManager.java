/*
 * Map layer with no sprites of its own. It sizes the view to the full screen and queues message 20
 * with the area code before the base setup runs. It then puts the view at the map origin. Touches
 * are swallowed and keys go to the canvas's current screen.
 */
package com.evveria;

import com.game.engine.device.Device;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;

import javax.microedition.lcdui.Graphics;

public class ActiveManager extends GameLayerManager {

	/**
	 * 初始化的时候生成地图
	 */
	protected void initGameBackground() {

		viewWidth = Device.Screen_Width;

		viewHeight = Device.Screen_Height;

		super.initGameBackground();
	}

	@Override
	public void initGameLayerManager(int iw, int ih) {
		MsgProcess.getInstance().putMessage(20,
				MainCanvas.iAreaCode, -1L, -1L, null,
				null, null);
		super.initGameLayerManager(iw, ih);
	}

	@Override
	public void initGameLayerManager3() {

		gameBackground.mM.initBuffer(0, 0);

		super.moveViewWindow(0, 0, 0, 0);
	}

	@Override
	void drawFirstSomethingOnMap(Graphics g) {

	}

	@Override
	void drawLastSomething(Graphics g) {

	}

	@Override
	void putSpriteToDrawTable() {

	}

	public void update() {

	};

	public boolean touchManage(int tType, int ix, int iy) {
		return true;
	}

	/**
	 * Returns true in every case, so a caller never falls back to its own handling of the key.
	 */
	public boolean keyPressed(int iKeyState) {
		MainCanvas.getModScreen().keyPressed(iKeyState);
		return true;
	}

	public void draw(Graphics g, int ix, int iy) {
		super.draw(g, ix, iy);
	}
}
