package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.game.engine.util.MemoryForUserUtil;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.page.WinManager;
import com.page.WinModContext;
import com.page.fly.TalkForm;
import com.util.Constant;

/**
 * A chat line: the HUD chat box opens the chat room page (pchat); its 公聊发言 (loc=talk&channel=0) opens the chat
 * input (TalkForm); an empty 确定 sends nothing; a line goes to the server (event 314), comes back in ChatMessage
 * (59) and shows in the room and in the HUD chat box; 返回 brings the game back.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	private final GameHost host = new GameHost();

	@Test
	public void aChatLineGoesRoundTheServer() throws Exception {
		try {
			host.start();
			host.enterWorld();
			host.tap(215, 445); // the chat box, right of the joystick
			WinManager room = PageView.page(host, "pchat", 10000);
			assertNotNull(room);
			assertTrue(host.until(() -> PageView.words(room).containsAll(List.of("路人甲", "有人一起去打怪吗", "剑客", "我来了")), 10000));

			host.tap(280, 382); // 公聊发言
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof TalkForm && host.onScreen(), 10000));
			host.press("确定"); // nothing typed: nothing sent, the input stays
			host.idle(1500); // no later message to wait for: only a time can show that nothing is sent
			assertFalse(host.server().links.stream().anyMatch(l -> l.startsWith("f_page=aChat/inRoomSpeak")));
			assertTrue(MainMIDlet.display.getCurrent() instanceof TalkForm);
			host.type("大家好");
			host.press("确定");
			assertTrue(host.received("f_page=aChat/inRoomSpeak&type=0&channel=11&arg=11&message=大家好"));
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() == MainCanvas.getInstance() && host.onScreen(), 10000));
			assertTrue(host.until(() -> PageView.words(room).containsAll(List.of("小侠", "大家好")), 10000));
			assertEquals("大家好", MemoryForUserUtil.getInstance().getParameterForArg("ChatMessage.公聊.3.Content:聊天内容", false));
			host.shot("chat_room");

			host.tap(280, 382);
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof TalkForm && host.onScreen(), 10000));
			host.press("返回");
			assertTrue(host.until(() -> MainMIDlet.display.getCurrent() == MainCanvas.getInstance() && host.onScreen(), 10000));
			assertEquals(room, com.main.UIDriver.getInstance().getNowManager());

			host.tap(626, 88); // close the room: the HUD chat box lists the new line first
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));
			WinModContext box = (WinModContext) ((java.util.Hashtable<?, ?>) PageView.field(
					MainCanvas.getLayerManager().getGameScreen(), "gameScreenMod")).get("聊天框");
			assertTrue(host.until(() -> chatBox(box).startsWith("[公]%c22%小侠:%c%大家好"), 10000));
			host.shot("chat_hud");
		} finally {
			host.stop();
		}
	}

	/** the chat box's rows, their words joined */
	@SuppressWarnings("unchecked")
	private static String chatBox(WinModContext box) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Object row : new java.util.ArrayList<Object>((List<Object>) PageView.field(box, "vec_Mods"))) {
			for (Object wod : (List<Object>) PageView.field(row, "vec_Mods")) {
				b.append(((com.page.WinModWord) wod).getSStr());
			}
			b.append('\n');
		}
		return b.toString();
	}
}
