/*
 * Loads a bitmap font resource (a little-endian header, per-character width and offset tables for
 * the 128 ASCII codes, and 1-bit glyph bitmaps) and draws strings pixel by pixel with
 * Graphics.fillRect. loadFont builds the instance, and InitTable must run next to fill the
 * Unicode-to-GB2312 range tables that non-ASCII drawing needs. paint measures the string with
 * getStringWidth to apply the anchor. It then sends codes up to 0x7F to drawASCIIChar and converts
 * every other code through unicode2gb before drawing it from the GB bitmap with drawGBChar. The
 * shared fastBuf carries each converted code between those two steps.
 */
package com.game.engine.font;

import com.game.engine.util.T;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class FontX{
	/**
	 * The first 32-bit word of the resource must equal this value, or loadFont returns null.
	 */
	static final int FFID = 1414418246;
	static final int CHARSET_ASCII = 0;
	static final int CHARSET_GB2312 = 1;
	static final int CHARSET_GBK = 2;
	/**
	 * Picks bit j & 7 of a glyph byte, high bit first, so pixel column 0 of each byte is its most
	 * significant bit.
	 */
	static final byte[] BIT_MASK = {(byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
	                                       (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01};
	int fType;				/* file type */
	int fFileSize;			/* the size of file */
	int fVersion;			/* file version */
	int fCharacterSet;		/* support characters set */
	int fASCIISize;			/* the size of ASCII char bits */
	int fGBSize;			/* the size of GB2312 char bits */
	int fStyle;				/* font style */
	int fCharWidth, fCharHeight, fBaseLinePos;
	int[] fWidthTable;
	int[] fOffsetTable;
	byte[] fASCIIBits;
	byte[] fGBBits;
	/**
	 * Parallel arrays: range i covers Unicode codes tableStart[i] to tableEnd[i], and table[i]
	 * holds two bytes per code in that range.
	 */
	int[] tableStart,tableEnd;
	byte[][] table;
	int tableCount;
	/**
	 * unicode2gb returns this buffer itself and drawGBChar edits it in place, so a result holds
	 * only until the next conversion.
	 */
	byte[] fastBuf = new byte[2];
	
	private FontX() {
		;
	}
	
	/**
	 * Reads a count byte, then count pairs of 16-bit start and end codes, then (end - start + 1) *
	 * 2 bytes per range; for example, range 0x4E00 to 0x4E01 takes 4 bytes. Returns false on a
	 * missing resource, a short read or an IOException.
	 */
	public boolean InitTable(String tablePath){
		InputStream is = T.getResourceStream(tablePath);
		if(is != null){
			try {
				tableCount = is.read();
				tableStart = new int[tableCount];
				tableEnd = new int[tableCount];
				table = new byte[tableCount][];
				for(int i = 0; i < tableCount; i++){
					tableStart[i] = readInt16(is);
					tableEnd[i] = readInt16(is);
				}
				for(int i = 0; i < tableCount; i++){
					int len = (tableEnd[i] - tableStart[i] + 1) * 2;
					table[i] = new byte[len];
					if(is.read(table[i], 0, len) != len){
						return false;
					}
				}
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException ex1) {
						ex1.printStackTrace();
					}
				}
			}
		}
				
		return false;
	}
	
	/**
	 * Header fields are read in this fixed order and all are little-endian. Returns null for a
	 * null name, a missing resource, a wrong magic value, a short bitmap read or an IOException;
	 * the GB bitmap is read only for CHARSET_GB2312, otherwise fGBBits stays null.
	 */
	public static FontX loadFont(String file) {
		if(file == null){
			return null;
		}
		InputStream is = T.getResourceStream(file);
		if(is == null){
			return null;
		}
		
		try
		{
			FontX fx = new FontX();
			fx.fType = readInt32(is);
			if (fx.fType != FFID){
				return null;
			}
			
			fx.fFileSize = readInt32(is);
			fx.fVersion = readInt16(is);
			fx.fCharacterSet = readInt16(is);
			fx.fASCIISize = readInt32(is);
			fx.fGBSize = readInt32(is);
			fx.fStyle = readInt16(is);
			fx.fCharWidth = readInt16(is);
			fx.fCharHeight = readInt16(is);
			fx.fBaseLinePos = readInt16(is);
			
			fx.fWidthTable = new int[128];
			fx.fOffsetTable = new int[128];

			for (int i = 0; i <= 127; i++){
				fx.fWidthTable[i] = readInt16(is);
			}
			
			for (int i = 0; i <= 127; i++){
				fx.fOffsetTable[i] = readInt32(is);
			}
			
			fx.fASCIIBits = new byte[fx.fASCIISize];
			if (is.read(fx.fASCIIBits) != fx.fASCIISize){
				return null;
			}
			
			if (fx.fCharacterSet == CHARSET_GB2312){
				fx.fGBBits = new byte[fx.fGBSize];
				if (is.read(fx.fGBBits) != fx.fGBSize){
					return null;
				}
			}
			
			return fx;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException ex1) {
					ex1.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Every non-ASCII character uses the fixed fCharWidth, the same advance drawGBChar returns.
	 */
	public int getCharWidth(char ch) {
		return (ch <= 0x7f) ? fWidthTable[ch] : fCharWidth;
	}

	public int getCharHeight() {
		return fCharHeight;
	}

	public int getStringWidth(String str) {
		int width = 0;
		if( str != null ) {
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				width += (ch <= 0x7f) ? fWidthTable[ch] : fCharWidth;
			}
		}
		return width;
	}

	/**
	 * Returns the width actually drawn. Characters with no GB mapping add nothing. Anchor 0 draws
	 * from the top-left, and BASELINE is handled like VCENTER. For example, a 30 px string with
	 * HCENTER at x = 100 starts at 85.
	 */
	public int paint(String str, int x, int y, int anchor, Graphics g) {
		if( g != null && str != null ) {
			// calculate draw location with anchor support
			if (anchor != 0) {
				int width = getStringWidth(str);
				if((anchor & Graphics.RIGHT) != 0){
					x -= width;
				}
				if((anchor & Graphics.BOTTOM) != 0){
					y -= fCharHeight;
				}
				if((anchor & Graphics.HCENTER) != 0){
					x -= width >> 1;
				}
				if((anchor & Graphics.VCENTER) != 0 || (anchor & Graphics.BASELINE) != 0 ){
					y -= fCharHeight >> 1;
				}
			}
			
			int startx = x;
			int dx = x;
			int dy = y;
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				//双引号
				if(ch == 0x201C || ch==0x201D){
					ch = 34;
				}
				
				if (ch <= 0x7f) {
					dx += drawASCIIChar(g, ch, dx, dy);
				}
				else {
					byte[] code = unicode2gb(ch);
					if (code != null) {
						dx += drawGBChar(g, code, dx, dy);
					}
				}
			}
			return dx - startx;
		}
		return 0;
	}

	/**
	 * Each glyph row takes ceil(width / 8) bytes, starting at fOffsetTable[index] in fASCIIBits; a
	 * 10 px wide glyph uses 2 bytes per row.
	 */
	private int drawASCIIChar(Graphics g, char ch, int x, int y) {
		int index, width, sline;
		index = ch & 0x7f;
		width = fWidthTable[index];
		sline = (width + 0x07) >> 3;
		int dx = x;
		int dy = y;
		int spos = fOffsetTable[index];
		for (int i = 0; i < fCharHeight; i++) {
			for (int j = 0; j < width; j++) {
				if ((fASCIIBits[(j >> 3) + spos] & BIT_MASK[j & 0x07]) != 0){
					g.fillRect(dx, dy, 1, 1);
				}
				dx++;
			}
			spos += sline;
			dx = x;
			dy++;
		}
		return width;
	}

	/**
	 * Glyph index is (row - 161) * 94 + (col - 161), and each glyph takes fCharHeight * sline
	 * bytes. For example, A1 A1 gives index 0, while B0 A1 becomes row 170 after the skip, giving
	 * (170 - 161) * 94 = 846.
	 */
	private int drawGBChar(Graphics g, byte[] code, int x, int y) {
		/* 字库中不含0xAA起的6个区，索引需跳过 */
		if ((code[0] & 0xff) >= 0xaa) {
			code[0] -= 6;
		}
		int index = ((code[0] & 0xff) - 161) * 94 + ((code[1] & 0xff) - 161);
		int sline = (this.fCharWidth + 0x07) >> 3;
		int dx = x;
		int dy = y;
		int spos = index*(fCharHeight*sline);
		for (int i = 0; i < fCharHeight; i++) {
			for (int j = 0; j < fCharWidth; j++) {
				if ((fGBBits[(j >> 3) + spos] & BIT_MASK[j & 0x07]) != 0){
					g.fillRect(dx, dy, 1, 1);
				}
				dx++;
			}
			spos += sline;
			dx = x;
			dy++;
		}
		return fCharWidth;
	}
	
	/**
	 * Searches the ranges in order. The stored pair holds the low byte first and is returned high
	 * byte first. A range that gives an all-zero pair does not stop the search. Returns null when
	 * no range gives a non-zero code.
	 */
	private byte[] unicode2gb(char ch) {
		int code = ch & 0xffff;
		for (int i = 0; i < tableCount; i++) {
			if (code >= tableStart[i] && code <= tableEnd[i]) {
				int off = (code - tableStart[i]) * 2;
				fastBuf[0] = table[i][off + 1];
				fastBuf[1] = table[i][off];
				if (fastBuf[0] != 0 || fastBuf[1] != 0) {
					return fastBuf;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads a little-endian 16-bit value, so bytes 0x34 0x12 give 0x1234; it throws IOException at
	 * end of stream.
	 */
	private static int readInt16(InputStream is) throws IOException{
		int ch11 = is.read();
		int ch12 = is.read();
		if ((ch11 | ch12) < 0)
		    throw new IOException();
		return ((ch12 << 8) | ch11);
	}
	
	/**
	 * Reads a little-endian 32-bit value in the same way as readInt16.
	 */
	private static int readInt32(InputStream is) throws IOException{
		int ch11 = is.read();
		int ch12 = is.read();
		int ch13 = is.read();
		int ch14 = is.read();
		if ((ch11 | ch12 | ch13 | ch14) < 0)
		    throw new IOException();
		return ((ch14 << 24) | (ch13 << 16) | (ch12 << 8) | ch11);
	}
}
