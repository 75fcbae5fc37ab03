/*
 * Implements MIDP drawing on an Android canvas, keeping translation, clip, colour and font in Java
 * fields that are applied on each call. Every draw goes through canvas(), which rebuilds the clip
 * when the canvas object changed or its save count is not one above the recorded base. Frames
 * handed in by the surface view or a fresh lock therefore start clipped. Shapes use a paint
 * without anti-aliasing and text uses an anti-aliased one, while drawRegion turns MIDP transforms
 * into an affine matrix.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP 绘制，画在 android_canvas 上，坐标为 800x480 逻辑坐标（缩放由画布的矩阵负责）。
 * 平移、裁剪、颜色、字体保存在 Java 里。MySurfaceView 每帧直接给 android_canvas 赋值，
 * 所以每次绘制前检查画布是否换了：换了（或同一个 Surface 画布被重新 lock，层数被重置）
 * 就记下当时的 save 层数作为基准，在其上 save 一层并 clipRect。setClip 先恢复到基准再
 * 裁剪，所以新裁剪替换旧裁剪，画布上最多多出一层 save。
 */
public class Graphics {
	/**
	 * Anchor bits are combined with OR. anchorX and anchorY test HCENTER before RIGHT and VCENTER
	 * before BOTTOM, so a mix of them takes the centre.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/**
	 * 各 drawRegion 变换（Sprite.TRANS_* 的值为下标）把源区域内的点 (u,v) 映射为
	 * (a*u + b*v, c*u + d*v)，再平移回目标框内；这里是 {a, b, c, d}。
	 */
	private static final int[][] TRANSFORMS = {
		{ 1, 0, 0, 1 },		// TRANS_NONE
		{ 1, 0, 0, -1 },	// TRANS_MIRROR_ROT180：上下翻转
		{ -1, 0, 0, 1 },	// TRANS_MIRROR：左右翻转
		{ -1, 0, 0, -1 },	// TRANS_ROT180
		{ 0, 1, 1, 0 },		// TRANS_MIRROR_ROT270：转置
		{ 0, -1, 1, 0 },	// TRANS_ROT90：顺时针 90 度
		{ 0, 1, -1, 0 },	// TRANS_ROT270
		{ 0, -1, -1, 0 },	// TRANS_MIRROR_ROT90
	};

	/** 当前画布，MySurfaceView 每帧直接赋值 */
	android.graphics.Canvas android_canvas;
	/** 已建立裁剪的画布及其基准 save 层数 */
	private android.graphics.Canvas synced;
	/**
	 * Save count of synced before the clip layer was added; the clip layer sits at baseCount + 1.
	 */
	private int baseCount;

	/**
	 * Translation is added to coordinates in each draw call and never applied to the canvas, so
	 * the canvas matrix keeps only the surface view's scaling.
	 */
	private int transX;
	private int transY;
	/** 裁剪区，绝对坐标（不含平移） */
	private int clipX;
	private int clipY;
	private int clipW;
	private int clipH;
	private int color;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/** 图形不抗锯齿，文字抗锯齿 */
	private final Paint paint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final RectF rectF = new RectF();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];

	/** 屏幕用：初始裁剪为整个 800x480 */
	Graphics() {
		// The clip starts at the logical screen size read from AndroidConfig when the object is
		// built.
		clipW = (int) AndroidConfig.Res_Screen_Width;
		clipH = (int) AndroidConfig.Res_Screen_Height;
		// 线宽 1、方头：以像素中心画线，端点像素都画到
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	/** 图片用：画在 canvas 上，初始裁剪为整个画布 */
	Graphics(android.graphics.Canvas canvas) {
		// Runs the screen constructor for the paint setup, then replaces its clip with the size of
		// the bitmap canvas.
		this();
		android_canvas = canvas;
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
	}

	/** 取画布；换了画布（或画布层数被重置）时重新建立裁剪 */
	private android.graphics.Canvas canvas() {
		android.graphics.Canvas c = android_canvas;
		// Example: a fresh canvas with save count 1 sets baseCount to 1, and applyClip saves to 2
		// and clips. Later calls see 2 == baseCount + 1 and skip. If the canvas is relocked and
		// its count drops back to 1, the clip is rebuilt.
		if (c != synced || c.getSaveCount() != baseCount + 1) {
			synced = c;
			baseCount = c.getSaveCount();
			applyClip(c);
		}
		return c;
	}

	private void applyClip(android.graphics.Canvas c) {
		// Restoring to baseCount drops the previous clip layer, so a new clip replaces the old one
		// instead of intersecting it. This must come before save() to keep only one extra layer.
		c.restoreToCount(baseCount);
		c.save();
		c.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	/** 非 MIDP：用 ARGB 颜色填满整个画布，不受裁剪限制 */
	public void drawColor(int argb) {
		android.graphics.Canvas c = canvas();
		// Drops the clip layer so the colour covers the whole canvas, then puts the current clip
		// back.
		c.restoreToCount(baseCount);
		c.drawColor(argb);
		applyClip(c);
	}

	public void setClip(int x, int y, int width, int height) {
		// The clip is stored in absolute coordinates, so a later translate does not move it. For
		// example, translate(10, 0) then setClip(5, …) stores clipX 15, and getClipX returns 5.
		clipX = x + transX;
		clipY = y + transY;
		// 负的宽高是空裁剪（clipRect 会把反向的矩形摆正）
		clipW = Math.max(width, 0);
		clipH = Math.max(height, 0);
		applyClip(canvas());
	}

	public int getClipX() {
		return clipX - transX;
	}

	public int getClipY() {
		return clipY - transY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	/** 平移累加 */
	public void translate(int x, int y) {
		transX += x;
		transY += y;
	}

	public int getTranslateX() {
		return transX;
	}

	public int getTranslateY() {
		return transY;
	}

	/** 忽略 alpha 字节，总是不透明 */
	public void setColor(int rgb) {
		// Alpha is stripped from the stored colour and forced to 0xFF on both paints.
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
		textPaint.setColor(0xFF000000 | color);
	}

	public void setColor(int red, int green, int blue) {
		// Each component is masked to 8 bits, so out-of-range values wrap instead of spilling into
		// other channels. setColor(256, 0, 0) gives black.
		setColor(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
	}

	/** 0x00RRGGBB */
	public int getColor() {
		return color;
	}

	/** null 表示默认字体 */
	public void setFont(Font font) {
		this.font = font == null ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) : font;
	}

	public Font getFont() {
		return font;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.getBitmap();
		canvas().drawBitmap(b, anchorX(x + transX, b.getWidth(), anchor),
				anchorY(y + transY, b.getHeight(), anchor), null);
	}

	/**
	 * MIDP drawRegion：锚点针对变换后的框（90/270 度时为 height x width）。
	 */
	public void drawRegion(Image img, int x_src, int y_src, int width, int height,
			int transform, int x, int y, int anchor) {
		android.graphics.Canvas c = canvas();
		// Transforms 4 to 7 swap the width and height of the drawn box, so the anchor uses height
		// as the box width.
		boolean swap = transform >= 4;
		int dx = anchorX(x + transX, swap ? height : width, anchor);
		int dy = anchorY(y + transY, swap ? width : height, anchor);
		src.set(x_src, y_src, x_src + width, y_src + height);
		// TRANS_NONE draws straight into the destination rectangle without touching the canvas
		// matrix.
		if (transform == 0) {
			dst.set(dx, dy, dx + width, dy + height);
			c.drawBitmap(img.getBitmap(), src, dst, null);
			return;
		}
		int[] t = TRANSFORMS[transform];
		// 负系数把坐标翻到另一边，要加回对应的边长
		values[0] = t[0];
		values[1] = t[1];
		// Example: TRANS_MIRROR {-1,0,0,1} with width 30 gives x' = -u + dx + 30, so u = 0 lands
		// at dx + 30 and u = 30 at dx. TRANS_ROT90 {0,-1,1,0} with height 20 gives x' = -v + dx +
		// 20 and y' = u + dy, a height-by-width box at (dx, dy).
		values[2] = dx + (t[0] < 0 ? width : 0) + (t[1] < 0 ? height : 0);
		values[3] = t[2];
		values[4] = t[3];
		values[5] = dy + (t[2] < 0 ? width : 0) + (t[3] < 0 ? height : 0);
		values[8] = 1;
		matrix.setValues(values);
		// The region is drawn at (0,0)-(width,height) in the matrix's space, and the matrix
		// carries it to the anchored box.
		dst.set(0, 0, width, height);
		// The matrix is concatenated on top of the clip layer and undone by restoreToCount,
		// leaving the clip layer where canvas() expects it.
		int count = c.save();
		c.concat(matrix);
		c.drawBitmap(img.getBitmap(), src, dst, null);
		c.restoreToCount(count);
	}

	/**
	 * 文字排版与 CanvasCommand.DrawString 一致：一行高 getHeight()（字号 + 2），
	 * 基线在行顶 + 行高 - descent；TOP 时行顶为 y，BOTTOM 时行底为 y，VCENTER（宽松接受）
	 * 时行中为 y，BASELINE 时基线为 y。
	 */
	public void drawString(String str, int x, int y, int anchor) {
		textPaint.setTypeface(Font.typeface);
		textPaint.setTextSize(font.getFont_size());
		// HCENTER is tested before RIGHT, as in anchorX.
		textPaint.setTextAlign((anchor & HCENTER) != 0 ? Paint.Align.CENTER
				: (anchor & RIGHT) != 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
		y += transY;
		float baseline = y;
		if ((anchor & BASELINE) == 0) {
			int h = font.getHeight();
			// Example: font size 20 gives h = 22. With TOP at y = 100 the line spans 100..122, and
			// the baseline is 122 minus descent.
			baseline = anchorY(y, h, anchor) + h - textPaint.descent();
		}
		// x is not shifted for the anchor here; the Paint's text alignment places the string
		// around x.
		canvas().drawText(str, x + transX, baseline, textPaint);
	}

	public void drawChar(char ch, int x, int y, int anchor) {
		drawString(String.valueOf(ch), x, y, anchor);
	}

	/** 像 MIDP 一样盖住 (width+1) x (height+1) 个像素 */
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		outline(x, y, width, height);
		canvas().drawRect(rectF, paint);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		x += transX;
		y += transY;
		canvas().drawRect(x, y, x + width, y + height, paint);
	}

	/** 两个端点都画到 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel offset puts the line on pixel centres, and the square cap set in the
		// constructor makes it cover both end pixels.
		canvas().drawLine(x1 + transX + 0.5f, y1 + transY + 0.5f,
				x2 + transX + 0.5f, y2 + transY + 0.5f, paint);
	}

	/** arcWidth、arcHeight 为圆角的直径 */
	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.STROKE);
		outline(x, y, width, height);
		// Android takes corner radii, so the MIDP diameters are halved.
		canvas().drawRoundRect(rectF, arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		area(x, y, width, height);
		canvas().drawRoundRect(rectF, arcWidth / 2f, arcHeight / 2f, paint);
	}

	/** MIDP 角度：0 度在 3 点钟方向，正值逆时针；只画弧线，不连圆心 */
	public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.STROKE);
		outline(x, y, width, height);
		// Angles are negated because Android measures degrees clockwise. MIDP startAngle 90 (12
		// o'clock) becomes -90, which is also 12 o'clock on screen.
		canvas().drawArc(rectF, -startAngle, -arcAngle, false, paint);
	}

	/** 扇形 */
	public void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		area(x, y, width, height);
		// useCenter true joins the arc ends to the centre, filling a pie slice.
		canvas().drawArc(rectF, -startAngle, -arcAngle, true, paint);
	}

	/** 描边用的框：线在像素中心上，盖住 (width+1) x (height+1) */
	private void outline(int x, int y, int width, int height) {
		float l = x + transX + 0.5f, t = y + transY + 0.5f;
		// Example: drawRect(0, 0, 10, 5) gives a box spanning 0.5..10.5 by 0.5..5.5. A one-pixel
		// stroke centred on it covers columns 0..10 and rows 0..5, which is 11 by 6 pixels.
		rectF.set(l, t, l + width, t + height);
	}

	/** 填充用的框：width x height */
	private void area(int x, int y, int width, int height) {
		x += transX;
		y += transY;
		rectF.set(x, y, x + width, y + height);
	}

	/** 0 与 LEFT 都按左边对齐 */
	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - width / 2;
		if ((anchor & RIGHT) != 0)
			return x - width;
		return x;
	}

	/** 0 与 TOP 都按上边对齐 */
	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - height / 2;
		if ((anchor & BOTTOM) != 0)
			return y - height;
		return y;
	}
}
