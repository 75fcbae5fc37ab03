/*
 * Reads values in sequence from a byte array through one shared offset, _off, which every read
 * method advances by the bytes it consumes. readD, readH and readL decode little-endian, while
 * readInt and readShort decode big-endian, so the caller must pick the method that matches how
 * each field was laid out. readB and readS first read a four-byte little-endian length with readD
 * and then take that many bytes. setReadData, called directly or by the constructor, must run
 * before any read.
 */
package com.game.engine.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DataReader {
    /**
     * Source bytes, held by reference as passed in.
     */
    private byte[] _decrypt;
    private int _off;

    public DataReader() {
    }
    /**
     * Total byte count of the source, whatever the current offset.
     */
    public int getSize(){
        return _decrypt.length;
    }

    // 构造函数，加数据
    public DataReader(byte[] decrypt) {
        setReadData(decrypt);
    }

    // 加数据，设置偏移为0
    public void setReadData(byte[] decrypt) {
        _decrypt = decrypt;
        _off = 0;
    }

    // 取byte[]
    public byte[] readB() {
        // Example: bytes 03 00 00 00 41 42 43 give len 3, copy 41 42 43 and leave _off at 7.
        int len = readD(); // 从数据中取int值作为数组的长度
        byte result[] = new byte[len];
        System.arraycopy(_decrypt, _off, result, 0, len);
        _off += len;
        return result;
    }

    // 读取int值
    public int readD() {
        // Low byte first: bytes 01 02 00 00 give 0x0201 = 513; each mask stops the sign extension
        // of a negative byte from filling higher bits.
        int result = _decrypt[_off++] & 0xff;
        result |= _decrypt[_off++] << 8 & 0xff00;
        result |= _decrypt[_off++] << 16 & 0xff0000;
        result |= _decrypt[_off++] << 24 & 0xff000000;
        return result;
    }

    // 读取byte
    public int readC() {
        int result = -1;
        try {
            try {
                // The index increment happens before the bounds check, so a read past the end
                // still advances _off, and the method returns -1.
                result = _decrypt[_off++] & 0xff;
            } catch (Exception e) {
                System.out.println(" Error ReadC");
            }
        } catch (Throwable e) {
        }
        return result;
    }

    // 读取short值
    public short readH() {
        // Little-endian: bytes FF 7F give 0x7FFF, and bytes 00 80 give -32768 after the cast to
        // short.
        short result = (short) ((_decrypt[_off++] & 0xff) | (_decrypt[_off++] << 8 & 0xff00));
        return result;
    }

    // 读取long
    public long readL() {

        long result = _decrypt[_off++] & 0xff;
        result |= _decrypt[_off++] << 8 & 0xff00;
        result |= _decrypt[_off++] << 16 & 0xff0000;
        // From here on, the cast to long and the long masks are needed, because an int mask of
        // 0xff000000 would sign-extend and an int shift of 32 or more would wrap.
        result |= (long) _decrypt[_off++] << 24 & 0xff000000l;
        result |= (long) _decrypt[_off++] << 32 & 0xff00000000l;
        result |= (long) _decrypt[_off++] << 40 & 0xff0000000000l;
        result |= (long) _decrypt[_off++] << 48 & 0xff000000000000l;
        result |= (long) _decrypt[_off++] << 56 & 0xff00000000000000l;
        return result;
    }

    // 读取string
    public String readS() {
        String result = null;
        int len = readD(); // 从数据中读取要取的String长度
        try {
            byte[] temp = new byte[len];
            System.arraycopy(_decrypt, _off, temp, 0, len);
            result = getUTFStr(temp);
        } catch (Exception e) {
            System.out.println("Data Reader readS is null!======================");
        }
        // Also skips two bytes past the string data, so the expected layout is length, string
        // bytes, then two more bytes; the offset moves even when decoding failed and result is
        // null.
        _off += len + 2; // 增加的是长度
        return result;
    }

    // 在前面补上两个字节的长度，再用DataInputStream.readUTF解码
    private String getUTFStr(byte[] utfbytes) {
        // readUTF expects a two-byte big-endian length before the modified UTF-8 data, so that
        // header is built here; an IOException from decoding yields null.
        int rdlen = utfbytes.length;

        byte[] abyte2 = new byte[rdlen + 2];
        abyte2[0] = (byte) (rdlen >> 8);
        abyte2[1] = (byte) rdlen;
        System.arraycopy(utfbytes, 0, abyte2, 2, rdlen);
        String s = null;
        try {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte2);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            s = datainputstream.readUTF();
        } catch (IOException ioexception) {
        }
        return s;
    }

    // 读取byte
    public byte readByte() {
        byte result = _decrypt[_off++];
        return result;
    }

    // 读取int
    public int readInt() {
        // Big-endian, unlike readD: the same bytes 01 02 00 00 give 0x01020000.
        int result = _decrypt[_off++] << 24 & 0xff000000;
        result |= _decrypt[_off++] << 16 & 0xff0000;
        result |= _decrypt[_off++] << 8 & 0xff00;
        result |= _decrypt[_off++] & 0xff;
        return result;
    }

    // 读取short
    public short readShort() {
        short result = (short) (_decrypt[_off++] << 8 & 0xff00);
        result |= _decrypt[_off++] & 0xff;
        return result;
    }

    // 复制流
    public DataReader copyDataReader() {
        // The copy shares the same array but starts at offset 0, not at this reader's current
        // position.
        DataReader dr = new DataReader(_decrypt);
        return dr;
    }

    public int getoff() {
        return _off;
    }
    public void setoff(int _off) {
        this._off = _off;
    }
}
