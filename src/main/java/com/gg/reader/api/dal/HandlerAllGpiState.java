package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogAppAllGpiState;

/**
 * 全部GPI电平状态
 */
public interface HandlerAllGpiState {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogAppAllGpiState info);
}
