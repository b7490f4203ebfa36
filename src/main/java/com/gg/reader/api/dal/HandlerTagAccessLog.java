package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseAccessInfo;

/**
 * 盘存并访问的标签上报
 */
public interface HandlerTagAccessLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, LogBaseAccessInfo info);
}
