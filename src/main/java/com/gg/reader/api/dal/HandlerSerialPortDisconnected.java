package com.gg.reader.api.dal;

/**
 * 串口通信断开
 */
public interface HandlerSerialPortDisconnected {
    /**
     *
     * @param portName 串口名称， 比如 com1.
     */
    void log(String portName);
}
