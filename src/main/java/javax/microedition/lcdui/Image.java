/*
 * Wraps one Bitmap, made from an asset path, from encoded bytes, or as a blank ARGB_8888 bitmap of
 * a given size. Drawing into it goes through a new Graphics on an Android canvas over that bitmap.
 * Graphics reads the bitmap through getBitmap, and the width and height come from it. A failed
 * decode raises an exception instead of returning an image.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * 图片：包装一个 Bitmap。createImage(int,int) 得到可绘制的图片，其余不可修改。
 */
public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 从 assets 读图，路径如 "/res/png/a.png"（去掉开头的 '/'）。
	 * @throws IOException 文件不存在或不能解码
	 */
	public static Image createImage(String name) throws IOException {
		// MIDlet.appContext must already be set, which MIDlet.onCreate does before startApp. A
		// leading slash is stripped because asset paths are relative.
		InputStream in = MIDlet.appContext.getAssets().open(
				name.startsWith("/") ? name.substring(1) : name);
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
		if (b == null)
			throw new IOException("cannot decode image " + name);
		return new Image(b);
	}

	/**
	 * @throws IllegalArgumentException 数据不能解码
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null)
			throw new IllegalArgumentException("cannot decode image data");
		return new Image(b);
	}

	/**
	 * 可绘制的图片。MIDP 规定初始为白色，这里保持 Android 的全透明：Box 把圆角面板画进
	 * 这样的缓冲再贴到界面上，白色会在四角露出白边；1x1 的占位图（没有天空层、图片出错）
	 * 也应当看不见。地图缓冲会被图块画满，不受影响。
	 */
	public static Image createImage(int width, int height) {
		return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	/** 每次返回新的 Graphics：平移 0，裁剪为整张图，黑色，默认字体 */
	public Graphics getGraphics() {
		// Each call makes a new canvas over the same bitmap, so Graphics state is not shared
		// between calls, but the drawings pile up in the bitmap.
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 每帧调用的局部刷新钩子。Bitmap 直接绘制，没有需要每帧上传或清理的东西，所以为空。
	 */
	public static void update() {
	}

	/** GraphicsGL 命令路径（不会运行）统计绘制次数用；直接绘制时无事可做 */
	void countDraw() {
	}

	/** GraphicsGL 命令路径（不会运行）标记图片被命令引用；直接绘制时无事可做 */
	void putCommands() {
	}
}
