/*
 * Acknowledges a tag report by sending back its serial number as the whole payload.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 标签数据确认：回送标签上报中的流水号，读写器不应答
 */
public class MsgAppTagDataReply extends Message {
	private Long serialNumber;

	public MsgAppTagDataReply() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppMid_TagDataReply);
	}

	public void setSerialNumber(Long serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		// The serial is written as 4 bytes, so serial 1 gives 00000001. serialNumber must be set,
		// since a null Long cannot be unboxed here.
		buffer.putLong(serialNumber, 32);
		cData = buffer.asByteArray();
		super.pack();
	}
}
