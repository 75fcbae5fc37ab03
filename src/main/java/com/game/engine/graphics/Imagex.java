package com.game.engine.graphics;

import com.game.engine.debug.GameErrorException;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片切片系统，此类不负责图片读取。
 *
 */
public class Imagex {
	Image src;
	int w, h;
	int seqLenW, seqLenH;
	int curFrame;
	int[][] seqMap;
	protected int[] rawLocx, rawLocy;
	private static final int ANCHOR = Graphics.LEFT | Graphics.TOP;
	
	//Ensure you had call only Imagex.createImagex() to create this object,
	//rather than create it directly by new()
	private Imagex(){}
	
	/**
	 * rx,ry: source X, Y in source image
	 * rw,rh: source width, height in source image
	 * framew, frameh: frame dimension sliced from the source region
	 */
	public static Imagex createImagex(Image src, int rx, int ry, int rw,
			int rh, int framew, int frameh) {
		int imw = src.getWidth();
		int imh = src.getHeight();
		if( rx<0 || ry<0 ) {
			throw new GameErrorException("Imagex.createImagex ry or rx set error ry=" + ry + " rx=" + rx);
		}
		// The region must lie inside the image and split into whole frames.
		if( rw<=0 || rh<=0 || rx+rw>imw || ry+rh>imh ) {
			throw new GameErrorException("Imagex.createImagex rw or rh set error rw=" + rw + " rh=" + rh);
		}
		if( framew <= 0 || frameh <= 0 ) {
			throw new GameErrorException("Imagex.createImagex framew or frameh set error framew=" + framew + " frameh=" + frameh);
		}
		if( rw % framew != 0 || rh % frameh != 0 ) {
			throw new GameErrorException("Imagex.createImagex rw % framew != 0 || rh % frameh != 0 ");
		}
		
		Imagex im = new Imagex();
		im.src = src; // no need to call createImage, since it already is
		im.w = framew;
		im.h = frameh;

		int horiGrids = rw / framew;
		int vertGrids = rh / frameh;
		int size = horiGrids * vertGrids;
		im.rawLocx = new int[size];
		im.rawLocy = new int[size];
		// Frames are stored row-major as row*horiGrids + column. A 176x48 region with 16x16 frames
		// gives 33 frames, and column 2 of row 1 is index 13 at (rx+32, ry+16).
		for( int i= vertGrids -1; i >=0; i-- )
			for( int j= horiGrids -1; j >=0; j-- ){
				int idx = i*horiGrids + j;
				im.rawLocx[idx] = framew*j + rx;
				im.rawLocy[idx] = frameh*i + ry;
		}
		im.seqLenW = horiGrids;
		im.seqLenH = vertGrids;

		return im;
	}

	public int getFrame() {
		return curFrame;
	}

	public int getFrameSequenceLength() {
		return seqLenW * seqLenH;
	}
	
	public int getRawFrameCount(){
		return rawLocx.length;
	}

	/**
	 * Wraps to 0 after the last frame; prevFrame wraps the other way.
	 */
	public void nextFrame() {
		curFrame ++;
		if( curFrame >= seqLenW * seqLenH )
			curFrame = 0;
	}
	
	public void prevFrame() {
		curFrame--;
		if( curFrame < 0 )
			curFrame = seqLenW * seqLenH - 1;
	}

	public void setFrame(int sequenceIndex) {
		this.curFrame = sequenceIndex;
	}

	/**
	 * sets a custom frame sequence, only needed
	 * to adjust the animation order
	 */
	public void setFrameSequence(int[] sequence) {
		seqLenW = sequence.length;
		seqLenH = 1;
		seqMap = null;
		
		seqMap = new int[1][seqLenW]; //use two-Dim map here
		for (int i = 0; i < seqLenW; i++) {
			seqMap[0][i] = sequence[i];
		}
	}

	public void setFrameSequence(int[][] sequence) {
		seqLenH = sequence.length;
		seqLenW = sequence[0].length;
		seqMap = new int[seqLenH][seqLenW];
		for (int i = 0; i < seqLenH; i++)
			for (int j = 0; j < seqLenW; j++)
				seqMap[i][j] = sequence[i][j];
	}

	/**
	 * simple draw for animation
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		drawFrame(g, curFrame, x, y, anchor);
	}

	/**
	 * dont affect curFrame
	 * @param frame index starting from 0, should be in [0,seqLenW*seqLenH-1]
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		// framey 1 makes frame a flat index when there is no sequence map.
		drawFrame(g, frame, 1, x, y, anchor);
	}
	
	/**
	 * @param framex index starting from 0, should be in [0,seqLenW-1]
	 * @param framey index starting from 1, should be in [1,seqLenH]
	 */
	public void drawFrame(Graphics g, int framex, int framey, int x, int y, int anchor) {
		// HCENTER wins over RIGHT and VCENTER over BOTTOM; BASELINE has no effect.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= h;
		}
		
		int index;
		// With no map, framey is a 1-based row: framex 2, framey 2, seqLenW 11 gives 13.
		if( seqMap == null )
			index = framex + (framey-1)*seqLenW;
		else{
			index = seqMap[framey-1][framex];
		}
		
		// The anchor is already applied above, so the region is drawn from its top-left.
		g.drawRegion(src, this.rawLocx[index], this.rawLocy[index], w, h, 0, x, y,ANCHOR);
	}
}
