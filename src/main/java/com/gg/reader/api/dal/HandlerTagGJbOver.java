package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGJbOver;

/**
 * 国军标GJB盘存结束
 */
public interface HandlerTagGJbOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseGJbOver info);
}
