package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.game.engine.database.GameDatabase;
import com.game.engine.network.Connection;
import com.game.engine.util.MemoryForUserUtil;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.util.CommonTool;
import com.util.Constant;

/**
 * A client left with an older resource version: the version check pushes the new files (with the
 * download count) and deletes the stale one. Then the files downloaded in the world are kept: the
 * server's 52 takes the player back to the title on a fresh connection (BACK there asks to quit, and
 * 取消 goes on), and entering again asks for none of them. The server's 125 ends the game: its page
 * shows, both connections stop, and its button quits.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeRoleTest {

	@Test
	public void cachedFilesAfterChangeRoleAndGameOver() throws Exception {
		// what an earlier install left in the app's record stores: version 0 and a cached old.png
		MIDlet.appContext = RuntimeEnvironment.getApplication();
		GameDatabase db = new GameDatabase();
		db.openRSAnyway(CommonTool.STORE_RMS_VER);
		db.addRecordS("0");
		db.closeRS();
		db.openRSAnyway(CommonTool.STORE_FILE_NAME);
		db.addFileRecordToRMS("old.png", new byte[] { 1, 2, 3 });
		db.closeRS();

		GameHost host = new GameHost();
		try {
			GameMain game = host.start();
			host.title();
			assertEquals("2", MemoryForUserUtil.getInstance().getParameterForArg("resource.info:资源总数", false));
			assertTrue(host.until(() -> CommonTool.getDataFromRms("1111100.sprite") != null, 10000));
			assertNull(CommonTool.getDataFromRms("old.png"));

			host.enterWorld();
			host.tap(155, 215); // 掌柜: the page's style and icon come with 100
			assertTrue(host.until(() -> CommonTool.getDataFromRms("s_services.xml") != null
					&& CommonTool.getDataFromRms("zhanggui.png") != null, 10000));
			assertTrue(PageView.shows(host, "换角色", 10000));
			long asked = host.server().received.stream().filter(id -> id == 100).count();
			int connections = host.server().connections;

			host.tap(210, 337); // 换角色
			assertTrue(host.until(() -> GameHost.page() != null && GameHost.page().contains("已退出当前角色"), 10000));
			assertTrue(host.until(() -> host.server().connections == connections + 1, 10000));
			assertEquals("open.wav playing", GameHost.music());
			host.shot("changerole");
			host.key("back");
			assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
			host.press("取消");
			assertTrue(host.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing() || game.isFinishing());
			assertTrue(PageView.shows(host, "确定", 10000));
			host.tap(310, 308); // 确定: asks the new connection for the title's area note
			assertTrue(host.received("f_page=aServices/Title"));
			assertTrue(host.until(() -> PageView.note("chosearea.AreaInfo.page:sstr") != null
					&& MainCanvas.getiRequestZero() == 0, 10000));
			host.tap(390, 420); // 进入游戏
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME && host.server().links.stream()
					.filter(l -> l.startsWith("f_page=aMain/JAVALoginDo")).count() == 2, 30000));
			assertTrue(host.until(() -> ((java.util.Vector<?>) PageView.field(MainCanvas.getLayerManager(), "ve_HightObj"))
					.contains(DownLoadObj.getHt_ObjNpc().get("n9")) && MainCanvas.getiRequestZero() == 0, 10000));
			host.tap(155, 215); // 掌柜 again: the page comes from the cache
			assertTrue(host.until(() -> host.server().links.stream().filter(l -> l.equals("f_page=aServices/Hall")).count() == 2,
					10000));
			assertTrue(PageView.shows(host, "换角色", 10000));
			assertEquals(asked, host.server().received.stream().filter(id -> id == 100).count());
			host.shot("services-cached");

			Connection call = MainCanvas.getInstance().getConnectionCall(), brod = MainCanvas.getInstance().getConnectionBrodcast();
			host.tap(400, 337); // 结束游戏
			assertTrue(host.until(() -> GameHost.page() != null && GameHost.page().contains("游戏结束"), 10000));
			assertTrue(host.until(() -> !call.isAlive() && !brod.isAlive(), 10000));
			assertTrue(PageView.shows(host, "确定", 10000));
			host.shot("gameover");
			host.tap(310, 310); // 确定: loc=outgame
			assertTrue(host.until(() -> game.isFinishing(), 10000));
		} finally {
			host.stop();
		}
	}
}
