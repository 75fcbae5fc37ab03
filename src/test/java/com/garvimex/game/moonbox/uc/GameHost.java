package com.garvimex.game.moonbox.uc;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import standin.gameserver.GameServer;

/**
 * The host's part of a run under Robolectric: the stand-in game server on the port of the asset
 * res/other/ip.txt, GameMain built as Android would, a screen for its SurfaceView (Robolectric's has
 * none), the main looper idled while the game threads run, and the input a player gives.
 */
public class GameHost {
	/** 800x480, the screen the launcher's qualifiers give */
	public static final String QUALIFIERS = "w800dp-h480dp-land-mdpi";
	private GameServer server;
	private ActivityController<GameMain> controller;
	private static Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	private static Bitmap shown = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	/** frames posted to the screen so far */
	private static volatile long frames;

	/** A SurfaceView whose surface is a bitmap: what the game posts is the frame on the screen. */
	@Implements(SurfaceView.class)
	public static class ShadowScreenSurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(frame);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				synchronized (shown) {
					new Canvas(shown).drawBitmap(frame, 0, 0, null);
				}
				frames++;
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	public GameMain start() throws Exception {
		String[] ip = new String(Files.readAllBytes(new File("src/main/assets/res/other/ip.txt").toPath()),
				StandardCharsets.UTF_8).trim().split(":");
		server = new GameServer(Integer.parseInt(ip[1]), new File("stubs/gameserver/data"));
		server.start();
		// Robolectric's MediaPlayer decodes nothing: every sound opens and plays for a second
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				s -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(androidApp()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_PHONE_NUMBERS);
		controller = Robolectric.buildActivity(GameMain.class).setup();
		return controller.get();
	}

	/** The stand-in game server of this run (what it received, its settings). */
	public GameServer server() {
		return server;
	}

	private static android.app.Application androidApp() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** The game's surface gets its size once it is on screen. */
	private void showSurface() {
		View v = content();
		if (v instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder h = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) v).getHolder();
			if (!shownSurfaces.contains(h)) {
				shownSurfaces.add(h);
				for (SurfaceHolder.Callback c : h.getCallbacks()) {
					c.surfaceCreated(h);
					c.surfaceChanged(h, PixelFormat.RGBA_8888, 800, 480);
				}
			}
		}
	}

	private final java.util.Set<Object> shownSurfaces = new java.util.HashSet<Object>();

	private View content() {
		ViewGroup root = controller.get().findViewById(android.R.id.content);
		return root == null || root.getChildCount() == 0 ? null : root.getChildAt(0);
	}

	/** Waits until the title screen's 进入游戏 works (the server's area note has come and set its link) and is drawn. */
	public void title() throws Exception {
		if (!until(() -> {
			Object title = com.main.UIDriver.getInstance().getComInLogo();
			Object enter = title == null ? null : PageView.field(title, "entergame");
			return enter != null && ((com.page.WinMod) enter).getListener() != null;
		}, 20000)) {
			throw new AssertionError("no title screen");
		}
		drawn();
	}

	/** From the title screen into the world: taps 进入游戏, waits for state 2 and message 30 at the server. */
	public void enterWorld() throws Exception {
		title();
		tap(390, 420);
		if (!until(() -> com.main.MainCanvas.getGameState() == com.util.Constant.GAME_STATE_GAME && server.received.contains(30), 30000)) {
			throw new AssertionError("not in the world");
		}
		drawn();
	}

	/** Runs the game until it has posted two more frames (what is built is drawn, and touches find it). */
	public void drawn() throws Exception {
		long f = frames;
		if (!until(() -> frames > f + 1, 10000)) {
			throw new AssertionError("no frame drawn");
		}
	}

	/** Whether the view of the current displayable (a form, or the game's canvas) is on the screen: Display puts it there on the UI thread. */
	public boolean onScreen() throws Exception {
		View v = content();
		return v != null && v == PageView.field(com.game.kdai.fly.MainMIDlet.display.getCurrent(), "child");
	}

	/** Whether the server receives, within 10 s, a message 50 whose link starts so. */
	public boolean received(String linkStart) throws Exception {
		return until(() -> server.links.stream().anyMatch(l -> l.startsWith(linkStart)), 10000);
	}

	/** Lets the game run for ms, handling what its threads post to the UI thread. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			showSurface();
			SystemClock.sleep(0);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the game until cond holds or ms pass; answers whether it held. */
	public boolean until(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cond.call()) {
				return true;
			}
			idle(50);
		}
		return cond.call();
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		content().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A press held 100 ms, then the release; each waits until the game has read it (it keeps one touch at a time). */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(100);
		read(1);
		touch(MotionEvent.ACTION_UP, x, y);
		read(4);
	}

	public void drag(int x0, int y0, int x1, int y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 5; i++) {
			idle(70);
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		read(4);
	}

	/** Runs the game until it has read its pending touch of that state (1 press, 4 release), 5 s at most. */
	private void read(int state) {
		com.main.MainCanvas c = com.main.MainCanvas.getInstance();
		for (long end = System.currentTimeMillis() + 5000; c != null && c.getTouchState() == state
				&& System.currentTimeMillis() < end;) {
			idle(20);
		}
	}

	public void key(String name) {
		int code = "up".equals(name) ? KeyEvent.KEYCODE_DPAD_UP : "down".equals(name) ? KeyEvent.KEYCODE_DPAD_DOWN
				: "left".equals(name) ? KeyEvent.KEYCODE_DPAD_LEFT : "right".equals(name) ? KeyEvent.KEYCODE_DPAD_RIGHT
						: "fire".equals(name) ? KeyEvent.KEYCODE_DPAD_CENTER : KeyEvent.KEYCODE_BACK;
		content().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
		content().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Types into the first text field of the shown form. */
	public void type(String text) {
		find(content(), EditText.class, null).setText(text);
	}

	/** Presses the shown Android dialog's button, or else the shown form's command, with that label. */
	public void press(String label) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing()) {
			for (int b : new int[] { android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE }) {
				if (label.equals(d.getButton(b).getText().toString())) {
					d.getButton(b).performClick();
					return;
				}
			}
		}
		find(content(), Button.class, label).performClick();
	}

	/** Switches WLAN on or off (what the game reads as the network's transport). */
	public void wifi(boolean on) {
		android.net.ConnectivityManager cm = androidApp().getSystemService(android.net.ConnectivityManager.class);
		android.net.NetworkCapabilities nc = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
		shadowOf(nc).addTransportType(on ? android.net.NetworkCapabilities.TRANSPORT_WIFI
				: android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
	}

	/** The markup of the page on top (an inline page's text, or a template's), or null with no page. */
	public static String page() throws Exception {
		com.page.WinManager top = com.main.UIDriver.getInstance().getNowManager();
		java.lang.reflect.Field f = com.page.WinManager.class.getDeclaredField("tmplStr");
		f.setAccessible(true);
		return top == null ? null : (String) f.get(top);
	}

	/** The background music on top of the game's stack: its file and whether it plays, or "none". */
	public static String music() throws Exception {
		java.lang.reflect.Field stack = com.page.WinModMusic.class.getDeclaredField("backMusic");
		java.lang.reflect.Field player = com.page.WinModMusic.class.getDeclaredField("player");
		stack.setAccessible(true);
		player.setAccessible(true);
		java.util.Vector<?> v = (java.util.Vector<?>) stack.get(null);
		if (v.isEmpty()) {
			return "none";
		}
		com.page.WinModMusic m = (com.page.WinModMusic) v.lastElement();
		javax.microedition.media.Player p = (javax.microedition.media.Player) player.get(m);
		return m.getMusicName() + (p == null ? " opening" : p.getstate() == javax.microedition.media.Player.STARTED ? " playing" : " stopped");
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The frame last posted to the screen, as target/shots/name.png. */
	public File shot(String name) throws Exception {
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			synchronized (shown) {
				shown.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return f;
	}

	private String music = "none";
	private android.app.Dialog dialog;
	private boolean ended;

	/** Prints what the player would see or hear outside the game's frame: apps started, dialogs, music. */
	private void report(PrintStream log) throws Exception {
		for (android.content.Intent i; (i = shadowOf(controller.get()).getNextStartedActivity()) != null;) {
			log.println("[launcher] started " + i.getAction() + " " + (i.getData() != null ? i.getData()
					: String.valueOf(i.getStringExtra(android.content.Intent.EXTRA_TEXT)).replace('\n', ' ')));
		}
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d != dialog && d.isShowing()) {
			dialog = d;
			log.println("[launcher] dialog " + shadowOf(d).getMessage() + " [" + d.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
					.getText() + "] [" + d.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
		if (!music().equals(music)) {
			music = music();
			log.println("[launcher] music " + music);
		}
		if (controller.get().isFinishing() && !ended) {
			ended = true;
			log.println("[launcher] the game has ended");
		}
	}

	/** Plays a command file: wait, tap, drag, key, type, press, server, wifi, shot (800x480 coordinates). */
	public void play(File commands, PrintStream log) throws Exception {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(commands),
				StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				log.println("[launcher] " + line);
				String[] a = line.split("\\s+", 2);
				String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
				switch (a[0]) {
				case "wait":
					idle(Long.parseLong(n[0]));
					break;
				case "tap":
					tap(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
					break;
				case "drag":
					drag(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]), Integer.parseInt(n[3]));
					break;
				case "key":
					key(n[0]);
					break;
				case "type":
					type(a[1]);
					break;
				case "press":
					press(a[1]);
					break;
				case "server": // a setting of the stand-in game server, e.g. server roles=
					server.setting(a[1].substring(0, a[1].indexOf('=')), a[1].substring(a[1].indexOf('=') + 1));
					break;
				case "wifi":
					wifi("on".equals(n[0]));
					break;
				case "shot":
					log.println("[launcher] wrote " + shot(n[0]));
					break;
				default:
					throw new IllegalArgumentException("unknown command: " + line);
				}
				idle(50);
				report(log);
			}
		}
	}
}
