/*
 * Reads the world frame to find the mission box's text and the yellow guide arrow, then taps the
 * box and follows the route it replays. The player walks to a point, talks to the village head,
 * accepts, and passes the portal to 雪原. Each step is checked through the server's received links,
 * MainCanvas.isFindway and the map name. Last, a hand-built message with an empty route must send
 * its end link at once and leave route-finding off.
 */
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

import com.game.engine.io.DataWriter;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.zaldarel.PlayerSprite;

/**
 * The mission box shows message 27's 当前任务 and the guide arrow; a tap replays its route: walk to a point, walk to
 * the village head and talk, through the portal to 雪原, where message 54 adds the hunter.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionTest {

	@Test
	public void theMissionBoxReplaysTheRoute() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// 任务框（650,-20 起，浅色框在 y 35-110）里有黑字，左边是黄色的引导箭头
			assertTrue(host.until(() -> black(frame(host), 655, 35, 795, 60) > 30, 10000));
			assertTrue(yellow(frame(host), 520, 40, 570, 80) > 100);
			host.shot("mission");
			host.tap(720, 70);
			// 走到点 360,300
			PlayerSprite me = DownLoadObj.getMyPlayerSprite();
			// Within 12 pixels of 360,300 on each axis counts as arrived, and isFindway must still
			// be on while the route goes on to the head.
			assertTrue(host.until(() -> Math.abs(me.getX() - 360) < 12 && Math.abs(me.getY() - 300) < 12, 10000));
			assertTrue(MainCanvas.isFindway);
			// 走到村长那里对话；接受任务，出发
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=m1"));
			assertTrue(PageView.shows(host, "接受", 10000));
			host.shot("mission-talk");
			host.tap(310, 310);
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=m1&ch=accept"));
			assertTrue(PageView.shows(host, "出发", 10000));
			host.tap(310, 310);
			// 走进传送门换到雪原，路线走完发结束链接；54 加了猎人
			assertTrue(host.until(() -> "雪原".equals(MainCanvas.getLayerManager().getGameScreen().sBigMapName), 20000));
			assertTrue(host.received("f_page=aQuest/RouteOver"));
			// Once the end link has gone out, route-finding is off.
			assertFalse(MainCanvas.isFindway);
			assertTrue(host.until(() -> DownLoadObj.getHt_MissonNpc().get("m2") != null, 10000));
			host.shot("mission-snow");
			// 规则：空路线一开始就结束，发出它的结束链接
			DataWriter w = new DataWriter();
			w.writeC(47);
			w.writeD(0);
			w.writeH(0);
			w.writeC(1);
			w.writeS("f_page=aQuest/Empty");
			// The bytes are queued on the call connection as if the server had sent them, so the
			// client handles them on its own next read.
			DropTest.respond(w);
			assertTrue(host.received("f_page=aQuest/Empty"));
			assertFalse(MainCanvas.isFindway);
		} finally {
			host.stop();
		}
	}

	/**
	 * Each call writes mission-frame.png anew and decodes it, so the pixels are those of the last
	 * posted frame.
	 */
	private static Bitmap frame(GameHost host) throws Exception {
		byte[] png = Files.readAllBytes(host.shot("mission-frame").toPath());
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	private static int black(Bitmap b, int x0, int y0, int x1, int y1) {
		return count(b, x0, y0, x1, y1, 0);
	}

	/** the arrow rwjtou's yellow */
	private static int yellow(Bitmap b, int x0, int y0, int x1, int y1) {
		return count(b, x0, y0, x1, y1, 0xffdc00);
	}

	/**
	 * A pixel matches when each of its channels is within 23 of the target. With 0xffdc00 (255,
	 * 220, 0), a pixel of (240, 230, 10) matches: the gaps are 15, 10 and 10. With 0, only pixels
	 * whose channels are all below 24 count.
	 */
	private static int count(Bitmap b, int x0, int y0, int x1, int y1, int rgb) {
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				int c = b.getPixel(x, y);
				if (Math.abs((c >> 16 & 0xff) - (rgb >> 16 & 0xff)) < 24 && Math.abs((c >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 24
						&& Math.abs((c & 0xff) - (rgb & 0xff)) < 24) {
					n++;
				}
			}
		}
		return n;
	}
}
