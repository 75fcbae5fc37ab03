/*
 * Screen that draws a logo image loaded in initWin, timed from its first draw; once 2000 ms have
 * passed, every draw sets game state -100 and reports to GameMain.
 */
package com.garvimex.game.moonbox.uc;

import com.main.MainCanvas;
import com.page.fly.Win;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowLogo extends Win {

	private Image downJoyLogo = null;
	private long drawLogeTime = 0;

	@Override
	public void initWin() {
		super.initWin();
		downJoyLogo = CommonTool.createImage("9you_800.png");
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (drawLogeTime == 0) {
			drawLogeTime = System.currentTimeMillis();
		}
		// This runs on each frame after the delay, not once.
		if (System.currentTimeMillis() - drawLogeTime > 2000) {
			MainCanvas.setGameState(-100);
			((GameMain) GameMain.getInstance()).showMyLogoOK();
		}
		g.drawImage(downJoyLogo, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	@Override
	public void update(int keyCode) {
		super.update(keyCode);
	}
}
