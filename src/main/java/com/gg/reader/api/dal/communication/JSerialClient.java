package com.gg.reader.api.dal.communication;

import com.fazecast.jSerialComm.SerialPort;
import com.gg.reader.api.utils.GLog;

/**
 * Serial transport through jSerialComm. A pool thread copies incoming bytes into ringBuffer; a
 * port that goes away (readBytes gives -1) is reported to the listener unless close() was called
 * first.
 */
public class JSerialClient extends CommunicationInterface {

    private SerialPort serialPort;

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
            startReceive(bytes -> serialPort.readBytes(bytes, bytes.length));
            startProcess();
            return true;
        } catch (Exception ex) {
            GLog.e("[JSerialClient]open error:" + ex.getMessage());
            return false;
        }
    }

    @Override
    public void close() {
        keepReceived = false;
        serialPort.closePort();
        releaseRingBuffer();
    }

    @Override
    public void send(byte[] data) {
        synchronized (this) {
            serialPort.writeBytes(data, data.length);
        }
    }
}
