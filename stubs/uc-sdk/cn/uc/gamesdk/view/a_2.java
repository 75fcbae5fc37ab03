// Stand-in for the UC game SDK's view helper (dp to pixels, bitmap to drawable).
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class a_2 {
	/** dp → px at the screen density, rounded: 30dp at density 2.0 gives 60. */
	public static int a(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** The bitmap as a drawable; no bitmap gives no drawable. */
	public static Drawable a(Bitmap bmp) {
		return bmp == null ? null : new BitmapDrawable(Resources.getSystem(), bmp);
	}
}
