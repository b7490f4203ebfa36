/*
 * Reuses LogAppGpiStart's decoding and changes only the message id.
 */
package com.gg.reader.api.protocol.gx;

/**
 * GPI触发结束（电平变低），字段与 LogAppGpiStart 相同
 */
public class LogAppGpiOver extends LogAppGpiStart {

	public LogAppGpiOver() {
		msgType.msgId = EnumG.AppLogMid_gpiOver;
	}
}
