/*
 * Tracks frame rate: recordFps adds five to each reading and, once 30 seconds pass, halves the gap
 * between the long-term average and that interval's mean.
 */
package com.main;

public class FpsCtrl {
	
	private static FpsCtrl instance = null;
	
	private FpsCtrl() {
		
	}
	public static FpsCtrl getInstance() {
		if (instance == null) {
			instance = new FpsCtrl();
		}
		return instance;
	}
	
	private float fpsAvr = 25;
	private float intervalFpsAvr = 25;
	private long recordTimes = 0;
	private long intervalTime = 30000;
	private long beforeTime = 0;
	private long sumFps = 0;
	private float nowfps = 0;
	
	public void recordFps(float nowFps) {
		nowfps = nowFps + 5;
		sumFps += nowfps;
		recordTimes += 1;
		
		// beforeTime starts at 0, so the first call closes an interval at once: a reading of 15
		// gives sum 20, average 20, and fpsAvr (25+20)/2 = 22.5.
		if (System.currentTimeMillis() - beforeTime > intervalTime) {
			intervalFpsAvr = sumFps / recordTimes;
			fpsAvr = (fpsAvr + intervalFpsAvr) / 2.0f;
			sumFps = 0;
			recordTimes = 0;
			
			beforeTime = System.currentTimeMillis();
		}
	}
	public float getNowFps() {
		return nowfps;
	}
	public float getFpsAvr() {
		return fpsAvr;
	}
	public float getIntervalFpsAvr() {
		return intervalFpsAvr;
	}
	public void resetAvrFPS() {
		fpsAvr = 25;
		intervalFpsAvr = 25;
	}
}
