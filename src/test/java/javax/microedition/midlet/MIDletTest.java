/*
 * Checks the MIDlet lifecycle under Robolectric. Building and setting up the activity calls
 * startApp once and makes it MIDlet.appContext. A message passed to addAndroidUI from another
 * thread reaches showAndroidUI only when the main looper runs. TestMIDlet counts these calls and
 * is also used by the lcdui tests.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import javax.microedition.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpTestRunner.class)
public class MIDletTest {

	/** 记录生命周期调用的MIDlet，lcdui的测试也用它 */
	public static class TestMIDlet extends MIDlet {
		/**
		 * Times startApp ran.
		 */
		public int started;
		/**
		 * Times showAndroidUI ran; shownArg1 holds the last message's arg1, -1 before any.
		 */
		public int shown;
		public int shownArg1 = -1;

		@Override
		protected void startApp() {
			started++;
		}

		@Override
		protected void pauseApp() {
		}

		@Override
		protected void destroyApp(boolean unconditional) {
		}

		@Override
		public void showAndroidUI(Message msg) {
			shown++;
			shownArg1 = msg.arg1;
		}
	}

	@Test
	public void startsOnceAndAddAndroidUIReachesShowAndroidUIOnTheMainLooper() throws Exception {
		final TestMIDlet m = Robolectric.buildActivity(TestMIDlet.class).setup().get();
		assertEquals(1, m.started);
		assertEquals(m, MIDlet.appContext);

		// 游戏线程发出，只填arg1
		Thread game = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 3;
				m.addAndroidUI(msg);
			}
		});
		game.start();
		game.join();
		// The game thread has finished, yet nothing is shown: addAndroidUI only queued the message
		// on the main looper.
		assertEquals(0, m.shown);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, m.shown);
		assertEquals(3, m.shownArg1);
	}
}
