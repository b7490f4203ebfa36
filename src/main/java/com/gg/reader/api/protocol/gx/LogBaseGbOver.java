/*
 * Reuses LogBaseEpcOver's parsing; the parent constructor builds msgType first, so only the
 * message id is swapped here.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 国标GB盘存结束，原因与 LogBaseEpcOver 相同
 */
public class LogBaseGbOver extends LogBaseEpcOver {

	public LogBaseGbOver() {
		msgType.msgId = EnumG.BaseLogMid_GbOver;
	}
}
