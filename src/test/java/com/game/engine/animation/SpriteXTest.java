/*
 * Checks SpriteX against a hand-built sprite file: action playback, play-once state, collision box
 * lookups, painting with and without mirroring, and null inputs. spriteFile writes the layout as
 * DataWriter half-words and reads it back through a DataReader. sheet supplies an 8x4 image that
 * is red on the left and blue on the right, and canvas a white 40x4 target. pixel probes row 1 of
 * the target, so each colour check is one pixel of a drawn column.
 */
package com.game.engine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;

import javax.microedition.MidpTestRunner;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteXTest {

	/**
	 * Plain RGB values, compared with pixels after pixel masks off the alpha byte.
	 */
	private static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF;

	/** 1 个图块（整张 8x4 图）；帧 0 把它放在 (2,0)，一个框；帧 1 两个框；动作 0 = 帧 0,1,1，动作 1 = 帧 1 */
	private static DataReader spriteFile() {
		DataWriter w = new DataWriter();
		w.writeH(1);
		h(w, 0, 0, 8, 4);
		w.writeH(2);
		w.writeH(1);
		h(w, 0, 2, 0, 0);
		w.writeH(1);
		h(w, -2, -10, 10, 10);
		// Frame 1 places zero tiles and then lists two boxes, so only frame 0 draws anything.
		w.writeH(0);
		w.writeH(2);
		h(w, 0, 0, 1, 1);
		h(w, 3, -30, 6, 7);
		w.writeH(2);
		w.writeH(3);
		h(w, 0, 1, 1);
		w.writeH(1);
		h(w, 1);
		return new DataReader(w.getContent());
	}

	private static void h(DataWriter w, int... v) {
		for (int i : v) {
			w.writeH(i);
		}
	}

	/** 左半红、右半蓝的 8x4 精灵图 */
	private static Image sheet() {
		Image img = Image.createImage(8, 4);
		Graphics g = img.getGraphics();
		g.setColor(RED);
		g.fillRect(0, 0, 4, 4);
		g.setColor(BLUE);
		g.fillRect(4, 0, 4, 4);
		return img;
	}

	private static Image canvas() {
		Image img = Image.createImage(40, 4);
		Graphics g = img.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0, 0, 40, 4);
		return img;
	}

	/**
	 * Masks with 0xFFFFFF so the alpha byte cannot break the equality checks against the colour
	 * constants.
	 */
	private static int pixel(Image img, int x) {
		return img.getBitmap().getPixel(x, 1) & 0xFFFFFF;
	}

	@Test
	public void playsActionsAndGivesCollisionBoxes() {
		SpriteX s = new SpriteX(spriteFile(), sheet());
		assertEquals(2, s.getActionCount());
		assertEquals(3, s.getSequenceLength());
		// Starting at sequence index 0, two updates reach index 2, and a third wraps back to index
		// 0, whose frame is 0.
		s.update();
		s.update();
		assertEquals(2, s.getSequenceFrame());
		s.update();
		assertEquals(0, s.getFrame());

		// In play-once mode the updates stop at the last index, 2, and set the over flag;
		// resetOverOnce returns the index to 0 and clears the flag.
		s.setPlaySpriteXOnce(true);
		s.resetOverOnce();
		s.update();
		assertFalse(s.isOverOnce());
		s.update();
		s.update();
		assertEquals(2, s.sequenceIndex);
		assertTrue(s.isOverOnce());
		s.resetOverOnce();
		assertEquals(0, s.sequenceIndex);
		assertFalse(s.isOverOnce());

		s.setX(100);
		s.setY(50);
		// Frame 0's box is (-2, -10, 10, 10), so at (100, 50) it starts at x 98 and y 40.
		assertEquals(98, s.getCollidesX(0, 0));
		assertEquals(40, s.getCollidesY(0, 0));
		// The arguments are action, sequence index and box: action 0 index 1 is frame 1, whose box
		// 1 has x 3, so 100 + 3 = 103.
		assertEquals(103, s.getCollidesX(0, 1, 1));
		assertEquals(20, s.getCollidesY(1, 0, 1));
		assertEquals(6, s.getCollidesWidth(0, 2, 1));
		assertEquals(7, s.getCollidesHeight(1, 0, 1));
		s.setTransform((byte) 2);
		// Mirrored, the box spans from 100 - (-2) - 10 = 92 to 102.
		assertEquals(92, s.getCollidesX(0, 0, 0));
	}

	@Test
	public void paintsFrameAndMirrorsIt() {
		SpriteX s = new SpriteX(spriteFile(), sheet());
		Image c = canvas();
		s.paint(c.getGraphics(), 20, 0);
		assertEquals(RED, pixel(c, 23));
		assertEquals(BLUE, pixel(c, 28));
		assertEquals(WHITE, pixel(c, 16));

		// 朝右：整帧绕 x=20 镜像，图块翻转
		s.setTransform((byte) 2);
		c = canvas();
		s.paint(c.getGraphics(), 20, 0);
		// The tile drawn over x 22 to 29 mirrors about 20 onto x 10 to 17, so its blue half lands
		// on 10 to 13 and its red half on 14 to 17.
		assertEquals(BLUE, pixel(c, 11));
		assertEquals(RED, pixel(c, 16));
		assertEquals(WHITE, pixel(c, 23));
	}

	@Test
	public void missingSpriteOrImageDrawsNothing() {
		Image c = canvas();
		// With neither file nor image, every call must return quietly, and counts and boxes read
		// 0.
		SpriteX empty = new SpriteX(null, null);
		empty.setAction((byte) 3);
		empty.update();
		empty.paint(c.getGraphics(), 20, 0);
		assertEquals(0, empty.getActionCount());
		assertEquals(0, empty.getCollidesHeight(0, 0, 0));
		assertEquals(0, empty.getCollidesY(1, 0, 1));

		// With a file but no image, the boxes still come from the file (frame 0's width is 10),
		// yet nothing is painted.
		SpriteX noImage = new SpriteX(spriteFile(), null);
		noImage.update();
		noImage.paint(c.getGraphics(), 20, 0);
		assertEquals(10, noImage.getCollidesWidth(0, 0, 0));
		for (int x = 0; x < 40; x++) {
			assertEquals(WHITE, pixel(c, x));
		}
	}
}
