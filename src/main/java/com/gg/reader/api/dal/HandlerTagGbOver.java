package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbOver;

/**
 * 国标GB盘存结束
 */
public interface HandlerTagGbOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseGbOver info);
}
