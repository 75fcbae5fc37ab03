/*
 * Shows a full-screen logo image as a window. Once it has been drawn for more than two seconds, it
 * switches the game state and starts login.
 */
package com.page.fly;

import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowDownjoyLogo extends Win {
	
	private Image downJoyLogo = null;
	private long drawLogeTime = 0;
	
	@Override
	public void initWin() {
		super.initWin();
		downJoyLogo = CommonTool.createImage("downjoyLogo.png");
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		// The first draw starts the timer, so the two seconds count from the first frame, not from
		// initWin.
		if(drawLogeTime == 0) {
			drawLogeTime = System.currentTimeMillis();	
		}
		
		// 显示2秒后进入登录
		if(System.currentTimeMillis() - drawLogeTime > 2000) {
			MainCanvas.setGameState(-100);
			MainMIDlet.getInstance().loginFrom();
		}
		g.drawImage(downJoyLogo, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	@Override
	public void update(int action) {
		super.update(action);
	}
	
	
	
}
