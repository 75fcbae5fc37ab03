/*
 * Starts the game host, asks MainMIDlet.payToSDK for a purchase, and polls PageView.beep with a
 * limit of 10000 until the prompt bar shows the purchase-failed text. The host is stopped in
 * finally, so a failed wait does not leave it running.
 */
package com.uc.sdk;

import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.game.kdai.fly.MainMIDlet;
import com.garvimex.game.moonbox.uc.GameHost;
import com.garvimex.game.moonbox.uc.PageView;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
public class UCSDKListenerTest {

	@Test
	public void unpaidPurchaseEndsInThePaymentError() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			MainMIDlet.payToSDK("L1", "元宝", 600, "1");
			// 提示条显示的文字（BeepMsgLayer 一帧之内就取走记忆里的提示）
			assertTrue(host.until(() -> "购买未成功,请重新购买".equals(PageView.beep(null)), 10000));
		} finally {
			host.stop();
		}
	}
}
