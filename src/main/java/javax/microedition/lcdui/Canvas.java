package javax.microedition.lcdui;

import android.view.SurfaceHolder;

/**
 * @see 画布：通过自己的MySurfaceView显示，按键和触屏从它传来
 * */
public abstract class Canvas extends Displayable {
	/** 游戏动作UP（MIDP） */
	public static final int UP = 1;
	private MySurfaceView view;
	/** Surface可以画了（surfaceChanged之后，surfaceDestroyed之前） */
	private boolean surfaceReady = false;
	private final Object surfaceLock = new Object();

	protected Canvas() {
		view = new MySurfaceView();
		view.setParent(this);
		child = view;
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				synchronized (surfaceLock) {
					// 触屏坐标相对于这个View，所以屏幕大小取Surface的大小
					AndroidConfig.Screen_Width = width;
					AndroidConfig.Screen_Height = height;
					surfaceReady = true;
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Waits for a frame being drawn, so none is drawn after the surface is gone.
				synchronized (surfaceLock) {
					surfaceReady = false;
				}
			}
		});
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	public boolean hasPointerEvents() {
		return true;
	}

	/**
	 * Draws one frame now, on the caller's thread, through the surface. Does nothing until
	 * the surface exists and has its size (MySurfaceView fixes its scale on the first frame).
	 */
	public final void repaint() {
		synchronized (surfaceLock) {
			if (surfaceReady) {
				view.repaint();
			}
		}
	}
}
