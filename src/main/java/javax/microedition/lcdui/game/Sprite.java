/*
 * Transform codes as MIDP numbers them. Graphics.drawRegion uses each value as an index into its
 * transform table, and values 4 to 7 swap the width and height of the drawn box.
 */
package javax.microedition.lcdui.game;

/**
 * 只有 MIDP 的变换常量（Graphics.drawRegion 用），游戏不创建 Sprite 实例。
 */
public class Sprite {
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;
}
