package com.game.engine.device;

/**
 * <P>class name : Device</P>
 * <P>description : Device 设备相关标志类</P>
 */
public class Device {
	public static int Screen_Width         = 0;         //屏幕宽度
	public static int Screen_Height        = 0;        //屏幕高度
	/**
	 * While this is false, TouchableManager ignores every add, remove and clear call.
	 */
	public static boolean IsSupportTouch   = false;  //判断移动设备是否支持触屏
	public static int SupportTouchNum      = 0;     //支持触屏数量
	public static int[] SupportVirtualKeyBoardMinSize = new int[]{480, 320};
}
