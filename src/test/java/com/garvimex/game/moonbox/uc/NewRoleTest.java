package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.MidpTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.game.engine.util.T;
import com.main.MainCanvas;
import com.main.UIDriver;

/** A first launch of an account with no role: the intro movie, then the registration page. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
public class NewRoleTest {
	private final GameHost host = new GameHost();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void aNewAccountSeesTheMovieThenCreatesARole() throws Exception {
		host.start();
		host.server().setting("roles", "");
		host.title();
		host.tap(390, 420); // 进入游戏
		assertTrue(host.until(() -> MainCanvas.getGameState() == 6, 10000));
		// taps advance the movie; after its last scene the registration page opens with a name
		for (int i = 0; i < 20 && UIDriver.getInstance().getNowManager() == null; i++) {
			host.tap(400, 240);
			host.idle(1500);
		}
		assertEquals("zhuced", UIDriver.getInstance().getNowManager().getPageID());
		host.tap(480, 223); // 女: a new name from the women's lists
		host.idle(1000);
		String name = PageView.note("tm.zhuced.zhuce.m1:na");
		String last = T.readTextUTF8("name_w_last.txt")[0];
		assertTrue(name, Arrays.asList(last.split(",")).contains(name.substring(name.length() - 1)));
		host.tap(400, 360); // 创建角色
		assertTrue(host.received("f_page=aMain/JAVARoleDo&na=" + name + "&isex=1&"));
		assertTrue(host.until(() -> MainCanvas.getGameState() == 2, 30000));
	}
}
