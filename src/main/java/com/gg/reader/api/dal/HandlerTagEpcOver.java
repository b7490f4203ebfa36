package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcOver;

/**
 * EPC盘存结束
 */
public interface HandlerTagEpcOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseEpcOver info);
}
