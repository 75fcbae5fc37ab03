/*
 * Checks TextBox line wrapping, paging and colour markup by painting into white images and
 * scanning their pixels. has reports whether a strongly red or strongly blue pixel lies in a range
 * of columns below a given row, so the checks test where text landed, not exact glyph shapes.
 * pitch, the font height plus 2, is the line step the checks assume.
 */
package com.game.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.garvimex.game.moonbox.uc.GameHost;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBoxTest {

	private static Image white(int w, int h) {
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		return img;
	}

	/** [x0, x1) 列、[y0, img 高) 行里有没有偏红（red）或偏蓝的像素 */
	private static boolean has(Image img, int x0, int x1, int y0, boolean red) {
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < img.getHeight(); y++) {
				int p = img.getBitmap().getPixel(x, y);
				int r = p >> 16 & 0xFF, b = p & 0xFF;
				// Red means r above 150 with b below 100, and blue the reverse, so the pixels that
				// antialiasing blends are ignored.
				if (red ? r > 150 && b < 100 : b > 150 && r < 100) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void wrapsMixedTextToWidthAndPages() {
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int pitch = f.getHeight() + 2;
		TextBox tb = new TextBox();
		tb.setIndent(4);
		tb.setWidth(120);
		tb.setString("这是一段很长的中文文字，mixed with ASCII words, 需要按宽度折行显示出来。\n下一段");
		int lines = tb.getTotalLine();
		int textWidth = f.stringWidth("这是一段很长的中文文字，mixed with ASCII words, 需要按宽度折行显示出来。");
		// (textWidth + 111) / 112 is textWidth / 112 rounded up, and the + 1 counts the line after
		// the newline. For example, a width of 300 gives 3 + 1 = 4.
		assertTrue(lines >= (textWidth + 111) / 112 + 1);

		// 高度 0 时全在第 0 页；画出来不越过宽度，最后一行也有字
		Image img = white(200, lines * pitch);
		tb.setColor(0x0000FF);
		tb.paintText(img.getGraphics(), 0, 0);
		// No blue may fall right of column 120, the wrap width.
		assertFalse(has(img, 120, 200, 0, false));
		assertTrue(has(img, 0, 120, (lines - 1) * pitch, false));

		tb.setHeight(2 * pitch);
		// With 5 lines this expects (5 + 1) / 2 - 1 = 2.
		assertEquals((lines + 1) / 2 - 1, tb.page());
		TextBox two = new TextBox();
		two.setWidth(500);
		two.setString("ab\ncd");
		// The newline alone splits the text, even when it would fit on one line.
		assertEquals(2, two.getTotalLine());
	}

	@Test
	public void paintsMarkedRunInItsColour() throws Exception {
		// 颜色表 WinStyle 经 Constant 读游戏的资源，所以游戏要先启动
		GameHost host = new GameHost();
		host.start();
		host.stop();
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		TextBox tb = new TextBox();
		tb.setWidth(300);
		tb.setDefaultColor(0x0000FF);
		// %c21% 是红色 0xFF0A0C，%c% 回到默认色
		tb.setString("%c21%WWWW%c%WWWW");
		assertEquals(1, tb.getTotalLine());
		Image img = white(300, f.getHeight() + 2);
		tb.paintText(img.getGraphics(), 0, 0);
		// half is the width of one run, so the red run should fill [0, half) and the default blue
		// run [half, 2 * half).
		int half = f.stringWidth("WWWW");
		assertTrue(has(img, 0, half, 0, true));
		assertFalse(has(img, 0, half, 0, false));
		assertTrue(has(img, half, 2 * half, 0, false));
		assertFalse(has(img, half, 300, 0, true));
		// 标记不画：两段字之后是空白
		assertFalse(has(img, 2 * half + 2, 300, 0, false));
	}
}
