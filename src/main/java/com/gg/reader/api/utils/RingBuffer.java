/*
 * Queues bytes in a fixed array. readPos marks the oldest byte and count how many are held, so
 * writes go to readPos + count, wrapped.
 */
package com.gg.reader.api.utils;

/**
 * 接收数据的环形缓冲区（1 MiB），调用方负责加锁。
 */
public class RingBuffer {

    private final byte[] buffer = new byte[1048576];
    private int readPos;
    private int count;

    public int getDataCount() {
        return count;
    }

    public void WriteBuffer(byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            // Positions wrap modulo the array size: with readPos at the last index and count 1,
            // the next byte lands at index 0.
            buffer[(readPos + count) % buffer.length] = data[offset + i];
            count++;
        }
    }

    /**
     * 取出最多 length 个字节，返回实际取出的字节数
     */
    public int ReadBuffer(byte[] data, int offset, int length) {
        // Returns 0 when empty. Asking for 10 bytes with 4 held copies 4 and leaves count at 0.
        int n = Math.min(length, count);
        for (int i = 0; i < n; i++) {
            data[offset + i] = buffer[readPos];
            readPos = (readPos + 1) % buffer.length;
        }
        count -= n;
        return n;
    }
}
