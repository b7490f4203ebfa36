package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogAppGpiOver;

/**
 * GPI触发结束
 */
public interface HandlerGpiOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogAppGpiOver info);
}
