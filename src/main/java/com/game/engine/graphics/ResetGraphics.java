/*
 * Captures a Graphics object's clip, colour, translation and font at construction. The reset
 * methods write these back to that same object, and the copy methods write them to any given
 * object. Create it before changing state and call resetAll afterwards, as TipsDialog.draw does.
 */
package com.game.engine.graphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ResetGraphics {
	private int x;

	private int y;

	private int w;

	private int h;

	private int color;

	private int translateX;

	private int translateY;

	private Font f;

	private Graphics g;

	public ResetGraphics(Graphics graphics) {
		x = graphics.getClipX();
		y = graphics.getClipY();
		w = graphics.getClipWidth();
		h = graphics.getClipHeight();
		color=graphics.getColor();
		translateX=graphics.getTranslateX();
		translateY=graphics.getTranslateY();
		f=graphics.getFont();
		g=graphics;
	}
	public void resetAll(){
		copyAll(g);
	}
	public void copyAll(Graphics g){
		g.setColor(color);
		g.setFont(f);
		// translate is relative, so moving by the difference from the current origin lands exactly
		// on the saved origin; this is done before setClip because the saved clip is in that
		// origin's coordinates.
		g.translate(translateX-g.getTranslateX(), translateY-g.getTranslateY());
		g.setClip(x, y, w, h);
	}

	public void resetClip(){
		copyClip(g);
	}
	public void copyClip(Graphics g){
		g.setClip(x, y, w, h);
	}
	
	public void resetFont(){
		copyFont(g);
	}
	public void copyFont(Graphics g){
		g.setFont(f);
	}
	
	public void resetColor(){
		copyColor(g);
	}
	public void copyColor(Graphics g){
		g.setColor(color);
	}
}
