/*
 * Base window whose hooks all do nothing, so subclasses override only the ones they need.
 */
package com.page.fly;

import com.page.UIListener;

import javax.microedition.lcdui.Graphics;

public class Win {
	public Win() {
	}

	public Win(int ItemNum) {
	}

	public void initWin() {
	}

	public void update(int action) {
	}

	public void keyPressed(int key) {
	}

	public void draw(Graphics g) {
	}

	public void close() {
	}

	public void setListener(UIListener listener) {
	}

}
