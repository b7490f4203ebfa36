/*
 * Requests reader information and reads the serial number string out of a successful reply.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 查询读写器信息
 */
public class MsgAppGetReaderInfo extends Message {
	private String readerSerialNumber;

	public MsgAppGetReaderInfo() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppMid_GetReaderInfo);
	}

	public String getReaderSerialNumber() {
		return readerSerialNumber;
	}

	@Override
	public void ackUnpack() {
		super.ackUnpack();
		// Needs the status byte plus a 2-byte length; position(8) skips the status so that
		// getAscii starts at the length.
		if (getRtCode() == 0 && cData.length > 2) {
			BitBuffer buffer = BitBuffer.wrap(cData);
			buffer.position(8);
			readerSerialNumber = getAscii(buffer);
		}
	}
}
