/*
 * Moves the player on the first map by each input path and checks the result by polling positions,
 * the view offset and HUD flags. Keys, taps, BACK and the menu go through the host; the joystick
 * goes through touch(), which sends raw MotionEvents to the game's view so that press, drag and
 * release can arrive apart. marked reads MainCanvas's private targetSprite to see where a release
 * that nothing handled was drawn. The steps build on each other: each section starts from the
 * position the one before left. The last section quits the game, so nothing can follow it.
 */
package com.garvimex.game.moonbox.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evveria.GameLayerManager;
import com.evveria.GameScreen;
import com.game.kdai.fly.MainMIDlet;
import com.main.MainCanvas;
import com.soltevo.DownLoadObj;
import com.util.Constant;
import com.zaldarel.PlayerSprite;

/** 在青石镇（地图 101，起点 400,320）走路：键、点地面（A*）、摇杆、虚拟键盘，BACK 的退出对话框 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = GameHost.QUALIFIERS, shadows = GameHost.ShadowScreenSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {

	@Test
	public void keysTapJoystickAndOnScreenKeysMoveThePlayer() throws Exception {
		GameHost host = new GameHost();
		try {
			// The first child of the activity's content view is the game's surface; touch()
			// dispatches to it directly.
			View screen = ((ViewGroup) host.start().findViewById(android.R.id.content)).getChildAt(0);
			host.enterWorld();
			PlayerSprite me = DownLoadObj.getMyPlayerSprite();
			GameLayerManager map = MainCanvas.getLayerManager();
			GameScreen hud = map.getGameScreen();

			// 键：向上，墙块（地图 320-415,96-159）把玩家挡在 400,160；视图跟着上移，位置报了 41
			int viewY = map.getViewY();
			// Twelve presses with a pause after each; a held key would not give the same input.
			for (int i = 0; i < 12; i++) {
				host.key("up");
				host.idle(100); // 按键之间松开一会儿：这是输入本身
			}
			// The result of until is not asserted here; the three asserts below repeat its
			// conditions so a failure names the one that did not hold.
			host.until(() -> me.getIX() == 400 && me.getIY() == 160 && map.getViewY() < viewY
					&& host.server().received.contains(41), 10000);
			assertEquals("400,160", me.getIX() + "," + me.getIY());
			assertTrue(map.getViewY() < viewY);
			assertTrue(host.server().received.contains(41));

			// BACK：退出对话框；取消回到世界，玩家不动
			host.key("back");
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			host.tap(490, 310);
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_GAME, 10000));
			host.idle(500); // 不动只能等一会儿才看得出（落到地图上的触屏一两帧内就会开始走）
			assertEquals("400,160", me.getIX() + "," + me.getIY());

			// 点远处的地面：沿 A* 走到那里；点墙格：不走
			host.tap(600 - map.getViewX(), 170 - map.getViewY());
			assertTrue(host.until(() -> me.getIX() == 600 && me.getIY() == 170, 15000));
			// 409,150 lies in the wall block 320-415 by 96-159; the offsets are read now, after
			// the walk has moved the view.
			int[] wall = { 409 - map.getViewX(), 150 - map.getViewY() };
			host.tap(wall[0], wall[1]);
			// 地图拿到了这次触屏：找不到路，点到的地方留下标记（寻路在那之前就定了）
			assertTrue(host.until(() -> marked(wall[0], wall[1]), 10000));
			assertFalse(me.isFindWay());
			// Position and game state in one string, so a failure shows both.
			assertEquals("600,170 2", me.getIX() + "," + me.getIY() + " " + MainCanvas.getGameState());

			// 摇杆：按住往左拖，玩家一直往左走，松开就停
			touch(screen, MotionEvent.ACTION_DOWN, 93, 385);
			assertTrue(host.until(() -> hud.rock.isWORKING(), 10000)); // 游戏一次只记一个触屏：按下先被拿走
			int x0 = me.getIX();
			touch(screen, MotionEvent.ACTION_MOVE, 26, 385);
			assertTrue(host.until(() -> me.getIX() < x0, 10000));
			// held is a copy for the lambda, which needs an effectively final value; x is
			// reassigned below.
			int x = me.getIX(), held = x;
			// Not asserted: the next line checks the joystick flag and the position together.
			host.until(() -> me.getIX() < held, 10000); // 按住不放，还在往左走
			assertTrue(hud.rock.isWORKING() && me.getIX() < x);
			host.shot("walk_joystick_held");
			touch(screen, MotionEvent.ACTION_UP, 26, 385);
			host.until(() -> !hud.rock.isWORKING(), 10000);
			// The position right after release; after the idle it must be the same.
			x = me.getIX();
			host.idle(300); // 停住只能等一会儿才看得出（走着的话每帧都会动）
			assertFalse(hud.rock.isWORKING());
			assertEquals(x, me.getIX());

			// 虚拟键盘（设置 虚拟键盘=0，在左下）：左键让玩家往左走，这次触屏不再落到地图上
			assertTrue(hud.vk.isVisible());
			// Copy of x for the lambda, as with held above.
			int stopped = x;
			// This point is the on-screen keyboard's left key, not ground, so the map gets no
			// touch.
			host.tap(8, 385);
			// 走过了，松开也拿走了（按下时状态 1，松开回 0）
			assertTrue(host.until(() -> me.getIX() < stopped && hud.vk.iVirtuaKeyoardStatus == 0, 10000));
			assertTrue(me.getIX() < x);
			assertFalse(me.isFindWay());
			// 菜单打开时摇杆和虚拟键盘都不显示，关上又显示
			host.tap(762, 366);
			assertTrue(host.until(() -> !hud.vk.isVisible() && !hud.rock.isBisOpen(), 10000));
			host.shot("walk_menu");
			host.tap(654, 64);
			assertTrue(host.until(() -> hud.vk.isVisible() && hud.rock.isBisOpen(), 10000));

			// BACK，确定：退出游戏
			host.key("back");
			assertTrue(host.until(() -> MainCanvas.getGameState() == Constant.GAME_STATE_UIWIN, 10000));
			host.tap(310, 310);
			// The MIDlet instance is gone once the confirm quits the game.
			assertTrue(host.until(() -> MainMIDlet.getInstance() == null, 10000));
		} finally {
			host.stop();
		}
	}

	/** 地图上没人接的松开在那里留下标记（MainCanvas.setTargetPorint） */
	private static boolean marked(int x, int y) throws Exception {
		// targetSprite is private in MainCanvas, so it is read by reflection; its x,y are the
		// screen point of the unhandled release.
		com.game.engine.animation.GenSprite s = (com.game.engine.animation.GenSprite) PageView.field(MainCanvas.getInstance(), "targetSprite");
		return s.getX() == x && s.getY() == y;
	}

	private static void touch(View screen, int action, int x, int y) {
		// Down time and event time are both now, and meta state 0, as for a fresh touch.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
}
