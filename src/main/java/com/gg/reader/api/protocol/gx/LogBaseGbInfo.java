/*
 * Reuses LogBaseEpcInfo's decoding; the parent constructor builds msgType first, so only the
 * message id is swapped here.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 国标GB标签上报，字段与 LogBaseEpcInfo 相同
 */
public class LogBaseGbInfo extends LogBaseEpcInfo {

	public LogBaseGbInfo() {
		msgType.msgId = EnumG.BaseLogMid_Gb;
	}
}
