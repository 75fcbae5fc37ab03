package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The server closes its sockets: the client never reads an end of stream (it polls available()), so
 * its next write fails, and the broadcast connection's error shows the network-error page.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkErrorTest {

	@Test
	public void aClosedSocketBringsTheNetworkErrorPageWhoseButtonQuits() throws Exception {
		GameHost host = new GameHost();
		try {
			GameMain game = host.start();
			host.title();
			host.server().stop();
			host.tap(390, 420); // 进入游戏: a 50 on the closed socket
			assertTrue(host.until(() -> GameHost.page() != null && GameHost.page().contains("您的网络实在是太不给力了"), 10000));
			assertTrue(PageView.shows(host, "确定", 10000));
			host.shot("networkerror");
			host.tap(310, 310); // 确定: loc=outgame
			assertTrue(host.until(() -> game.isFinishing(), 10000));
		} finally {
			host.stop();
		}
	}
}
