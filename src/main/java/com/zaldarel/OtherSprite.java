/*
 * Wraps a GenSprite supplied from outside as a Sprite, taking position and size directly from it.
 * Name, job and type are empty or zero.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;

import javax.microedition.lcdui.Graphics;

public class OtherSprite extends Sprite {

	/**
	 * The sprite must not be null, because every method uses nowSpx without a check.
	 */
	public OtherSprite(GenSprite spx) {
		nowSpx = spx;
	}
	
	public int getIX() {
		return nowSpx.getX();
	}
	
	public int getIY() {
		return nowSpx.getY();
	}
	
	public int getX() {
		return nowSpx.getX();
	}
	
	public int getY() {
		return nowSpx.getY();
	}
	
	public String getName() {
		return "";
	}
	
	public String getsJob() {
		return "";
	}
	
	public byte getType() {
		return 0;
	}
	
	public int getHeight() {
		return nowSpx.getSpriteHeight();
	}
	
	public int getWidth() {
		return nowSpx.getSpriteWidth();
	}
	
	public String delSpx() {
		return "";
	}
	
	public void paint(Graphics g) {
		nowSpx.draw(g);
		super.paint(g);
	}

}
