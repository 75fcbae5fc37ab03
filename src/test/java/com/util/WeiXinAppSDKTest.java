/*
 * Starts the game host, asks GameMain to share a title and a link, and checks the activity it
 * starts. The share must be an ACTION_SEND intent of type text/plain whose text is the title, a
 * newline, then the link. The host is stopped in finally whatever the outcome.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import android.content.Intent;

import com.garvimex.game.moonbox.uc.GameHost;
import com.garvimex.game.moonbox.uc.GameMain;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
public class WeiXinAppSDKTest {

	@Test
	public void shareStartsAShareIntent() throws Exception {
		GameHost host = new GameHost();
		try {
			GameMain game = host.start();
			game.sendWeinXin("一起来玩", "http://127.0.0.1/invite");
			// Lets the host run queued work first, so the started activity is recorded before
			// shadowOf reads it.
			host.idle(200);
			Intent share = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals("一起来玩\nhttp://127.0.0.1/invite", share.getStringExtra(Intent.EXTRA_TEXT));
		} finally {
			host.stop();
		}
	}
}
