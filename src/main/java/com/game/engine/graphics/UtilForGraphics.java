package com.game.engine.graphics;

import javax.microedition.lcdui.Graphics;

public class UtilForGraphics {
	/**
	 * Sets the clip to the given area, limited by the current clip so that
	 * the clip is never widened beyond it.
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public static void setStockClip(Graphics g, int x, int y, int w, int h) {
		// Right and bottom edges beyond the current clip are cut back to it. Example: clip (0, 0,
		// 240, 320) with a request of (200, 300, 100, 50) gives (200, 300, 40, 20).
		int oldx = g.getClipX(), oldy = g.getClipY(),
			oldEndx = oldx + g.getClipWidth(), oldEndy = oldy + g.getClipHeight();

		int newx = x, newy = y, newEndx = newx + w, newEndy = newy + h;

		if(newx<oldx){
			x=oldx;
		}
		if(newy<oldy){
			y=oldy;
		}
		
		g.setClip(x,
				y,
				newEndx > oldEndx ? oldEndx - x:newEndx - x,
				newEndy > oldEndy ? oldEndy - y:newEndy - y
		);
	}
		

}
