/*
 * Builds an item view: an inner vertical LinearLayout k, this view's only child, holds an icon
 * above a single-line label, with sizes passed through a_2.a and colors, drawables and text taken
 * from the itemStyle given to the constructor. a(boolean) swaps label color and background between
 * selected and unselected states, and a(int) later resizes this view to a share of the screen's
 * shorter side.
 */
package cn.uc.gamesdk.view.d;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.e.a.a.d;
import cn.uc.gamesdk.view.a_2;

import com.garvimex.game.moonbox.uc.R;

public class e extends LinearLayout {
	public final static int a = R.style.AppBaseTheme;
	public final static int b = R.style.AppTheme;
	private Context c;
	private ImageView d;
	private TextView e;
	private Drawable g;
	private Drawable h;

	private int i;
	private int j;

	/** 包裹 */
	private LinearLayout k;
	private int f;// 数量

	public LinearLayout a() {
		return k;
	}

	public e(Context context, d itemStyle) {
		this(context, itemStyle, 0);
	}

	public e(Context context, d itemStyle, int count) {
		super(context);
		this.c = context;
		// f is set before a(itemStyle) because the layout reads it to choose a fixed width.
		this.f = count;
		a(itemStyle);
	}

	public e(Context context, d itemStyle, String tag) {
		super(context);
		this.c = context;
		a(itemStyle);
		// The layout has already run here, so f was still 0 then and the inner layout kept its
		// FILL_PARENT width.
		this.f = 0;
	}

	public e(Context context) {
		this(context, new d());
	}

	private void a(d itemStyle) {
		k = new LinearLayout(c);
		LayoutParams clp = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		k.setPadding(a_2.a(itemStyle.a()), a_2.a(3), a_2.a(itemStyle.b()), a_2.a(1));
		clp.gravity = Gravity.CENTER_HORIZONTAL;
		clp.weight = 1;
		// A positive count replaces FILL_PARENT with a fixed a_2.a(60) width.
		if (f > 0) {
			clp.width = a_2.a(60);
		}
		k.setLayoutParams(clp);
		k.setOrientation(LinearLayout.VERTICAL);
		// icon
		d = new ImageView(c);
		LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ilp.setMargins(0, a_2.a(1), 0, 0);
		ilp.width = a_2.a(30);
		ilp.height = a_2.a(30);
		ilp.gravity = Gravity.CENTER_HORIZONTAL;
		d.setLayoutParams(ilp);
		d.setId(a);

		g = a_2.a(itemStyle.c());
		h = a_2.a(itemStyle.j());

		d.setImageDrawable(g);
		k.addView(d);

		// text
		e = new TextView(c);
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER;
		i = itemStyle.f();
		j = itemStyle.g();

		e.setTextColor(i);
		e.setSingleLine(true);
		e.setText(itemStyle.d());
		e.setLayoutParams(tlp);
		e.setTextSize(itemStyle.e());
		e.setId(b);
		k.addView(e);
		this.addView(k);
	}

	public ImageView b() {
		return d;
	}

	public TextView c() {
		return e;
	}

	public void a(boolean selected) {
		if (selected) {
			e.setTextColor(j);
			this.setBackgroundDrawable(h);
		} else {
			e.setTextColor(i);
			d.setImageDrawable(g);
			this.setBackgroundDrawable(null);
		}
	}

	private int d() {
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Taking the shorter side gives the same result in portrait and landscape.
		return dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
	}

	public void a(int columnCount) {
		if (columnCount > 0) {
			// Needs this view's layout params set already; for example 720x1280 pixels and 4
			// columns gives 720 / 4 = 180.
			getLayoutParams().width = d() / columnCount;
		}
	}

}
