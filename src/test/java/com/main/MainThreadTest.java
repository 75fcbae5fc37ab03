/*
 * Checks that MainThread.getInstance hands out a new, running thread once the previous one is
 * stopped.
 */
package com.main;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainThreadTest {

	/** 停下的主循环能再开：停了以后 getInstance 给一条新线程 */
	@Test
	public void aStoppedLoopStartsAgain() throws Exception {
		// Paused first so the loop never touches the canvas, which is null here.
		MainThread.PauseThread(); // 暂停时循环只等，不碰画布
		MainThread first = MainThread.getInstance(null);
		first.startMainThread();
		first.stopMainThread();
		// Waits up to a second for the first thread to end before asking again.
		first.join(1000);
		MainThread second = MainThread.getInstance(null);
		second.startMainThread();
		assertNotSame(first, second);
		assertTrue(second.isAlive());
		second.stopMainThread();
	}
}
