/*
 * A background render loop that replays batches of recorded draw commands onto a SurfaceHolder's
 * canvas about every 65 ms. A producer calls setCommands, which replaces anything still queued
 * with the newest batch while holding the queue's lock. Each pass of run calls drawCommands. That
 * takes the batch in nextDrawCommand, builds the scale matrix on first use, and replays the batch.
 * It draws either straight onto the surface through the matrix, or into an 800x480 bitmap that is
 * then filtered up to the screen. setSurfHold must be called before anything is drawn, and
 * setPause stops drawing without ending the loop.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.lcdui.CanvasCommand.DrawCommand;

/**
 * @see 屏幕绘画线程
 * */
public class CanvasMainThread extends Thread {
	private SurfaceHolder surfHold;				//画布holder
	/**
	 * Target frame period in ms: after a 20 ms draw, run sleeps the remaining 45 ms.
	 */
	public static final int MILLIS_PER_TICK = 65;
	private CanvasCommand nowDrawCanvasCommand;
	/**
	 * Commands of the batch last taken from the queue; kept across ticks, so the same batch is
	 * drawn again when nothing new has arrived.
	 */
	private ArrayList<DrawCommand> nowDrawCommands;
	private boolean bisStop = false;
	/**
	 * Written by other threads through setPause and read by the loop on each pass, hence volatile.
	 */
	private volatile boolean pause = false;
	private boolean bisAntiAlias = false;
	private Rect rect;
	/**
	 * Fixed 800x480 offscreen target used only in anti-alias mode, created on first use and then
	 * reused.
	 */
	private Bitmap buffBitmap = null;
	private android.graphics.Canvas canvasbuffBitmap = null;
	private Paint paint = new Paint();
	private Matrix zoomMatrix;
	/**
	 * Pending batches; also the lock shared by setCommands and nextDrawCommand. It never holds
	 * more than one element, because setCommands clears it before adding.
	 */
	private LinkedList<CanvasCommand> canvasCommandS
								= new LinkedList<CanvasCommand>();
	/**
	 * 线程名称
	 * @param Name
	 * */
	public CanvasMainThread(String Name) {
		super(Name);
	}
	
	/**
	 * 初始化
	 * */
	private void initMatrix() {
		if (zoomMatrix == null) {
			//初始化矩阵放大、缩小倍数
			zoomMatrix = new Matrix();
			// Scales the fixed 800x480 logical space to the screen, so 1280x720 gives 1.6 by 1.5.
			// Anti-aliasing is chosen when the screen is at least 100 px wider or 80 px taller
			// than 800x480, so 1280x720 uses the bitmap path and 854x480 does not.
			zoomMatrix.postScale(AndroidConfig.Screen_Width / 800.0f,
					AndroidConfig.Screen_Height / 480.0f);
			//判断是否要抗锯齿
			if ((AndroidConfig.Screen_Width - 800.0f) >= 100
					|| (AndroidConfig.Screen_Height - 480f) >= 80) {
				bisAntiAlias = true;
				rect = new Rect(0, 0, AndroidConfig.Screen_Width,
						AndroidConfig.Screen_Height);
			}
		}
	}
	
	/**
	 * 初始化
	 * */
	private void init() {
		initMatrix();
	}
	
	/**
	 * 画布线程
	 * */
	@Override
	public void run() {
		while (!bisStop) {
			//非暂停状态才开始绘画
			if (!pause) {
				long startTime = System.currentTimeMillis();
				//绘画命令队列
				drawCommands();
				//每帧至少间隔MILLIS_PER_TICK毫秒，不足则睡眠剩余时间
				long timeTaken = System.currentTimeMillis() - startTime;
				// Sleeps only when the frame finished early; a frame that takes 65 ms or longer is
				// followed by the next one at once.
				if (timeTaken < MILLIS_PER_TICK) {
					try {
						sleep((long) MILLIS_PER_TICK - timeTaken);
					} catch (InterruptedException e) {
						
					}
				}
			}
		}
	}
	
	/**
	 * 绘画命令队列
	 * */
	private void drawCommands() {
		// Nothing is drawn until setSurfHold has supplied a holder.
		if (surfHold != null) {
			nextDrawCommand();		//获取命令
			//list为null或空 不去绘画
			if (nowDrawCommands == null
					|| nowDrawCommands.isEmpty())
				return;
			// The matrix and mode are set up on the first non-empty batch, so AndroidConfig's
			// screen size must be known by then.
			init();
			//如果需要抗锯齿就采用这个
			if (bisAntiAlias) repaintAntiAlias();
			//不需要抗锯齿采用这个
			else repaintComm();
		}
	}
	
	/**
	 * 抗锯齿绘画
	 * */
	private void repaintAntiAlias() {
		android.graphics.Canvas android_canvas = surfHold.lockCanvas();
		if (android_canvas != null) {
			if (buffBitmap == null) {
				buffBitmap = Bitmap.createBitmap(800, 480,
						Bitmap.Config.RGB_565);
				canvasbuffBitmap = new android.graphics.Canvas(buffBitmap);
				canvasbuffBitmap.drawColor(Color.BLACK);
			}
			//回档所有设置，清空所有裁剪和矩阵设置
			if (canvasbuffBitmap.getSaveCount() > 1)
				canvasbuffBitmap.restore();
			//编译绘画命令
			for (DrawCommand comm : nowDrawCommands) {
				comm.applyCommand(canvasbuffBitmap, paint);
			}
			//将buffBitmap绘画在画布上
			paint.setFilterBitmap(true);
			// A null source rect stretches the whole 800x480 bitmap into rect, the full screen.
			// Filtering is on only for this stretch, so the commands themselves keep drawing
			// unfiltered.
			android_canvas.drawBitmap(buffBitmap, null, rect, paint);
			paint.setFilterBitmap(false);
			//解锁并显示新的画布
			surfHold.unlockCanvasAndPost(android_canvas);
		}
	}
	
	/**
	 * 不抗锯齿渲染
	 * */
	private void repaintComm() {
		android.graphics.Canvas android_canvas = surfHold.lockCanvas();		//获取一个画布
		if (android_canvas != null) {
			//设置矩阵
			android_canvas.setMatrix(zoomMatrix);
			//绘图命令队列
			for (DrawCommand comm : nowDrawCommands) {
				// Commands draw in 800x480 coordinates, and the zoom matrix set just above maps
				// them to the screen.
				comm.applyCommand(android_canvas, paint);
			}
			//解锁并显示新的画布
			surfHold.unlockCanvasAndPost(android_canvas);
		}
	}
	
	/**
	 * 获取一个新的绘画命令集
	 * */
	private void nextDrawCommand() {
		// When no new batch has arrived, the previous batch stays current and is drawn again,
		// after setClipSave(-1) is called on it.
		synchronized (canvasCommandS) {
			//命令集非空才去获取
			if (!canvasCommandS.isEmpty()) {
				nowDrawCanvasCommand = canvasCommandS.removeFirst();
				nowDrawCommands = nowDrawCanvasCommand.getCommands();
			} else if (nowDrawCanvasCommand != null)
				nowDrawCanvasCommand.setClipSave(-1);
		}
	}
	
	/**
	 * 添加命令队列
	 * @param commands
	 * */
	public void setCommands(CanvasCommand commands) {
		//加线程同步锁
		synchronized (canvasCommandS) {
			//先清空队列，装入新的队列
			canvasCommandS.clear();
			// Clearing first drops a batch that has not been drawn yet in favour of the newest
			// one, so the renderer does not fall behind the producer.
			canvasCommandS.add(commands);
		}
	}
	
	/**
	 * 设置SurfaceHolder
	 * @param SH
	 * */
	public void setSurfHold(SurfaceHolder SH) {
		surfHold = SH;
	}
	
	/**
	 * 是否暂停画图
	 * */
	public boolean isPause() {
		return pause;
	}
	
	/**
	 * 设置画图暂停状态
	 * @param pause
	 * */
	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
