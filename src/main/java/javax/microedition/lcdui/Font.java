package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * 字体：所有字体共用一个 Typeface，只按像素大小（800x480 逻辑坐标）区分，用 Paint 测量。
 * 不需要 Context，所以可以在静态初始化里创建。同一大小只创建一个实例。
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_LARGE = 16;

	/** 所有字体共用的字形（CanvasCommand 也读它） */
	static Typeface typeface = Typeface.DEFAULT;

	private static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

	private final int size;
	/** 只用来测量；游戏线程都会测量，所以测量方法加锁 */
	private final Paint paint = new Paint();

	private Font(int size) {
		this.size = size;
		paint.setTypeface(typeface);
		paint.setTextSize(size);
	}

	/**
	 * MIDP 取字体：face 与 style 不区分，SMALL/MEDIUM/LARGE 对应 16/20/24 像素。
	 */
	public static Font getFont(int face, int style, int size) {
		return getFont(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20);
	}

	/**
	 * 非 MIDP：按像素大小取字体。
	 */
	public static synchronized Font getFont(int pixelSize) {
		Font f = fonts.get(pixelSize);
		if (f == null) {
			f = new Font(pixelSize);
			fonts.put(pixelSize, f);
		}
		return f;
	}

	/** 字号（像素），即 Paint.setTextSize 的值 */
	int getFont_size() {
		return size;
	}

	/**
	 * 行高：字号加 2。Graphics.drawString 的 TOP 锚点把这一行放在 y..y+getHeight()
	 * （与 CanvasCommand.DrawString 一样：基线 = y + 2 + 字号 - descent）。
	 */
	public int getHeight() {
		return size + 2;
	}

	public synchronized int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public synchronized int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}
}
