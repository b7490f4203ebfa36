package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;

/**
 * EPC标签上报
 */
public interface HandlerTagEpcLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseEpcInfo info);
}
