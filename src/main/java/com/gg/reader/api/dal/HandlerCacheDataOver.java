package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.MsgAppGetCacheTagData;

/**
 * 缓存标签数据上传完成
 */
public interface HandlerCacheDataOver {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     */
    void log(String readerName, MsgAppGetCacheTagData info);
}
