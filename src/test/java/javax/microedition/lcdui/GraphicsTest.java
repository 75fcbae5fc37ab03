package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import javax.microedition.MidpTestRunner;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private static final int RED = 0xFFFF0000;
	private static final int BLUE = 0xFF0000FF;

	@Test
	public void imageGraphicsPlacesPixelsLikeMidp() {
		// 2x3 red source whose top-left pixel is blue
		Image src = Image.createImage(2, 3);
		Graphics s = src.getGraphics();
		s.setColor(0xFF0000);
		s.fillRect(0, 0, 2, 3);
		s.setColor(0x0000FF);
		s.fillRect(0, 0, 1, 1);

		Image img = Image.createImage(40, 40);
		Bitmap b = img.getBitmap();
		Graphics g = img.getGraphics();
		g.drawImage(src, 10, 10, Graphics.RIGHT | Graphics.BOTTOM);	// x 8..9, y 7..9
		assertEquals(BLUE, b.getPixel(8, 7));
		assertEquals(RED, b.getPixel(9, 9));
		assertEquals(0, b.getPixel(10, 10));
		g.drawImage(src, 20, 5, Graphics.HCENTER | Graphics.VCENTER);	// x 19..20, y 4..6
		assertEquals(BLUE, b.getPixel(19, 4));
		assertEquals(0, b.getPixel(18, 4));

		// ROT90 turns the box into 3x2; the top-left source pixel goes to the top-right corner
		g.drawRegion(src, 0, 0, 2, 3, Sprite.TRANS_ROT90, 0, 20, Graphics.TOP | Graphics.LEFT);
		assertEquals(BLUE, b.getPixel(2, 20));
		assertEquals(RED, b.getPixel(0, 21));
		assertEquals(0, b.getPixel(3, 20));
		assertEquals(0, b.getPixel(0, 22));
		// MIRROR, anchored at its bottom-right: x 8..9, y 37..39, blue at the top-right
		g.drawRegion(src, 0, 0, 2, 3, Sprite.TRANS_MIRROR, 10, 40, Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(BLUE, b.getPixel(9, 37));
		assertEquals(RED, b.getPixel(8, 37));
		// MIRROR_ROT90, anchored at its bottom-right: 3x2 box x 27..29, y 28..29, blue bottom-right
		g.drawRegion(src, 0, 0, 2, 3, Sprite.TRANS_MIRROR_ROT90, 30, 30,
				Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(BLUE, b.getPixel(29, 29));
		assertEquals(RED, b.getPixel(27, 28));
		assertEquals(0, b.getPixel(27, 27));

		// translate, then a second setClip replaces the first; clip getters are relative
		g.translate(20, 0);
		g.setClip(0, 10, 5, 5);
		g.setClip(10, 10, 5, 5);
		assertEquals(10, g.getClipX());
		g.setColor(0x8000FF00);	// alpha ignored
		assertEquals(0x00FF00, g.getColor());
		g.fillRect(-20, 0, 40, 40);
		assertEquals(0xFF00FF00, b.getPixel(32, 12));
		assertEquals(0, b.getPixel(22, 12));
		assertEquals(0, b.getPixel(29, 12));
		assertEquals(BLUE, b.getPixel(29, 29));
	}

	@Test
	public void screenGraphicsKeepsItsClipOnEachNewFrame() {
		// As MySurfaceView does: a new Graphics, its canvas assigned directly
		Bitmap first = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas c = new android.graphics.Canvas(first);
		Graphics g = new Graphics();
		assertEquals(800, g.getClipWidth());
		g.android_canvas = c;
		g.setClip(0, 0, 10, 10);
		g.drawColor(Color.BLUE);	// the whole canvas, whatever the clip
		assertEquals(BLUE, first.getPixel(30, 30));
		g.setClip(0, 0, 20, 20);
		// The next frame locks the same Canvas object, whose state is reset as setBitmap does
		Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		c.setBitmap(frame);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 40, 40);
		assertEquals(RED, frame.getPixel(19, 19));
		assertEquals(0, frame.getPixel(20, 20));
		assertEquals(2, c.getSaveCount());
	}
}
