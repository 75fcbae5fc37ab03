package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


/** The HUD in the world: the chat box shows the server's chat lines, the 菜单 tool button opens the menu panel. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest {

	@Test
	public void chatLinesShowAndMenuOpens() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// 聊天框（0,330 起，底图半透明黑）：ChatMessage 的白字出现
			assertTrue(host.until(() -> whitePixels(frame(host), 0, 335, 200, 470) > 50, 10000));
			// 菜单面板（85,41 到 724,384，底图 xzui_caiddb）：点“菜单”（右列最下的按钮）前没有，点后出现
			assertFalse(isMenuPanel(frame(host).getPixel(700, 370)));
			host.tap(762, 366);
			assertTrue(host.until(() -> isMenuPanel(frame(host).getPixel(700, 370)), 10000));
			host.shot("hud-menu");
		} finally {
			host.stop();
		}
	}

	private static Bitmap frame(GameHost host) throws Exception {
		byte[] png = Files.readAllBytes(host.shot("hud").toPath());
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private static int whitePixels(Bitmap b, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				int c = b.getPixel(x, y);
				if ((c >> 16 & 0xff) > 235 && (c >> 8 & 0xff) > 235 && (c & 0xff) > 235) {
					n++;
				}
			}
		}
		return n;
	}

	/** the menu background's colour (35,45,75) at alpha 235 over whatever lies below */
	private static boolean isMenuPanel(int c) {
		return Math.abs((c >> 16 & 0xff) - 35) < 24 && Math.abs((c >> 8 & 0xff) - 45) < 24 && Math.abs((c & 0xff) - 75) < 24;
	}
}
