/*
 * A Graphics implementation that records instead of drawing. Each drawing or state call appends a
 * command object to a CanvasCommand batch, and getCommand hands that batch over and starts a fresh
 * one. Clip, colour, font and translation are also kept in fields, so the getters answer without
 * reading the batch. Commands keep their call order, so a setColor or setClip affects only the
 * commands recorded after it once the batch is replayed.
 */
package javax.microedition.lcdui;

import android.graphics.Color;

import javax.microedition.lcdui.CanvasCommand.DrawImage;
import javax.microedition.lcdui.CanvasCommand.DrawInfo;
import javax.microedition.lcdui.CanvasCommand.DrawString;
import javax.microedition.lcdui.CanvasCommand.DrawTexture;

/**
 * @see 绘制
 * */
public class GraphicsGL extends Graphics {
	/**
	 * The last clip passed to setClip, in the coordinates that were current at that call; all zero
	 * until the first setClip.
	 */
	private int clipX = 0;
	private int clipY = 0;
	private int clipW = 0;
	private int clipH = 0;
	private int color = 0;
	/**
	 * Running totals of every translate call since this object was created; getCommand does not
	 * reset them.
	 */
	private int translateX = 0;
	private int translateY = 0;
	private Font font;
	/**
	 * The batch being recorded; getCommand replaces it.
	 */
	private CanvasCommand commands = new CanvasCommand();
	
	protected GraphicsGL() {
		
	}
	
	@Override
	public int getClipHeight() {
		return clipH;
	}

	@Override
	public int getClipWidth() {
		return clipW;
	}

	@Override
	public int getClipX() {
		return clipX;
	}

	@Override
	public int getClipY() {
		return clipY;
	}
	
	/**
	 * 填充屏幕背景
	 * */
	@Override
	public void drawColor(int color) {
		DrawInfo command = commands.new DrawInfo();
		command.addDrawColor(color);
		commands.addCommand(command);
	}
	
	@Override
	public void drawImage(Image image, int x, int y, int anchor) {
		// A missing image or bitmap is rejected at record time, so the failure surfaces in the
		// caller rather than when the batch is replayed.
		if (image == null || image.getBitmap() == null)
			throw new NullPointerException();
		DrawImage command = commands.new DrawImage();
		command.addDrawImage(image, x, y, anchor);
		commands.addCommand(command);
		// countDraw is called once for each recorded draw of the image.
		image.countDraw();
	}
	
	/**
	 * 设置裁剪区域
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * */
	@Override
	public void setClip(int x, int y,int width, int height) {
		//保存坐标系
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;
		// A clip command is recorded on every call, including the one that translate makes.
		DrawInfo command = commands.new DrawInfo();
		command.addClip(x, y, width, height);
		commands.addCommand(command);
	}
	
	@Override
	public void drawRegion(Image img, int x_src, int y_src, int w, int h,
			int transform, int x, int y, int anchor) {
		if (img == null || img.getBitmap() == null)
			throw new NullPointerException();
		DrawImage command = commands.new DrawImage();
		command.addDrawRegion(img, x_src, y_src, w, h, 
				transform, x, y, anchor);
		commands.addCommand(command);
		img.countDraw();
	}
	
	@Override
	public void setColor(int r, int g, int b) {
		// Color.rgb packs the components with full alpha, and the result is recorded through
		// setColor(int).
		setColor(Color.rgb(r, g, b));
	}

	@Override
	public void setColor(int argb) {
		color=argb;
		DrawInfo command = commands.new DrawInfo();
		command.addColor(argb);
		commands.addCommand(command);
	}
	
	@Override
	public void setFont(Font font) {
		if (font == null)
			throw new NullPointerException();
		this.font = font;
		DrawInfo command = commands.new DrawInfo();
		command.addFont(font);
		commands.addCommand(command);
	}
	
	@Override
	public Font getFont() {
		// Falls back to a medium plain system font when none has been set; this records no font
		// command.
		if (font == null)
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		return font;
	}
	
	@Override
	public void drawChar(char ch, int x, int y, int anchor) {
		// A single character is recorded as a one-character string command.
		drawString(ch + "", x, y, anchor);
	}
	
	
	
	@Override
	public void drawString(String str, int x, int y, int anchor) {
		DrawString command = commands.new DrawString();
		command.addDrawString(str, x, y, anchor);
		commands.addCommand(command);
	}

	@Override
	public void drawRect(int x, int y, int width, int height){
		DrawTexture command = commands.new DrawTexture();
		command.addDrawRect(x, y, width, height);
		commands.addCommand(command);
	}
	
	@Override
	public void fillRect(int x, int y, int width, int height){
		DrawTexture command = commands.new DrawTexture();
		command.addDrawFillRect(x, y, width, height);
		commands.addCommand(command);
	}
	
	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		DrawTexture command = commands.new DrawTexture();
		command.addDrawLine(x1, y1, x2, y2);
		commands.addCommand(command);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		DrawTexture command = commands.new DrawTexture();
		command.addDrawRoundRect(x, y, width, height,
				arcWidth, arcHeight);
		commands.addCommand(command);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		DrawTexture command = commands.new DrawTexture();
		command.addDrawFillRoundRect(x, y, width, height,
				arcWidth, arcHeight);
		commands.addCommand(command);
	}

	@Override
	public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		DrawTexture command = commands.new DrawTexture();
		command.addDrawArc(x, y, width, height, startAngle, arcAngle);
		commands.addCommand(command);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		DrawTexture command = commands.new DrawTexture();
		command.addDrawFillArc(x, y, width, height, startAngle, arcAngle);
		commands.addCommand(command);
	}

	@Override
	public void translate(int x, int y) {
		// Adds to the offset and records it, then records the clip again shifted the other way so
		// it covers the same screen area: a clip at (10,10) after translate(5,5) becomes (5,5) in
		// the new coordinates.
		translateX += x;
		translateY += y;
		DrawInfo command = commands.new DrawInfo();
		command.addTranslate(x, y);
		commands.addCommand(command);
		//完成坐标系平移后需要给裁剪矩阵重新赋值，否则看到的结果是错误的
		setClip(getClipX() - x, getClipY() - y,
				getClipWidth(), getClipHeight());
	}
	
	@Override
	public int getTranslateY() {
		return translateY;
	}
	
	@Override
	public int getTranslateX() {
		return translateX;
	}
	
	@Override
	public int getColor() {
		return color;
	}

	/**
	 * Hands off the recorded batch and starts an empty one, so each frame's commands reach the
	 * renderer once and the next paint starts from nothing.
	 */
	public CanvasCommand getCommand() {
		CanvasCommand comm = commands;
		commands = new CanvasCommand();
		return comm;
	}
}
