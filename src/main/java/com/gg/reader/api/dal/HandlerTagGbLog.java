package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbInfo;

/**
 * 国标GB标签上报
 */
public interface HandlerTagGbLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseGbInfo info);
}
