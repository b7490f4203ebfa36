package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGJbInfo;

/**
 * 国军标GJB标签上报
 */
public interface HandlerTagGJbLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseGJbInfo info);
}
