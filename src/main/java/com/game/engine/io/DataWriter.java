/*
 * Builds outgoing packet bytes in one growing ByteArrayOutputStream, and getBytes or getContent
 * copies out everything written so far. Numbers are written low byte first. Strings and byte
 * arrays are written as a 4-byte length followed by their bytes. toHH is the one big-endian
 * exception and hands off to FormatTransfer.
 */
package com.game.engine.io;

import java.io.ByteArrayOutputStream;

/**
 * 客户端发包的写入器：与 DataReader 读取的格式相同（小端数字，字符串为长度+UTF-8+两个0）。
 */
public class DataWriter {
    ByteArrayOutputStream _bao;

    public DataWriter() {
        this._bao = new ByteArrayOutputStream();
    }

    /**
     * 写入一个整数
     *
     */
    public void writeD(int value) {
        this._bao.write(value & 0xff);
        // Shift binds tighter than &, so each line masks one shifted byte; writeD(0x12345678)
        // appends 78 56 34 12.
        this._bao.write(value >> 8 & 0xff);
        this._bao.write(value >> 16 & 0xff);
        this._bao.write(value >> 24 & 0xff);
    }

    /**
     * 写入一个16位的整数
     *
     */
    public void writeH(int value) {
        // Only the low 16 bits are kept: writeH(0x1234) gives 34 12, and writeH(-1) gives ff ff.
        this._bao.write(value & 0xff);
        this._bao.write(value >> 8 & 0xff);
    }

    /**
     * 写入一个8位的整数
     *
     */
    public void writeC(int value) {
        this._bao.write(value & 0xff);
    }

    /**
     * 写入一个字符串，在前面加上长度，末尾补两个0
     *
     */
    public void writeS(String text) {
        try {
            // A null text is written as length 0; writeS("ab") gives 02 00 00 00 61 62 00 00.
            byte[] b = text == null ? new byte[0] : text.getBytes("UTF-8");
            writeD(b.length);
            this._bao.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two zero bytes are appended even when encoding threw, so the packet can then lack
        // its length and body.
        this._bao.write(0);
        this._bao.write(0);
    }

    /**
     * 写入一个图片的字节集
     * 
     */
    public void writeB(byte[] image) {
        try {
            // A null array is written as a bare length of 0, with no trailing zeros, unlike
            // writeS.
            byte[] b = image == null ? new byte[0] : image;
            writeD(b.length);
            this._bao.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入一个double数字
     * 
     */
    public void writeF(double src) {
        // The IEEE 754 bit pattern is written as eight little-endian bytes.
        writeL(Double.doubleToLongBits(src));
    }

    /**
     * 写入一个长数字
     *
     */

    public void writeL(long value) {
        this._bao.write((int) (value & 0xff));
        this._bao.write((int) (value >> 8 & 0xff));
        this._bao.write((int) (value >> 16 & 0xff));
        this._bao.write((int) (value >> 24 & 0xff));
        // The sign fill from >> on negatives is discarded by the 0xff mask.
        this._bao.write((int) (value >> 32 & 0xff));
        this._bao.write((int) (value >> 40 & 0xff));
        this._bao.write((int) (value >> 48 & 0xff));
        this._bao.write((int) (value >> 56 & 0xff));
    }

    // 获取所有的字节
    public byte[] getBytes() {
        return this._bao.toByteArray();
    }

    public byte[] getContent() {
        return getBytes();
    }

    // 4字节高位在前
    public static byte[] toHH(int n) {
        return FormatTransfer.toHH(n);
    }
}
