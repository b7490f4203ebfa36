package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bOver;

/**
 * 6B盘存结束
 */
public interface HandlerTag6bOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBase6bOver info);
}
