/*
 * Holds the screen size as static fields that start at 0 and can be set from this package or
 * subclasses, plus fixed 800×480 reference dimensions; the getters return the current values.
 */
package javax.microedition.lcdui;

/**
 * 该类为Android项目设置各种参数
 *
 */
public class AndroidConfig 
{
	protected static int Screen_Width = 0; /* 屏幕宽度 */ 
	protected static int Screen_Height = 0; /* 屏幕高度 */ 
	/* 分辨率大小 */
	protected final static float Res_Screen_Width = 800f;  /* 屏幕宽度 */ 
	protected final static float Res_Screen_Height = 480f; /* 屏幕高度 */
	
	public AndroidConfig()
	{
	}
	/* 得到屏幕宽度 */
	public static int getScreen_Width()
	{
		return Screen_Width;
	}
	/* 得到屏幕高度 */
	public static int getScreen_Height()
	{
		return Screen_Height;
	}
}
