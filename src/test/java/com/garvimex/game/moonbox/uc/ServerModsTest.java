package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.main.MainCanvas;
import com.main.UIDriver;
import com.page.WinManager;
import com.util.Constant;

/**
 * What the server puts on the screen by itself: 活动 gets a gift on the world (message 106) whose tap goes to the
 * server; 奖励 gets a countdown (message 103 on the note MinuteAward.info:剩余) shown in a page whose template, style and
 * library the client has not got yet (message 100), and the timer's link when it ends.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerModsTest {
	private final GameHost host = new GameHost();

	@Test
	public void aServerModAndATimer() throws Exception {
		try {
			host.start();
			host.enterWorld();
			host.tap(28, 110); // 活动
			assertTrue(host.received("f_page=WonderfulActivities&up=n"));
			assertTrue(host.until(() -> MainCanvas.getModScreen().selectModFromLayer(51) != null, 10000));
			host.idle(500); // only for the shot: a frame or two with the gift drawn (the tap needs just the mod on the layer)
			host.shot("mods_gift");
			host.tap(224, 206); // the gift: x 25%, y 38%, 48x48
			assertTrue(host.received("f_page=aAct/Gift"));
			assertTrue(host.until(() -> MainCanvas.getModScreen().selectModFromLayer(51) == null, 10000));
			assertTrue(PageView.shows(host, "活动礼包：银两 +50", 10000));
			assertEquals("1550", PageView.note("UserData.userInfo1:人物银两"));
			host.tap(310, 310);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));

			int files = Collections.frequency(host.server().received, 100);
			host.tap(88, 110); // 奖励
			assertTrue(host.received("f_page=MinuteAward&up=n"));
			// the page waits for its template, style and library (three 100s), then counts down
			assertTrue(PageView.shows(host, "在线奖励", 10000));
			assertTrue(Collections.frequency(host.server().received, 100) - files >= 3);
			WinManager award = UIDriver.getInstance().getNowManager();
			assertTrue(host.until(() -> Integer.parseInt(PageView.note("MinuteAward.info:剩余")) < 10
					&& PageView.words(award).contains(PageView.note("MinuteAward.info:剩余") + " 秒"), 10000));
			host.shot("mods_countdown");
			assertTrue(host.until(() -> host.server().links.contains("f_page=aAward/Minute"), 15000));
			assertTrue(PageView.shows(host, "在线奖励：银两 +100", 10000));
			assertEquals("1650", PageView.note("UserData.userInfo1:人物银两"));
			assertTrue(Integer.parseInt(PageView.note("MinuteAward.info:剩余")) <= 1);
		} finally {
			host.stop();
		}
	}
}
