package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bInfo;

/**
 * 6B标签上报
 */
public interface HandlerTag6bLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBase6bInfo info);
}
