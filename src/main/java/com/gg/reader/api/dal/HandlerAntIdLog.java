package com.gg.reader.api.dal;

/**
 * 设备上传ID最后一张卡的天线号
 */
public interface HandlerAntIdLog {
    /**
     *
     * @param readerName 读卡器标识 可用于通信端口匹配
     * @param antId 天线号
     */
    void log(String readerName,int antId);
}
