package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogAppGpiStart;

/**
 * GPI触发开始
 */
public interface HandlerGpiStart {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogAppGpiStart info);
}
