package com.gg.reader.api.dal.communication;

import com.fazecast.jSerialComm.SerialPort;
import com.gg.reader.api.utils.GLog;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.net.Socket;

import org.hid4java.HidDevice;

/**
 * Serial transport through jSerialComm. A pool thread copies incoming bytes into ringBuffer; a
 * port that goes away is reported to the listener unless close() was called first.
 */
public class JSerialClient extends CommunicationInterface {

    private SerialPort serialPort;

    @Override
    public boolean open(String device_name, int port) {
        return false;
    }

    @Override
    public boolean open(Socket sConn) {
        return false;
    }

    @Override
    public boolean open(String device_name, int port, int timeout) {
        return false;
    }

    /**
     * @param param 串口名:波特率，比如 COM3:115200
     */
    @Override
    public boolean open(String param) {
        try {
            String[] parts = param.split(":");
            serialPort = SerialPort.getCommPort(parts[0]);
            serialPort.setComPortParameters(Integer.parseInt(parts[1].trim()), 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
            if (!serialPort.openPort()) {
                return false;
            }
            keepReceived = true;
            startReceive();
            startProcess();
            return true;
        } catch (Exception ex) {
            GLog.e("[JSerialClient]open error:" + ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean open(HidDevice hidDevice) {
        return false;
    }

    @Override
    public void close() {
        keepReceived = false;
        serialPort.closePort();
        synchronized (lockRingBuffer) {
            ringBuffer = null;
            lockRingBuffer.notifyAll();
        }
    }

    @Override
    public void send(byte[] data) {
        synchronized (this) {
            serialPort.writeBytes(data, data.length);
        }
    }


    @Override
    public int receive(byte[] buffer) {
        return 0;
    }

    @Override
    public boolean setBufferSize(int size) {
        return false;
    }

    @Override
    public void dispose() {
        close();
    }

    private void startReceive() {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[4096];
                try {
                    int n;
                    // readBytes gives -1 once the port is gone
                    while (keepReceived && (n = serialPort.readBytes(bytes, bytes.length)) >= 0) {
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
}
