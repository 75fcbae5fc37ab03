/*
 * A SurfaceView that shows a Canvas. It forwards key and touch input to the parent Canvas in a
 * fixed 800x480 coordinate space, and on repaint has the parent paint into a Graphics. On its
 * first call, repaint builds the scale matrix and picks a mode. It then paints straight to the
 * locked surface through the matrix, or paints into an offscreen 800x480 bitmap that is stretched
 * to the screen. When bisUserGraphicsGL is set, it instead records commands with GraphicsGL and
 * hands them to a CanvasMainThread. setParent must be called before input or repaint reach the
 * parent.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * @see 画布SurfaceView
 * */
public class MySurfaceView extends SurfaceView {
	private Canvas parent;
	private Graphics graphics;
	private SurfaceHolder surfHold;				//画布holder
	private Matrix zoomMatrix;
	private CanvasMainThread canvasThread;
	/**
	 * Selects the command-recording path; set in initMatrix.
	 */
	protected static boolean bisUserGraphicsGL = false;
	/**
	 * Key codes passed to the parent Canvas for the D-pad directions and centre.
	 */
	final static int UP = -1;
	final static int DOWN = -2;
	final static int LEFT = -3;
	final static int RIGHT = -4;
	final static int FIRE = -5;
	/**
	 * Time of the first back-key down in the current press; 0 while the key is not held.
	 */
	private long backKeyTime = 0;		//退出键按下的时间
	private boolean bisAntiAlias = false;			//对画布是否需要进行抗锯齿
	private Rect rect;
	private Paint paint = new Paint();
	private Bitmap bitmap = null;
	private android.graphics.Canvas canvasBitmap = null;
	
	public MySurfaceView() {
		super(Display.myMIDlet);
		surfHold = getHolder();		//获取一个画布holder
		setFocusable(true);			//设置可以获取焦点
		setFocusableInTouchMode(true);
	}
	
	protected void setParent(Canvas c) {
		parent = c;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Log.e("==============", "MySurfaceView onSizeChanged=====");
		super.onWindowVisibilityChanged(visibility);
	}
	
	/**
	 * 按下按钮
	 * @param keyCode
	 * @param event
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int i;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			i = DOWN;
			parent.keyPressed(i);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			i = LEFT;
			parent.keyPressed(i);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			i = RIGHT;
			parent.keyPressed(i);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			i = UP;
			parent.keyPressed(i);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			i = FIRE;
			parent.keyPressed(i);
			break;
		case KeyEvent.KEYCODE_BACK:
			i = -7;
			// Only the first down of a press records the time, so key repeats while the key is
			// held do not reset it.
			if (backKeyTime == 0) backKeyTime = System.currentTimeMillis();
			parent.keyPressed(i);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 抬起按钮
	 * */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int i;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			i = DOWN;
			parent.keyReleased(i);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			i = LEFT;
			parent.keyReleased(i);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			i = RIGHT;
			parent.keyReleased(i);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			i = UP;
			parent.keyReleased(i);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			i = FIRE;
			parent.keyReleased(i);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Releasing after holding for 4000 ms or more ends the process; otherwise the timer is
			// reset and the release is forwarded as -7.
			i = -7;
			//退出键按住不少于4秒，则退出游戏
			if (backKeyTime != 0 && (System.currentTimeMillis() - backKeyTime) >= 4000)
				System.exit(0);
			backKeyTime = 0;
			parent.keyReleased(i);
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 屏幕触控事件
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Screen pixels are mapped back into the 800x480 space the Canvas paints in, so on a
		// 1280x720 screen a touch at (640,360) arrives as (400,240).
		int point_x = (int) event.getX();
		int point_y = (int) event.getY();
		//修改坐标系，应为内存的坐标系是固定的但生成的图象是匹配当前屏幕分辨率的
		point_x = (int) (point_x * (800.0f / AndroidConfig.Screen_Width));
		point_y = (int) (point_y * (480.0f / AndroidConfig.Screen_Height));
		// Actions other than down, move and up are consumed but not forwarded.
		if (action == MotionEvent.ACTION_DOWN) {
			parent.pointerPressed(point_x, point_y);
		} else if (action == MotionEvent.ACTION_MOVE) {
			parent.pointerDragged(point_x, point_y);
		} else if (action == MotionEvent.ACTION_UP) {
			parent.pointerReleased(point_x, point_y);
		}
		return true;
	}

	/**
	 * 设置矩阵
	 * */
	public void initMatrix() {
		if (zoomMatrix == null) {
			//初始化矩阵放大、缩小倍数
			zoomMatrix = new Matrix();
			// Uses the same size rule as the render thread: bitmap mode applies when the screen is
			// at least 100 px wider or 80 px taller than 800x480, and only then is rect created
			// for the stretch.
			zoomMatrix.postScale(AndroidConfig.Screen_Width / 800.0f,
					AndroidConfig.Screen_Height / 480.0f);
			//判断是否要抗锯齿
			//判断采用哪种画图模式
			if (!((AndroidConfig.Screen_Width - 800.0f) >= 100)
					&& !((AndroidConfig.Screen_Height - 480f) >= 80)) {
				bisAntiAlias = false;
				bisUserGraphicsGL = false;
			} else {
				bisAntiAlias = true;
				bisUserGraphicsGL = false;
				rect = new Rect(0, 0, AndroidConfig.Screen_Width,
						AndroidConfig.Screen_Height);
			}
			//初始化绘画类，并加相应的画图属性
			if (bisUserGraphicsGL) {
				//定制的画布线程
				canvasThread = new CanvasMainThread("MainCanvas");
				// The thread gets the holder before it starts, so its first pass can draw.
				canvasThread.setSurfHold(surfHold);
				canvasThread.start();
				//配备GraphicsGL类
				graphics = new GraphicsGL();
			} else {
				graphics = new Graphics();
			}
		}	
	}
	
	/**
	 * 不抗锯齿渲染
	 * */
	public void repaintComm() {
		android.graphics.Canvas android_canvas = surfHold.lockCanvas();		//获取一个画布
		if (android_canvas != null) {
			// Graphics draws onto whichever canvas is assigned here, so it is pointed at each
			// newly locked surface canvas. In this mode the surface is filled with black before
			// each paint.
			graphics.android_canvas = android_canvas;
			//设置矩阵
			graphics.android_canvas.setMatrix(zoomMatrix);
			//填充屏幕背景
			graphics.drawColor(Color.BLACK);
			//将所画内容绘制进image
			parent.paint(graphics);
			
			//完成图像绘制
			surfHold.unlockCanvasAndPost(android_canvas);
		}
	}
	
	/**
	 * 抗锯齿绘画
	 * */
	public void repaintAntiAlias() {
		android.graphics.Canvas android_canvas = surfHold.lockCanvas();		//获取一个画布
		if (android_canvas != null) {
			//初始化画布内存
			if (bitmap == null) {
				// The 800x480 bitmap and its canvas last across frames and are filled with black
				// only when created, so each paint draws over the previous frame's pixels.
				bitmap = Bitmap.createBitmap(800, 480,
						Bitmap.Config.RGB_565);
				canvasBitmap = new android.graphics.Canvas(bitmap);
				canvasBitmap.drawColor(Color.BLACK);
			}
			// No matrix is set here because the bitmap already has the logical size.
			graphics.android_canvas = canvasBitmap;
			//将所画内容绘制进image
			parent.paint(graphics);
			//将bitmap绘画在画布上
			paint.setFilterBitmap(true);
			android_canvas.drawBitmap(bitmap, null, rect, paint);
			paint.setFilterBitmap(false);
			//完成图像绘制
			surfHold.unlockCanvasAndPost(android_canvas);
		}
	}
	
	/**
	 * 刷新
	 * */
	public void repaint() {
		// The first call fixes the matrix, mode and Graphics type; later calls reuse them.
		initMatrix();
		//如果是GraphicsGL则采用创建绘画命令
		if (bisUserGraphicsGL) {
			//将所画命令绘制进队列
			parent.paint(graphics);
			//将其添加进线程进行编译执行
			canvasThread.setCommands(((GraphicsGL) graphics).getCommand());
		//需要抗锯齿
		} else if (bisAntiAlias)
			repaintAntiAlias();
		//不用抗锯齿
		else
			repaintComm();
	}
	
	public CanvasMainThread getCanvasThread() {
		return canvasThread;
	}
}
