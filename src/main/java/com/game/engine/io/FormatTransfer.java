/*
 * Converts between an int and four bytes, most significant first, so hBytesToInt(toHH(n)) returns
 * n.
 */
package com.game.engine.io;

/**
 * 整数与4字节数组互转，高位在前（大端），与网络帧长度和文件记录头一致。
 */
public class FormatTransfer {

	public static byte[] toHH(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}

	public static int hBytesToInt(byte[] b) {
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
	}
}
