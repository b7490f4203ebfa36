package com.gg.reader.api.dal;

/**
 * TCP连接断开
 */
public interface HandlerTcpDisconnected {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName);
}
