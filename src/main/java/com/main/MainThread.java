/*
 * Runs the game loop on one shared thread: each tick handles touch and key input, updates the
 * canvas, processes responses and messages, then flushes graphics, padding the tick to 65 ms and
 * reporting the rate to FpsCtrl. While paused it skips the work but keeps looping.
 */
package com.main;

import com.ralvatia.MsgProcess;
import com.util.EveryVerUtil;

public class MainThread extends Thread {
	
	private static MainThread instance = null;
	private static volatile boolean pause = false;
	private volatile boolean bStop = true;
	public MainCanvas mainCanvas = null;

	public static final int MILLIS_PER_TICK = 65;
	
	private MainThread(MainCanvas mainCanvas) {
		super("MainThread");
		this.mainCanvas = mainCanvas;
	}
	
	public static MainThread getInstance(MainCanvas mainCanvas) {
		if (instance == null) {
			instance = new MainThread(mainCanvas);
		}
		return instance;
	}
	
	public void startMainThread() {
		if (bStop) {
			bStop = false;
			start();
		}
	}
	
	public void stopMainThread() {
		bStop = true;
		// A finished thread can't start again, so getInstance makes a new one.
		instance = null;
	}
	
	public static void PauseThread() {
		pause = true;
	}
	public static void ResumeThread() {
		pause = false;
	}
	
	@Override
	public synchronized void run() {
		while (!bStop) {
			if (!pause) {
				long startTime = System.currentTimeMillis();
				mainCanvas.TouchManage();
				mainCanvas.KeyManage();
				mainCanvas.update();
				mainCanvas.runReceiveResponse();
				MsgProcess.getInstance().ProcessMsg();
				EveryVerUtil.update();
				mainCanvas.flushGraphics();

				long timeTaken = System.currentTimeMillis() - startTime;
				// Fast ticks report 15, which FpsCtrl raises to 20; a 100 ms tick reports 1000/100
				// = 10.
				if (timeTaken < MILLIS_PER_TICK) {
					FpsCtrl.getInstance().recordFps(15.0f);
					try {
						long wait = MILLIS_PER_TICK - timeTaken;
						// Waits on this thread's own monitor, held by the synchronized run, so a
						// notify or interrupt can end the pad early.
						wait(wait);
					} catch (InterruptedException e) {
					}
				} else {
					FpsCtrl.getInstance().recordFps(1000.0f / timeTaken);
				}
			} else {
				try {
					sleep(MILLIS_PER_TICK);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
