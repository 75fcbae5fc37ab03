package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.MidpTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evveria.MoiveLayerManger;
import com.game.engine.util.T;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.page.fly.MenuForm;
import com.page.fly.TalkForm;
import com.soltevo.DownLoadObj;
import com.util.Constant;

/**
 * A first launch of an account with no role in the second area: the intro movie, the registration page (a woman's
 * name, then 男 and a typed name), and the world with that role in that area.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		host.tap(300, 350); // the area label: the picker
		assertNotNull(PageView.page(host, "chosearea", 10000));
		host.drawn();
		host.tap(400, 210); // 本地二区
		assertTrue(host.until(() -> "本地二区".equals(PageView.note("chosearea.AreaInfo.page:sstr")), 10000));
		host.drawn();
		host.tap(390, 420); // 进入游戏
		// the movie is on once its first scene is (tip 1)
		assertTrue(host.until(() -> MainCanvas.getLayerManager() instanceof MoiveLayerManger
				&& (Integer) PageView.field(MainCanvas.getLayerManager(), "tip") > 0, 10000));
		// a tap brings the next scene once the text is written out; after the last the registration page opens
		Object movie = MainCanvas.getLayerManager();
		while (!(Boolean) PageView.field(movie, "bisMoiveOver")) {
			assertTrue(host.until(() -> (Boolean) PageView.field(movie, "bisWordOver"), 10000));
			int scene = (Integer) PageView.field(movie, "tip");
			host.tap(400, 240);
			assertTrue(host.until(() -> (Integer) PageView.field(movie, "tip") != scene
					|| (Boolean) PageView.field(movie, "bisMoiveOver"), 10000));
			// each scene draws on its map, also where it keeps the map of the scene before
			assertTrue(host.until(() -> (Boolean) PageView.field(movie, "bisMoiveOver")
					|| ((MoiveLayerManger) movie).getGameBackground().mM != null, 10000));
		}
		assertNotNull(PageView.page(host, "zhuced", 10000));
		host.drawn();
		String first = PageView.note("tm.zhuced.zhuce.m1:na");
		host.tap(480, 223); // 女: a new name from the women's lists
		assertTrue(host.until(() -> "1".equals(PageView.note("tm.zhuced.zhuce.m1:isex"))
				&& !first.equals(PageView.note("tm.zhuced.zhuce.m1:na")), 10000));
		String name = PageView.note("tm.zhuced.zhuce.m1:na");
		String last = T.readTextUTF8("name_w_last.txt")[0];
		assertTrue(name, Arrays.asList(last.split(",")).contains(name.substring(name.length() - 1)));
		host.tap(320, 223); // 男
		assertTrue(host.until(() -> "0".equals(PageView.note("tm.zhuced.zhuce.m1:isex")), 10000));
		host.tap(480, 287); // 自己取名: a form
		assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof MenuForm && host.onScreen(), 10000));
		host.type("风清扬");
		host.press("提交");
		assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME && host.server().received.contains(30), 30000));
		host.drawn();
		// the world has the role's name and sex, in the area picked
		assertEquals("风清扬 0", DownLoadObj.getMyPlayerSprite().getsName() + " " + DownLoadObj.getMyPlayerSprite().getiSex());
		assertEquals(2, MainCanvas.iAreaCode);
		assertEquals("欢迎来到本地二区", PageView.note("ChatMessage.系统聊天.1.Content:聊天内容"));
		host.tap(530, 450); // 角色
		assertTrue(PageView.words(PageView.page(host, "CharacterState", 10000)).contains("风清扬"));
		host.tap(606, 108); // X
		assertTrue(host.until(() -> com.main.UIDriver.getInstance().getNowManager() == null, 10000));
		// a chat line goes out under the role's name
		host.tap(215, 445); // the chat box: the chat room
		assertNotNull(PageView.page(host, "pchat", 10000));
		host.drawn();
		host.tap(280, 382); // 公聊发言
		assertTrue(host.until(() -> MainMIDlet.display.getCurrent() instanceof TalkForm && host.onScreen(), 10000));
		host.type("大家好");
		host.press("确定");
		assertTrue(host.until(() -> "风清扬".equals(PageView.note("ChatMessage.公聊.3.Content:发言的人名字")), 10000));
	}
}
