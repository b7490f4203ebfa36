/*
 * Base class for byte transports. A subclass's open starts a receive thread with startReceive and
 * a processing thread with startProcess, and the two meet on lockRingBuffer. The writer waits
 * while a write would push the buffer past 1048576 bytes, and the processor waits while it is
 * empty. releaseRingBuffer nulls the buffer to end both threads. Frames are located by their 0x5A
 * marker and validated by header shape, declared length and CRC-16 before reaching listener.
 * listener must be set before open, because both threads call it without a null check.
 */
package com.gg.reader.api.dal.communication;

import com.gg.reader.api.dal.HandlerUsbHidEvent;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.MsgType;
import com.gg.reader.api.utils.RingBuffer;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.net.Socket;
import java.util.Arrays;

import org.hid4java.HidDevice;

/**
 * 通信方式的基类。接收线程把收到的字节写入 ringBuffer，startProcess 的处理线程从中拆出帧，
 * 校验CRC后交给 listener。
 */
public abstract class CommunicationInterface {

    /**
     * 上层（GClient）接收帧和连接事件
     */
    public interface Listener {
        void received(Message msg, byte[] frame);

        void crcError(byte[] frame);

        void disconnected();
    }

    public Listener listener;
    public HandlerUsbHidEvent onUsbHidRemoved;
    /**
     * When true, send sets mt_13 and copies rs485Address into each message before packing it.
     */
    public boolean isRs485;
    public int rs485Address;
    /**
     * Cleared by close before the stream shuts, so the receive thread can tell a deliberate close
     * from a lost connection.
     */
    protected volatile boolean keepReceived;
    protected final Object lockRingBuffer = new Object();
    /**
     * Set to null only by releaseRingBuffer, which marks the transport as closed for both threads.
     */
    protected RingBuffer ringBuffer = new RingBuffer();

    public int getRs485Address() {
        return rs485Address;
    }

    public boolean open(String device_name, int port) {
        return false;
    }

    public boolean open(Socket sConn) {
        return false;
    }

    public boolean open(String device_name, int port, int timeout) {
        return false;
    }

    public boolean open(String param) {
        return false;
    }

    public boolean open(HidDevice hidDevice) {
        return false;
    }

    public abstract void close();

    public abstract void send(byte[] data);

    /**
     * 打包并发送消息
     */
    public void send(Message msg) {
        if (isRs485) {
            msg.msgType.mt_13 = "1";
            msg.rs485Address = getRs485Address();
        }
        // pack fills the frame fields before toBytes serializes the message for the wire.
        msg.pack();
        send(msg.toBytes(isRs485));
    }

    public int receive(byte[] buffer) {
        return 0;
    }

    public boolean setBufferSize(int size) {
        return false;
    }

    public void dispose() {
    }

    /**
     * 读取来源：返回读到的字节数，-1 表示连接已断开
     */
    protected interface Source {
        int read(byte[] buffer) throws Exception;
    }

    /**
     * 接收线程：来源断开时，若不是 close() 引起的，通知 listener
     */
    protected void startReceive(final Source source) {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                // Each read of up to 4096 bytes is copied into the ring buffer in full.
                byte[] bytes = new byte[4096];
                try {
                    int n;
                    // A read of 0 keeps the loop going. Only a negative count, an exception or a
                    // cleared keepReceived ends it.
                    while (keepReceived && (n = source.read(bytes)) >= 0) {
                        writeRingBuffer(bytes, n);
                    }
                } catch (Exception ignored) {
                }
                if (keepReceived) {
                    listener.disconnected();
                }
            }
        });
    }

    /**
     * 关闭时释放缓冲区，处理线程随之结束
     */
    protected void releaseRingBuffer() {
        // keepReceived is cleared first so the receive thread exits without reporting. notifyAll
        // wakes both a writer blocked on a full buffer and the processor waiting for data.
        keepReceived = false;
        synchronized (lockRingBuffer) {
            ringBuffer = null;
            lockRingBuffer.notifyAll();
        }
    }

    /**
     * 接收线程写入数据，缓冲区满时等待处理线程取走
     */
    protected void writeRingBuffer(byte[] data, int length) throws InterruptedException {
        synchronized (lockRingBuffer) {
            // Example: with 1,046,000 bytes buffered, a 4096-byte write would exceed 1048576, so
            // it waits. The processor's notifyAll after each read wakes it, and the 10 s bound
            // only forces a recheck.
            while (ringBuffer != null && length + ringBuffer.getDataCount() > 1048576) {
                lockRingBuffer.wait(10000);
            }
            // Once the buffer has been released, incoming data is discarded.
            if (ringBuffer != null) {
                ringBuffer.WriteBuffer(data, 0, length);
                lockRingBuffer.notifyAll();
            }
        }
    }

    /**
     * 处理线程：ringBuffer 被置为 null（连接关闭）时结束
     */
    public void startProcess() {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                // data carries unparsed bytes between passes, such as a frame split across two
                // reads.
                byte[] data = new byte[0];
                byte[] chunk = new byte[65536];
                try {
                    while (true) {
                        int n;
                        synchronized (lockRingBuffer) {
                            if (ringBuffer == null) {
                                return;
                            }
                            // Up to 64 KiB is taken per pass. The notifyAll after a non-empty read
                            // lets a blocked writer continue.
                            n = ringBuffer.ReadBuffer(chunk, 0, chunk.length);
                            if (n == 0) {
                                // Waits without a timeout, relying on a write or releaseRingBuffer
                                // to wake it.
                                lockRingBuffer.wait();
                                continue;
                            }
                            lockRingBuffer.notifyAll();
                        }
                        // The chunk is appended to the carry-over, then only the bytes parse did
                        // not consume are kept.
                        data = Arrays.copyOf(data, data.length + n);
                        System.arraycopy(chunk, 0, data, data.length - n, n);
                        data = Arrays.copyOfRange(data, parse(data), data.length);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    /**
     * 从 data 中拆出完整的帧，返回已处理的字节数。0x5A 之前的字节（如USB HID的补零）被跳过。
     */
    private int parse(byte[] data) {
        // i is the scan position. Bytes before i count as consumed on every return, and bytes from
        // i on are kept for the next call.
        int i = 0;
        while (true) {
            while (i < data.length && data[i] != 0x5A) {
                i++;
            }
            // Fewer than 7 bytes from the marker cannot hold even the shortest header, so the rest
            // waits for more data.
            if (data.length - i < 7) {
                return i;
            }
            // The control word is the big-endian 32 bits following 0x5A.
            int control = (data[i + 1] & 0xFF) << 24 | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 8 | data[i + 4] & 0xFF;
            if (control >>> 14 != 0) {
                // 14-31位必须为0，不是帧头
                i++;
                continue;
            }
            // Bit 13 adds an RS485 address byte. The header is 0x5A, 4 control bytes, the optional
            // address and a 2-byte length, so it is 7 or 8 bytes.
            int head = 7 + (control >> 13 & 1);
            if (data.length - i < head) {
                return i;
            }
            // The length is the last two header bytes, and the frame is header + payload + 2 CRC
            // bytes. Example: no address bit and length 0x0003 give 7 + 3 + 2 = 12 bytes.
            int length = (data[i + head - 2] & 0xFF) << 8 | data[i + head - 1] & 0xFF;
            int total = head + length + 2;
            if (data.length - i < total) {
                return i;
            }
            byte[] frame = Arrays.copyOfRange(data, i, i + total);
            // i moves past the frame before the CRC check, so a frame with a bad CRC is dropped
            // rather than rescanned.
            i += total;
            int crc = (frame[total - 2] & 0xFF) << 8 | frame[total - 1] & 0xFF;
            // The CRC covers the total - 3 bytes after the 0x5A marker, up to but not including
            // the two CRC bytes.
            if (Message.crc16(frame, 1, total - 3) != crc) {
                listener.crcError(frame);
                continue;
            }
            Message msg = new Message();
            msg.msgType = new MsgType(control);
            // When present, the address is frame[5], right after the control word.
            msg.rs485Address = head == 8 ? frame[5] & 0xFF : 0;
            msg.cData = Arrays.copyOfRange(frame, head, head + length);
            msg.dataLen = length;
            listener.received(msg, frame);
        }
    }
}
