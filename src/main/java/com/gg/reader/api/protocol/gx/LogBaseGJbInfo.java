/*
 * Reuses LogBaseEpcInfo's decoding; the parent constructor builds msgType first, so only the
 * message id is swapped here.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 国军标GJB标签上报，字段与 LogBaseEpcInfo 相同
 */
public class LogBaseGJbInfo extends LogBaseEpcInfo {

	public LogBaseGJbInfo() {
		msgType.msgId = EnumG.BaseLogMid_GJb;
	}
}
