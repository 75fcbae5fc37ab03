/*
 * Fires listener callbacks from a polled update, which the owner must call repeatedly. Once more
 * than intervalTime ms have passed, each listener's execution runs; after more than a second, each
 * listener's secondUpdate runs. When the tick count passes loopTimes (unless it is -1), close
 * notifies every listener.
 */
package com.game.engine.util;

import java.util.Vector;

/**
 * @Description 基于指定间隔时间的自定义Timer
 */
public class UtilTimer {
    /**
     * 当前执行次数（从0开始）
     */
    private int times = 0;
    /**
     * 指定执行次数
     */
    private int loopTimes = 0;

    private Vector<TimerListener> lisreners = new Vector<TimerListener>();

    private long beforeTime = -1;

    private long beforeSecondUpdateTime = System.currentTimeMillis();

    private int intervalTime = -1;

    public UtilTimer(int intervalTime, int loopTimes) {
        beforeTime = System.currentTimeMillis();
        this.intervalTime = intervalTime;
        this.loopTimes = loopTimes;
    }

    public void addTimerListener(TimerListener listener) {
        if (!lisreners.contains(listener)) {
            lisreners.add(listener);
        }
    }

    public void removeTimerListener(TimerListener listener) {
        lisreners.remove(listener);
    }

    /**
     * Clearing beforeTime makes the interval test pass at once, forcing an immediate tick.
     */
    public void exeUpdate() {
        beforeTime = -1;
        update();
    }

    public void update() {

        if (System.currentTimeMillis() - beforeTime > intervalTime) {

            execution();
            beforeTime = System.currentTimeMillis();
        }


        long _temSecond = (System.currentTimeMillis() - beforeSecondUpdateTime);
        if (_temSecond > 1000) {
            for (int i = 0; i < lisreners.size(); i++) {
                lisreners.elementAt(i).secondUpdate();
            }
            // The time beyond one second is kept, so 1300 ms elapsed sets the base 300 ms back and
            // the following second is counted from there.
            beforeSecondUpdateTime = System.currentTimeMillis() - (_temSecond - 1000);
        }
    }

    /**
     * 执行执行类.execution
     */
    private void execution() {
        for (int i = 0; i < lisreners.size(); i++) {
            // times grows once per listener call, so with two listeners a single tick passes 1 to
            // the first and 2 to the second.
            lisreners.elementAt(i).execution(++times);
        }
        // With loopTimes 3 and one listener, close runs on the fourth tick, when times becomes 4.
        if (loopTimes != -1 && loopTimes < times) {
            close();
        }
    }

    /**
     * 停止执行
     */
    public void close() {
        for (int i = 0; i < lisreners.size(); i++) {
            lisreners.elementAt(i).close();
        }
    }
}
