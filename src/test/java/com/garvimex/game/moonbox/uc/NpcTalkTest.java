package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.main.MainCanvas;
import com.main.UIDriver;
import com.soltevo.DownLoadObj;
import com.util.Constant;
import com.zaldarel.ObjectSprite;

/** Talk to NPCs: a tap sends the NPC's link, the server's talk page shows, its choices go back to the server. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcTalkTest {
	/** the talk page (420x220, centred): its left and right buttons */
	private static final int LEFT_X = 310, RIGHT_X = 490, BUTTON_Y = 310;

	@Test
	public void talkToTheSmithAndTheVillageHead() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			// 铁匠（固定 NPC）：对话页，“打听消息”换一页，“知道了”关掉
			tapSprite(host, (ObjectSprite) DownLoadObj.getHt_ObjNpc().get("n1"));
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=n1"));
			assertTrue(host.until(() -> pageShown(), 10000));
			host.shot("talk-smith");
			host.tap(LEFT_X, BUTTON_Y);
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=n1&ch=news"));
			assertTrue(PageView.shows(host, "知道了", 10000)); // the news page the server answers
			assertTrue(pageShown());
			host.tap(LEFT_X, BUTTON_Y);
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=n1&ch=close"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME && UIDriver.getInstance().getNowManager() == null, 10000));
			// 村长（任务 NPC）：头上是可接任务的标记 tanh（状态 1）；“以后再说”关掉
			ObjectSprite head = (ObjectSprite) DownLoadObj.getHt_MissonNpc().get("m1");
			assertEquals(1, head.getiState());
			tapSprite(host, head);
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=m1"));
			assertTrue(host.until(() -> pageShown(), 10000));
			host.shot("talk-head");
			host.tap(RIGHT_X, BUTTON_Y);
			assertTrue(host.received("f_page=aNpc/NpcTalk&id=m1&ch=close"));
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME && UIDriver.getInstance().getNowManager() == null, 10000));
		} finally {
			host.stop();
		}
	}

	private static boolean pageShown() {
		return MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN && UIDriver.getInstance().getNowManager() != null;
	}

	/** taps the middle of a sprite standing on the map (its foot is at x, y) */
	static void tapSprite(GameHost host, ObjectSprite s) {
		host.tap(MainCanvas.getLayerManager().getScreenX(s.getX()), MainCanvas.getLayerManager().getScreenY(s.getY()) - 15);
	}
}
