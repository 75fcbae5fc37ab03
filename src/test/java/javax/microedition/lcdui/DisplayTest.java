/*
 * Exercises Display with a real activity under Robolectric. A Form made current from another
 * thread must have its views built on the main looper and route typed text and a chosen option to
 * its command listener. A Canvas must receive touches scaled from the surface size down to
 * 800×480. Both tests find the shown view as the first child of the activity's content view.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import javax.microedition.MidpTestRunner;
import javax.microedition.midlet.MIDletTest.TestMIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpTestRunner.class)
public class DisplayTest {

	/**
	 * Keeps the last pointerPressed coordinates; -1 means no press yet.
	 */
	static class TestCanvas extends Canvas {
		int x = -1, y = -1;

		@Override
		protected void paint(Graphics g) {
		}

		@Override
		protected void pointerPressed(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/** 记下在哪个线程建View */
	static class ThreadItem extends Item {
		Thread builtOn;

		ThreadItem() {
			super("");
		}

		@Override
		void buildViews(Context ctx, LinearLayout form) {
			builtOn = Thread.currentThread();
		}
	}

	/** 第一个标签名为name的View */
	private static View find(View v, String name) {
		// Pre-order, depth-first: the view itself is checked before its children, so the first
		// match in layout order wins.
		if (v.getTag() instanceof TagInfor && ((TagInfor) v.getTag()).name.equals(name)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View shownView(TestMIDlet m) {
		return ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void formSetFromGameThreadShowsFieldsAndCommandGetsTypedText() throws Exception {
		TestMIDlet m = Robolectric.buildActivity(TestMIDlet.class).setup().get();
		final Display display = Display.getDisplay(m);
		final Form form = new Form("title");
		// Maximum size 5, so the eleven characters typed later reach the listener as "hello".
		final TextField field = new TextField("name", null, 5, TextField.ANY);
		final ChoiceGroup choice = new ChoiceGroup("pick", Choice.EXCLUSIVE);
		choice.append("a", null);
		choice.append("b", null);
		form.append(field);
		form.append("note");
		// append returns the item's index: field 0, the "note" string 1, the choice 2.
		assertEquals(2, form.append(choice));
		ThreadItem threadItem = new ThreadItem();
		form.append(threadItem);
		final Command ok = new Command("OK", Command.OK, 1);
		form.addCommand(ok);
		final Object[] got = new Object[4];
		form.setCommandListener(new CommandListener() {
			@Override
			public void commandAction(Command c, Displayable d) {
				got[0] = c;
				got[1] = d;
				got[2] = field.getString();
				got[3] = choice.getSelectedIndex();
			}
		});
		// 表单由游戏线程设为当前，View在界面线程里建
		Thread game = new Thread(new Runnable() {
			@Override
			public void run() {
				display.setCurrent(form);
			}
		});
		game.start();
		game.join();
		// setCurrent takes effect at once, even though no view is built until the main looper runs
		// below.
		assertSame(form, display.getCurrent());
		shadowOf(Looper.getMainLooper()).idle();

		View shown = shownView(m);
		assertSame(form.child, shown);
		// Views are built on the main looper's thread, not on the thread that called setCurrent.
		assertSame(Looper.getMainLooper().getThread(), threadItem.builtOn);
		EditText edit = (EditText) find(shown, Constant.Tag_TextEdit);
		Spinner spinner = (Spinner) find(shown, Constant.Tag_Spinner);
		assertSame(field, ((TagInfor) edit.getTag()).parent);
		assertSame(choice, ((TagInfor) spinner.getTag()).parent);
		edit.setText("hello world");
		spinner.setSelection(1);
		// Clicking the button calls the listener synchronously, so got is filled when the
		// assertions run.
		find(shown, Constant.Tag_Button).performClick();
		assertSame(ok, got[0]);
		assertSame(form, got[1]);
		assertEquals("hello", got[2]);
		assertEquals(1, got[3]);
	}

	@Test
	public void touchReachesCanvasScaledInto800x480() {
		TestMIDlet m = Robolectric.buildActivity(TestMIDlet.class).setup().get();
		TestCanvas canvas = new TestCanvas();
		Display.getDisplay(m).setCurrent(canvas);
		shadowOf(Looper.getMainLooper()).idle();
		MySurfaceView view = (MySurfaceView) shownView(m);
		assertSame(canvas.child, view);

		// A 1600×960 surface is twice 800×480 on each axis, so the touch at (400, 480) reaches the
		// canvas as (200, 240).
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 1600, 960);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400f, 480f, 0));
		assertEquals(200, canvas.x);
		assertEquals(240, canvas.y);
	}
}
