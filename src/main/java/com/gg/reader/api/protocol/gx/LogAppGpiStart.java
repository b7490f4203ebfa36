/*
 * Decodes a GPI log whose first payload byte, read unsigned, is the port. An empty payload leaves
 * the port at 0.
 */
package com.gg.reader.api.protocol.gx;

/**
 * GPI触发开始（电平变高）
 */
public class LogAppGpiStart extends Message {
	private int gpiPort;

	public LogAppGpiStart() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppLogMid_gpi);
	}

	public int getGpiPort() {
		return gpiPort;
	}

	@Override
	public void ackUnpack() {
		if (null != cData && cData.length > 0) {
			gpiPort = cData[0] & 0xFF;
		}
	}
}
