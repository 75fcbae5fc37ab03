package com.game.engine.util;

import java.util.Random;

/**
 * @Description 随机
 */
public class Rand {

    /*
     *	随机数产生器.
     *	使用统一的随机数产生器.
     */
    private static Random rand = new Random();

    /**
     * 从[_s, _e]区间中产生一个随机数
     * 逻辑 : abs(rand.nextInt() % (_e - _s + 1)) + _s
     *
     * @param _s _最小值
     * @param _e _最大值
     * @return 随机数
     */
    public static int getRnd(int _s, int _e) {
        // The range is inclusive, and _e must be at least _s. nextInt may have a negative
        // remainder, and abs folds it into 0.._e-_s.
        return Math.abs(rand.nextInt() % (_e - _s + 1)) + _s;
    }

    /**
     * @param _s
     * @return 随机数
     */
    public static int getRnd(int _s) {
        return Math.abs(rand.nextInt() % _s);
    }

    /**
     * @param probabilityNum 概率(1-100)
     * @return boolean
     */
    public static boolean getProbability(int probabilityNum) {
        int i = probabilityNum;
        // getRnd(100) gives 0..99, so the test passes for i of the 100 values: 50 gives 50
        // chances in 100.
        int rand = getRnd(100);
        return (rand < i);
    }

}
