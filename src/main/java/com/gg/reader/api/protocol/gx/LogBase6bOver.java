/*
 * Reuses LogBaseEpcOver's decoding and changes only the message id.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 6B盘存结束，原因与 LogBaseEpcOver 相同
 */
public class LogBase6bOver extends LogBaseEpcOver {

	public LogBase6bOver() {
		msgType.msgId = EnumG.BaseLogMid_6bOver;
	}
}
