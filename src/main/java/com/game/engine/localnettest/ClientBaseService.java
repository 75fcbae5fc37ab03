/*
 * Decodes a simulated request from a byte array through one offset that each read advances, with
 * all multi-byte numbers in little-endian order. readF and readL use the same eight-byte layout,
 * and readF reinterprets the bits as an IEEE double. readS scans for a zero character instead of
 * reading a length prefix.
 */
package com.game.engine.localnettest;

import java.nio.charset.Charset;

// 客户端模拟数据
public class ClientBaseService {
    private byte[] _decrypt;
    private int _off;

    public ClientBaseService() {
    }

    // 构造函数，只需要一个字节传入数据就可以了
    public ClientBaseService(byte[] decrypt) {
        setReadData(decrypt);
    }

    public void setReadData(byte[] decrypt) {
        _decrypt = decrypt;
        _off = 0;
    }

    // 读取一个byte数组
    public byte[] readB() {
        int len = readD();
        byte result[] = new byte[len];
        System.arraycopy(_decrypt, _off, result, 0, len);
        _off += len;
        return result;
    }

    // 读取一个int值
    public int readD() {
        int result = _decrypt[_off++] & 0xff;
        result |= _decrypt[_off++] << 8 & 0xff00;
        result |= _decrypt[_off++] << 16 & 0xff0000;
        result |= _decrypt[_off++] << 24 & 0xff000000;
        return result;
    }

    // 读取一个无符号字节
    public int readC() {
        // Returns 0 to 255; unlike DataReader.readC there is no fallback, so reading past the end
        // throws.
        int result = _decrypt[_off++] & 0xff;
        return result;
    }

    // 读取两个字节组成的无符号short值
    public int readH() {
        // Kept as an int so the value stays unsigned: bytes FF FF give 65535 rather than -1.
        int result = _decrypt[_off++] & 0xff;
        result |= _decrypt[_off++] << 8 & 0xff00;
        return result;
    }

    // 读取一个double
    public double readF() {
        long value = (long) (_decrypt[_off++] & 0xff);
        value |= (long) (_decrypt[_off++] << 8 & 0xff00);
        value |= (long) (_decrypt[_off++] << 16 & 0xff0000);
        value |= ((long) _decrypt[_off++] << 24 & 0xff000000L);
        value |= ((long) _decrypt[_off++] << 32 & 0xff00000000l);
        value |= ((long) _decrypt[_off++] << 40 & 0xff0000000000l);
        value |= ((long) _decrypt[_off++] << 48 & 0xff000000000000l);
        value |= ((long) _decrypt[_off++] << 56 & 0xff00000000000000l);
        // The reassembled bits go unchanged to Double.longBitsToDouble, so bits from
        // Double.doubleToLongBits written low byte first round-trip.
        return Double.longBitsToDouble(value);
    }

    // 读取一个long值
    public long readL() {

        long result = _decrypt[_off++] & 0xff;
        result |= _decrypt[_off++] << 8 & 0xff00;
        result |= _decrypt[_off++] << 16 & 0xff0000;
        result |= ((long) _decrypt[_off++] << 24 & 0xff000000L);
        result |= ((long) _decrypt[_off++] << 32 & 0xff00000000L);
        result |= ((long) _decrypt[_off++] << 40 & 0xff0000000000L);
        result |= ((long) _decrypt[_off++] << 48 & 0xff000000000000L);
        result |= ((long) _decrypt[_off++] << 56 & 0xff00000000000000L);
        return result;
    }

    // 读取一个以0结尾的String
    public String readS() {
        String result = null;
        try {
            // Decodes everything from the offset to the end as UTF-8, then keeps only the text
            // before the first zero character.
            result = new String(_decrypt, _off, _decrypt.length - _off, "UTF-8");
            result = result.substring(0, result.indexOf(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Advances by the UTF-8 byte length of the kept text plus two; for example, "ab" moves the
        // offset by 4.
        _off += result.getBytes(Charset.forName("UTF-8")).length + 2;
        return result;
    }
}
