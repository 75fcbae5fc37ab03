package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.game.engine.io.DataReader;
import com.game.engine.io.DataWriter;
import com.main.MainCanvas;
import com.ralvatia.MsgProcess;
import com.soltevo.DownLoadObj;
import com.zaldarel.ObjectSprite;

/** Drops beside the player (44): a tap or walking within reach picks one (45, gone, its beep); a second pick is refused. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropTest {

	@Test
	public void pickUpByTapAndByWalking() throws Exception {
		GameHost host = new GameHost();
		try {
			host.start();
			host.enterWorld();
			assertTrue(host.until(() -> DownLoadObj.getHt_DROPObj() != null && DownLoadObj.getHt_DROPObj().size() == 3, 10000));
			// 点掉落 1：拾取链接，45 的提示，掉落没了
			NpcTalkTest.tapSprite(host, drop("1"));
			assertTrue(host.received("f_page=Europe/pickPropDo&id=1"));
			assertTrue(host.until(() -> "获得 回血丹 x1".equals(PageView.beep(null)), 15000));
			assertTrue(drop("1") == null);
			host.shot("picked");
			// 走到掉落 2 旁边（40 像素内）就拾取
			ObjectSprite two = drop("2");
			host.tap(MainCanvas.getLayerManager().getScreenX(two.getX() + 30), MainCanvas.getLayerManager().getScreenY(two.getY()));
			assertTrue(host.received("f_page=Europe/pickPropDo&id=2"));
			assertTrue(host.until(() -> "获得 铜钱 x20".equals(PageView.beep(null)), 10000));
			assertTrue(drop("2") == null);
			// 同一个 id 再拾一次：替身拒绝
			MsgProcess.getInstance().putMessage(50, -1, -1, -1, "n", "1", "f_page=Europe/pickPropDo&id=1");
			assertTrue(host.until(() -> "已经拾取过了".equals(PageView.beep(null)), 10000));
			// 规则：45 说拾到了一个没有的 id —— 什么也不去掉，只显示提示
			DataWriter w = new DataWriter();
			w.writeC(45);
			w.writeD(0);
			w.writeD(1);
			w.writeD(99);
			w.writeS("获得 ?");
			respond(w);
			assertTrue(host.until(() -> "获得 ?".equals(PageView.beep(null)), 10000));
			assertTrue(drop("3") != null && DownLoadObj.getHt_DROPObj().size() == 1);
		} finally {
			host.stop();
		}
	}

	private static ObjectSprite drop(String id) {
		return (ObjectSprite) DownLoadObj.getHt_DROPObj().get(id);
	}

	/** hands bytes to the client as if the server had sent them on the call connection */
	static void respond(DataWriter w) {
		java.util.Vector<Object> v = MainCanvas.getInstance().getConnectionCall().responseVector;
		v.addElement(new DataReader(w.getContent()));
	}
}
