/*
 * Builds an ImageViewList holding one 30x20 image and no arrow images, switches it to orientation
 * 1 and checks that it reports that orientation and a width of 30.
 */
package com.game.engine.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(javax.microedition.MidpTestRunner.class)
public class ListViewTest {

	/** 箭头没有图也能建列表；竖过来以后宽度长到最宽的孩子 */
	@Test
	public void aListIsMadeAndTurnsVertical() {
		// Sets the static application context before any view is created.
		MIDlet.appContext = RuntimeEnvironment.getApplication();
		ImageViewList list = new ImageViewList();
		list.addImage(Image.createImage(30, 20), null);
		list.setOrientation(1);
		assertEquals(1, list.getOrientation());
		assertEquals(30, list.getWidth());
	}
}
