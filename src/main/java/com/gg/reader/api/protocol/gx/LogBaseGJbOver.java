/*
 * Reuses LogBaseEpcOver's parsing; the parent constructor builds msgType first, so only the
 * message id is swapped here.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 国军标GJB盘存结束，原因与 LogBaseEpcOver 相同
 */
public class LogBaseGJbOver extends LogBaseEpcOver {

	public LogBaseGJbOver() {
		msgType.msgId = EnumG.BaseLogMid_GJbOver;
	}
}
