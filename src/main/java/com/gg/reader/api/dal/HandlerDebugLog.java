/*
 * No-op hooks receiving frames as hex. GClient calls them only while its debugLog field is set.
 */
package com.gg.reader.api.dal;

/**
 * 调试日志：收发的每一帧（十六进制）和CRC校验失败的帧。默认不输出，按需重写。
 */
public class HandlerDebugLog {

    public void sendDebugLog(String msg) {
    }

    public void receiveDebugLog(String msg) {
    }

    public void crcErrorLog(String msg) {
    }
}
