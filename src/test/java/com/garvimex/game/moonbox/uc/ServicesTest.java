package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.MidpTestRunner;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import com.game.engine.database.GameDatabase;
import com.main.MainCanvas;
import com.util.CommonTool;
import com.util.GameConfig;

/**
 * The 掌柜's services page in the world (its style and icon downloaded with 100): pay refused by the
 * UC stand-in, a shop order (198) refused the same way, the WeChat share, web links with and without
 * WLAN, background music off and on, page taps' sound off, then the WLAN prompt's cancel quits and saves the settings.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	private static final String PAY_ERROR = "购买未成功,请重新购买";

	@Test
	public void payShareLinksMusicAndQuit() throws Exception {
		GameHost host = new GameHost();
		try {
			GameMain game = host.start();
			host.title();
			host.until(() -> "open.wav playing".equals(GameHost.music()), 10000);
			assertEquals("open.wav playing", GameHost.music());
			host.enterWorld();
			assertTrue(host.until(() -> "cun.mid playing".equals(GameHost.music()), 10000)); // map 101's music
			host.tap(155, 215); // 掌柜
			assertTrue(host.received("f_page=aServices/Hall"));
			assertTrue(host.until(() -> CommonTool.getDataFromRms("s_services.xml") != null
					&& CommonTool.getDataFromRms("zhanggui.png") != null, 10000));
			// the page is built with its style and no longer waits (while a page waits, the game drops taps)
			assertTrue(PageView.shows(host, "充值元宝", 10000));
			host.shot("services");

			PageView.beep("");
			host.tap(210, 157); // 充值元宝: loc=pay&…
			assertTrue(host.until(() -> PAY_ERROR.equals(PageView.beep(null)), 10000));
			PageView.beep("");
			host.tap(400, 157); // 买回血丹: the server's 198 order goes to the same payment
			assertTrue(host.received("f_page=aServices/Buy&id=hxd"));
			assertTrue(host.until(() -> PAY_ERROR.equals(PageView.beep(null)), 10000));
			assertFalse(host.server().received.contains(198)); // nothing reported as paid
			// were an order paid (the stand-in SDK pays none), the answer to its report ends the wait, no new payment
			PageView.beep("");
			game.onPaymentSuccess("o1-hxd");
			assertTrue(host.until(() -> host.server().received.contains(198) && MainCanvas.getiRequestZero() == 0, 10000));
			host.idle(1000); // that no new payment starts only a time can show
			assertFalse(PAY_ERROR.equals(PageView.beep(null)));

			long sounds = playing();
			host.tap(590, 157); // 分享给好友 (the tap plays point.wav)
			assertTrue(host.until(() -> playing() == sounds + 1, 10000));
			Intent share = started(host, game);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("一起来青石镇打怪\nhttp://127.0.0.1/invite?from=小侠", share.getStringExtra(Intent.EXTRA_TEXT));
			host.tap(210, 217); // 打开官网: openlink1
			assertEquals("http://127.0.0.1/home", started(host, game).getDataString());
			host.wifi(true);
			host.tap(400, 217); // 下载新版 on WLAN: opens at once
			assertEquals("http://127.0.0.1/moonbox.apk", started(host, game).getDataString());

			host.tap(590, 217); // 关背景音乐
			assertTrue(host.until(() -> "cun.mid stopped".equals(GameHost.music()), 10000));
			host.tap(210, 277); // 开背景音乐
			assertTrue(host.until(() -> "cun.mid playing".equals(GameHost.music()), 10000));
			long unmuted = playing();
			host.tap(400, 277); // 关游戏音效 (the tap still plays its point.wav)
			assertTrue(host.until(() -> GameConfig.byteDisSet[GameConfig.SOUND] == 0 && playing() == unmuted + 1, 10000));
			long muted = playing();

			host.wifi(false);
			host.tap(400, 217); // 下载新版 without WLAN: asks first
			// (the prompt takes the place of the page that sent the last link: for a moment there is no page)
			assertTrue(host.until(() -> String.valueOf(GameHost.page()).contains("检测到您当前WLAN还未打开"), 10000));
			host.idle(300); // the prompt shows that no link opened; that the tap played no sound only a time can show
			assertNull(shadowOf(game).getNextStartedActivity());
			assertEquals(muted, playing()); // that tap played no point.wav
			host.shot("wlan-prompt");
			host.tap(310, 310); // 确定
			assertEquals("http://127.0.0.1/moonbox.apk", started(host, game).getDataString());
			host.tap(490, 310); // 取消: loc=outgame
			assertTrue(host.until(() -> game.isFinishing(), 10000));
			// GameConfig saved to record store fly: the sound effects off, the music on
			GameDatabase fly = new GameDatabase();
			fly.openRSAnyway("fly");
			byte[] set = fly.getRecord(1);
			fly.closeRS();
			assertEquals(0, set[7]);
			assertEquals(1, set[8]);
		} finally {
			host.stop();
		}
	}

	/** Players that play: a page tap's point.wav stays among them (Robolectric's clock ends no sound). */
	private static long playing() throws Exception {
		Field all = Player.class.getDeclaredField("allPlayer");
		all.setAccessible(true);
		return ((Vector<?>) all.get(null)).stream().filter(p -> ((Player) p).getstate() == Player.STARTED).count();
	}

	/** The next activity the game started (within 10 s). */
	private static Intent started(GameHost host, GameMain game) throws Exception {
		Intent[] i = new Intent[1];
		assertTrue(host.until(() -> (i[0] = shadowOf(game).getNextStartedActivity()) != null, 10000));
		return i[0];
	}
}
