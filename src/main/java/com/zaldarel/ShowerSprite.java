/*
 * Draws one overlay attached to a parent Sprite: an animated GenSprite, a still Image, a
 * BloodEffect number, or a list of WinMod modules parsed from a spec string. Each is placed at an
 * offset from the parent's current position. paint reports whether the overlay has finished
 * playing, so its owner can tell when it is done.
 */
package com.zaldarel;

import com.game.engine.animation.GenSprite;
import com.game.engine.graphics.BloodEffect;
import com.game.engine.util.KeyValue;
import com.game.engine.util.T;
import com.page.WinMod;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 显示类
 * 
 * 显示的精灵或图片
 */
public class ShowerSprite {

	/** spriteNumber */
	private String name;

	/** 父精灵 */
	private Sprite parent;

	/** 坐标 相对于父精灵 */
	private int x, y;

	/** 相关联的模块 */
	private java.util.Vector allmod = new Vector();

	/** 对应的精灵 */
	private GenSprite spx;
	private BloodEffect bf;
	/** 对应的图片 */
	private Image img;

	public ShowerSprite(Sprite parent, String name, GenSprite spx) {
		setParent(parent);
		setName(name);
		this.spx = spx;
	}
	
	public ShowerSprite(Sprite parent, String name,  Image image) {
		setParent(parent);
		setName(name);
		this.img = image;
	}
	public ShowerSprite(Sprite parent, String name, BloodEffect  effect , int effectNum) {
		setParent(parent);
		setName(name);
		this.bf = effect;
		this.bf.setImage();
		// The effect is positioned from the parent's box, and only the absolute value of effectNum
		// is shown, so -35 and 35 both display "35".
		this.bf.initPosition(this.parent.getX(), this.parent.getY(),this.parent.getWidth(),this.parent.getHeight());
		bf.setStirng(String.valueOf(Math.abs(effectNum)).toCharArray());
	}
	
	public ShowerSprite(Sprite parent, String name) {
		super();
		if(!T.WordNull(name)){
			setParent(parent);
			setName(name);
			if (allmod == null) {
				allmod = new Vector();
			}
			// The spec is split on "**", and each segment is parsed as key=value pairs. Only
			// segments whose "mod" parameter parses become WinMod modules; the others are skipped.
			String[] myMod = T.split(name, "**");
			for (int i = 0; i < myMod.length; i++) {
				KeyValue kv = new KeyValue(myMod[i]);
				if (kv.getParameterInt("mod") != KeyValue.errorInt) {
					WinMod wm = WinMod.getModWithStr(kv);
					allmod.addElement(wm);
				}
			}
		}

	}

	
	/** @see #getName */
	private void setName(String name) {
		this.name = name;
	}

	/** spriteNumber */
	public String getName() {
		return name;
	}

	/** 设置父精灵 */
	private void setParent(Sprite parent) {
		this.parent = parent;
	}

	/** 获取宽度  */
	public int getW() {
		return spx != null ? spx.getSpriteWidth() : img != null ? img.getWidth():0;
	}

	/** 获取高度 */
	public int getH() {
		return spx != null ? spx.getSpriteHeight() : img != null ? img.getHeight():0;
	}

	/** 设置停靠 */
	public void setAnchor(String anchor) {

		
		// Only "top" moves the overlay: it is centred horizontally and raised above the parent's
		// height with a 5-pixel gap. For example, a parent height of 60 and an overlay height of
		// 20 give y = -60 - 20 - 5 = -85.
		int col_h = -this.parent.getHeight();	
			
		
		if (anchor.equals("top")) {
			this.x = (-getW() / 2);
			this.y= col_h - getH()-5;
		} else if (anchor.equals("bottom")) {
			
		} else if (anchor.equals("left")) {

		} else if (anchor.equals("right")) {

		}
	}

	public void setX(int x) {
		this.x = x;
		
		if (allmod == null || allmod.isEmpty()) {
			return;
		}		
		for (int i = 0; i < allmod.size(); i++) {
			WinMod wm = ((WinMod)allmod.elementAt(i));
			// Modules take an absolute x (parent x plus offset), computed when setX is called.
			wm.setIX(this.parent.getX() + x);	
		}
		
	}

	
	public void setY(int y) {
		this.y = y;
		
		if (allmod == null || allmod.isEmpty()) {
			return;
		}
		for (int i = 0; i < allmod.size(); i++) {
			WinMod wm = ((WinMod)allmod.elementAt(i));
			wm.setIY(this.parent.getY() + y);	
		}
	}

	/**
	 * 设置坐标(相对于父精灵)
	 * */
	public void setPosition(int x, int y) {
		// Unlike setX and setY, this method only stores the offsets and leaves the modules'
		// positions unchanged.
		this.x = x;
		this.y = y;
	}

	public boolean paint(Graphics g) {
		boolean bIsOver=false;
		if (spx != null) {
			spx.update();
			bIsOver=spx.isDrawOnceOver();
			spx.draw(g, this.parent.getX() + x, this.parent.getY() + y);
		}
		if(img != null){			
			g.drawImage(img, this.parent.getX() + x, this.parent.getY() + y, 0);
			// A plain image never finishes, so it clears the result of a sprite drawn before it.
			bIsOver=false;
		}
		
		if(bf!=null){
			bf.paint(g);
			bIsOver=bf.getbBloodPaintOver();
		}
		
		if (allmod == null || allmod.isEmpty()) {
			return bIsOver;
		}
			
		// 播放完毕的模块被移除，下标不前进
		int i = 0;
		while (i < allmod.size()) {
			WinMod wm = ((WinMod)allmod.elementAt(i));
			wm.draw(g, this.parent.getX() + x, this.parent.getY() + y);
			// The module is drawn before update, so its last frame is shown once before it is
			// closed and removed.
			if (!wm.update()) {
				wm.close();
				allmod.removeElementAt(i);	
				continue;
			}
			bIsOver=false;
			i++;
		}

		// Once every module has been removed, the overlay reports finished, whatever the sprite,
		// image or effect reported.
		if (allmod.isEmpty()) {
			bIsOver=true;
		}
		return bIsOver;
		
	}

	public void setAction(byte actionIndex){
		if (spx!=null) {
			spx.setAction(actionIndex);			
		}
	}

	public void setTransform(byte transform){
		if (spx!=null) {
			spx.setTransform(transform);			
		}
	}
	
}
