package com.uc.sdk;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.evveria.BeepMsgLayer;
import com.game.kdai.fly.MainMIDlet;
import com.garvimex.game.moonbox.uc.GameHost;
import com.page.WinModWord;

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
			Field word = BeepMsgLayer.class.getDeclaredField("word");
			word.setAccessible(true);
			assertTrue(host.until(() -> "购买未成功,请重新购买"
					.equals(((WinModWord) word.get(BeepMsgLayer.getInstance())).getSStr()), 10000));
		} finally {
			host.stop();
		}
	}
}
