/*
 * Animates a row of frames sliced from one image. Each str entry picks a column, and the move
 * stages pick the image row and when to switch. Each paint call rebuilds an Imagex from
 * imgxAtributes and draws the columns left to right. It raises the row 4 px at most once per 100
 * ms, advances stages by elapsed time, and marks the animation over after the last stage.
 * getPaintShade creates an instance, and setStr, setMove and setPosition configure it before
 * painting.
 */
package com.game.engine.graphics;

import com.game.engine.util.T;
import com.util.CommonTool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PaintShade {
	private Image img = null;
	private String imgString;
	private int str[];// 显示内容，对应图片中的列
	/**
	 * Pairs of {1-based image row, running total of milliseconds} for each stage, as setMove
	 * stores them.
	 */
	private int move[][] = { { 3, 200 }, { 2, 500 }, { 1, 1200 }, { 2, 1350 },
			{ 3, 1440 } };// 各阶段所用的图片行和显示时间

	private int stage = 0;// 动画阶段
	private boolean isOver = false;
	private int position[] = new int[2];// 位置
	/**
	 * Holds {rx, ry, rw, rh, framew, frameh} for Imagex.createImagex.
	 */
	private int imgxAtributes[] = new int[6];// image切片属性
	private long beforeMoveTime = 0;
	private long beforeUpTime = 0;

	public int[] getPosition() {
		return position;
	}

	public void setPosition(int x, int y) {
		this.position[0] = x;
		this.position[1] = y;
	}

	public static PaintShade getPaintShade(String imgName, int[] attribute) {
		Image img = CommonTool.createImage(imgName);
		PaintShade ps = null;
		// Returns null if the image fails to load or attribute has fewer than six entries.
		if (img != null && attribute.length >= 6) {
			ps = new PaintShade();
			ps.setImgxAtributes(attribute);
			ps.setImg(img);
		}
		return ps;
	}
	
	/**
	 * Frames are image width divided by imgStr's length wide and a third of the height tall; a
	 * 120x48 image with ten characters gives 12x16 frames in three rows.
	 */
	public static PaintShade getPaintShade(String imgName, String imgStr ) {
		Image img = CommonTool.createImage(imgName);
		PaintShade ps = null;
		if ( img != null ) {
			ps = new PaintShade();
			ps.imgString = imgStr;
			int attrs[]  = new int[6];
			attrs[0] = 0;
			attrs[1] = 0;
			attrs[2] = img.getWidth();
			attrs[3] = img.getHeight();
			attrs[4] = img.getWidth() / imgStr.length();
			attrs[5] = img.getHeight() / 3;
			ps.setImgxAtributes( attrs );
			ps.setImg(img);
		}
		return ps;
	}

	public void setImg(Image img) {
		this.img = img;
	}

	private void setImgxAtributes(int[] att) {
		for (int i = 0; i < imgxAtributes.length; i++) {
			imgxAtributes[i] = att[i];
		}
	}

	public void setStr(int str[]) {
		this.str = null;
		this.str = new int[str.length];
		for (int i = 0; i < str.length; i++)
			this.str[i] = str[i];
	}
	
	/**
	 * 串字符转换为int数组str[]
	 * @param string
	 * @return
	 */
	public boolean setStr( String string ) {
		if( !T.WordNull(imgString) ) {
			this.str = null;
			int tmpstr[] = new int[string.length()];//临时容器
			int len = 0;
			//读取
			for( int i = 0; i < string.length(); i ++ ) {
				char ch = string.charAt(i);
				for( int j =0; j < imgString.length(); j ++ ) {
					if( ch == imgString.charAt(j) ) {
						tmpstr[len++] = j;
						break;
					}
				}
			}
			//赋值
			this.str = new int[len];
			for( int i = 0; i < len; i ++ ) {
				str[i] = tmpstr[i];
			}
			return true;
		}
		return false;
	}

	/**
	 * Copies the rows and turns the second column into running totals, so {{3,4},{3,4},{2,4}}
	 * becomes {{3,4},{3,8},{2,12}}.
	 */
	public void setMove(int[][] move) {
		this.move = new int[move.length][move[0].length];
		int i = 0;
		for (i = 0; i < Math.min(move.length, this.move.length); i++) {
			this.move[i][0] = move[i][0];
			this.move[i][1] = move[i][1];
		}
		for (; i < this.move.length; i++) {
			this.move[i][1] = 0;
		}

		for (i = 1; i < this.move.length; i++) {
			this.move[i][1] += this.move[i - 1][1];
		}
	}

	public boolean isMoveOver() {
		return isOver;
	}

	public void paint(Graphics g) {

		// Once every stage has passed, this and every later call draw nothing.
		if (stage > move.length - 1)
			isOver = true;
		if (isMoveOver() || str == null)
			return;

		Imagex imgx = Imagex.createImagex(img, imgxAtributes[0],
				imgxAtributes[1], imgxAtributes[2], imgxAtributes[3],
				imgxAtributes[4], imgxAtributes[5]);
		int out = move[stage][0];
		// A row of -1 reuses the previous stage's row.
		if (out == -1)
			out = move[stage - 1][0];

		// The rise is tied to the clock, not to the frame rate.
		if (System.currentTimeMillis() - beforeUpTime > 100) {
			beforeUpTime = System.currentTimeMillis();
			position[1] -= 4;
		}
		for (int i = 0; i < str.length; i++) {

			imgx.drawFrame(g, str[i], out, i * imgxAtributes[4] + position[0],
					position[1], Graphics.TOP | Graphics.LEFT);
		}

		// The stage timer starts at the first frame drawn.
		if (beforeMoveTime == 0)
			beforeMoveTime = System.currentTimeMillis();
		// A stage lasts its total minus the previous total. Since the timer resets at each step,
		// one call passes at most one stage with a non-zero length.
		while (stage < move.length) {
			if (System.currentTimeMillis() - beforeMoveTime >= move[stage][1]
					- (stage > 0 ? move[stage - 1][1] : 0)) {
				stage++;
				beforeMoveTime = System.currentTimeMillis();
			} else {
				break;
			}
		}
	}	

	public void close() {
		img = null;
	}

}
