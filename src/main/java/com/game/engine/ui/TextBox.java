/*
 * Lays out and draws wrapped, paged text with inline colours. setString strips the %cNN% marks,
 * leaving plain text plus one colour per character. lines() wraps that text into {start, end}
 * ranges and caches them until the font, width, indent or text changes. paintText draws one page,
 * drawing each run of equal colour with a single drawString. Height is not part of the cache
 * because it only sets how many lines fit on a page.
 */
package com.game.engine.ui;

import com.page.WinStyle;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 多行文字块：按字符折行（宽 width - 2*indent，遇 '\n' 也换行），行距 font.getHeight()+2，按 height 分页。
 * 文字里的颜色标记 %cNN%…%c% 不画出来：%cNN% 之后的字用 WinStyle.getColor(NN) 的颜色，
 * %c% 回到 setColor/setDefaultColor 设的颜色。
 */
public class TextBox {

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private int width, height, indent;
	private int color;
	private String text = "";
	/** 去掉标记后的字，和每个字的颜色（-1 为默认色） */
	private String plain = "";
	private int[] colors = new int[0];
	/** 每行在 plain 里的 {起, 止} */
	private Vector<int[]> lines;

	public void setFont(Font font) {
		this.font = font;
		lines = null;
	}

	public void setWidth(int width) {
		this.width = width;
		lines = null;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBoxSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/** 每行左右各缩进 indent */
	public void setIndent(int indent) {
		this.indent = indent;
		lines = null;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/** 没有颜色标记的字的颜色 */
	public void setDefaultColor(int color) {
		this.color = color;
	}

	public String getText() {
		return text;
	}

	public void setString(String s) {
		text = s == null ? "" : s;
		StringBuffer sb = new StringBuffer();
		int[] col = new int[text.length()];
		int c = -1;
		for (int i = 0; i < text.length(); i++) {
			// Only %c, then digits, then % counts as a mark; an unclosed %c stays as text.
			// "a%c3%bc%c%d" gives plain "abcd" with colours -1, c3, c3, -1.
			if (text.startsWith("%c", i)) {
				int j = i + 2;
				while (j < text.length() && Character.isDigit(text.charAt(j))) {
					j++;
				}
				if (j < text.length() && text.charAt(j) == '%') {
					// An empty number (%c%) returns to -1, the colour set by setColor.
					c = j == i + 2 ? -1 : WinStyle.getColor(Integer.parseInt(text.substring(i + 2, j)));
					i = j;
					continue;
				}
			}
			// col is sized to the full text, which is never shorter than plain.
			col[sb.length()] = c;
			sb.append(text.charAt(i));
		}
		plain = sb.toString();
		colors = col;
		lines = null;
	}

	/** 折行 */
	private Vector<int[]> lines() {
		if (lines == null) {
			lines = new Vector<int[]>();
			int max = width - 2 * indent;
			int start = 0, w = 0;
			for (int i = 0; i < plain.length(); i++) {
				char ch = plain.charAt(i);
				if (ch == '\n') {
					lines.addElement(new int[] { start, i });
					start = i + 1;
					w = 0;
					continue;
				}
				int cw = font.charWidth(ch);
				// i > start keeps at least one character per line even if it is wider than max.
				// With max 20 and 8-pixel characters, the third character (24 > 20) starts a new
				// line.
				if (w + cw > max && i > start) {
					lines.addElement(new int[] { start, i });
					start = i;
					w = 0;
				}
				w += cw;
			}
			// Text that ends in '\n' adds no empty last line, and empty text gives 0 lines.
			if (start < plain.length()) {
				lines.addElement(new int[] { start, plain.length() });
			}
		}
		return lines;
	}

	public int getTotalLine() {
		return lines().size();
	}

	private int pitch() {
		return font.getHeight() + 2;
	}

	private int linesPerPage() {
		// With height 0 every line lands on one page.
		return height > 0 ? Math.max(1, height / pitch()) : Math.max(1, getTotalLine());
	}

	/** 最后一页的页号 */
	public int page() {
		// With 7 lines and 3 per page: (7+2)/3-1 = 2; with 0 lines the result is 0.
		return Math.max(0, (getTotalLine() + linesPerPage() - 1) / linesPerPage() - 1);
	}

	public void paintText(Graphics g, int x, int y) {
		paintText(g, x, y, 0);
	}

	/** 在 (x, y) 画第 page 页 */
	public void paintText(Graphics g, int x, int y, int page) {
		g.setFont(font);
		int per = linesPerPage();
		Vector<int[]> v = lines();
		for (int i = page * per; i < v.size() && i < (page + 1) * per; i++) {
			int[] line = v.elementAt(i);
			int px = x + indent;
			int py = y + (i - page * per) * pitch();
			// 同色的一段一起画
			for (int a = line[0], b; a < line[1]; a = b) {
				// Extends b while the colour matches, so a is the start of the next run.
				for (b = a + 1; b < line[1] && colors[b] == colors[a]; b++) {
				}
				String run = plain.substring(a, b);
				g.setColor(colors[a] == -1 ? color : colors[a]);
				g.drawString(run, px, py, Graphics.TOP | Graphics.LEFT);
				px += font.stringWidth(run);
			}
		}
	}
}
