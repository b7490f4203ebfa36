/*
 * Reads and writes bit fields most significant bit first, tracking a bit position and a bit limit.
 * Writing extends the limit and grows the array, and reading is bounded by the limit.
 */
package com.gg.reader.api.utils;

import java.util.Arrays;

/**
 * 按位读写的大端缓冲区，协议字段的打包和解包都用它。
 */
public class BitBuffer {

    private byte[] data;
    private int bitPos;
    private int bitLimit;

    private BitBuffer(byte[] data, int bitLimit) {
        this.data = data;
        this.bitLimit = bitLimit;
    }

    public static BitBuffer allocateDynamic() {
        // Starts with 16 zero bytes and limit 0; putLong doubles the array as needed.
        return new BitBuffer(new byte[16], 0);
    }

    public static BitBuffer wrap(byte[] bytes) {
        return new BitBuffer(bytes, bytes.length * 8);
    }

    public void position(int bitPosition) {
        this.bitPos = bitPosition;
    }

    /**
     * 剩余可读的字节数
     */
    public int remaining() {
        // Counts whole bytes only, so 12 bits left gives 1.
        return (bitLimit - bitPos) / 8;
    }

    public void putInt(int value, int bits) {
        // Negative values write their two's-complement low bits, so -5 in 8 bits gives 0xFB.
        putLong(value, bits);
    }

    public void putLong(long value, int bits) {
        // Each bit is set or cleared explicitly, so writing again after position() overwrites the
        // old bits. The limit never shrinks.
        for (int i = bits - 1; i >= 0; i--) {
            if (bitPos / 8 >= data.length) {
                data = Arrays.copyOf(data, data.length * 2);
            }
            int mask = 0x80 >>> (bitPos % 8);
            data[bitPos / 8] = (byte) (((value >>> i) & 1) == 1 ? data[bitPos / 8] | mask : data[bitPos / 8] & ~mask);
            bitPos++;
        }
        bitLimit = Math.max(bitLimit, bitPos);
    }

    public void putBytes(byte[] bytes) {
        for (byte b : bytes) {
            putInt(b & 0xFF, 8);
        }
    }

    public long getLongUnsigned(int bits) {
        // The check comes before any bit is read, so a failed read leaves the position unchanged.
        if (bitPos + bits > bitLimit) {
            throw new IndexOutOfBoundsException("BitBuffer: " + bits + " bits past the end");
        }
        long v = 0;
        for (int i = 0; i < bits; i++, bitPos++) {
            v = (v << 1) | ((data[bitPos / 8] >>> (7 - bitPos % 8)) & 1);
        }
        return v;
    }

    public int getIntUnsigned(int bits) {
        // The cast keeps the low 32 bits, so a 32-bit field of 0x80000000 or more comes back
        // negative. The 32-bit reads in the protocol classes use getLongUnsigned.
        return (int) getLongUnsigned(bits);
    }

    /**
     * 有符号读取，最高位为符号位
     */
    public int getInt(int bits) {
        long v = getLongUnsigned(bits);
        // Shifting the field to the top of the long and back spreads its top bit, so 8 bits of
        // 0xFB give -5.
        return (int) (v << (64 - bits) >> (64 - bits));
    }

    public byte[] getBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) getIntUnsigned(8);
        }
        return bytes;
    }

    public byte[] asByteArray() {
        // Rounds the limit up to whole bytes (12 bits gives 2 bytes) and returns a copy.
        return Arrays.copyOf(data, (bitLimit + 7) / 8);
    }
}
