// Stand-in for the UC game SDK's bottom-bar item style (read by cn.uc.gamesdk.view.d.e).
package cn.uc.gamesdk.e.a.a;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Nothing sets a style, so only the default one exists: 4dp side padding, no icon and no selected
 * background, an empty 12sp label, white, yellow when selected.
 */
public class d {
	/** 左边距 dp */
	public int a() {
		return 4;
	}

	/** 右边距 dp */
	public int b() {
		return 4;
	}

	/** 图标 */
	public Bitmap c() {
		return null;
	}

	/** 文字 */
	public String d() {
		return "";
	}

	/** 字号 sp */
	public float e() {
		return 12;
	}

	/** 文字颜色 */
	public int f() {
		return Color.WHITE;
	}

	/** 选中文字颜色 */
	public int g() {
		return Color.YELLOW;
	}

	/** 选中背景 */
	public Bitmap j() {
		return null;
	}
}
