/*
 * Reads one filter rule per exchange. pack sends the requested packet number, and ackUnpack
 * replaces it with the next one from the reply, so the same object can be resent to walk the list.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 查询一条匹配规则；应答带回下一包号和该规则，最后一条之后为 0xFFFFFFFE 且不带规则
 */
public class MsgBaseGetMultiMatchRule extends Message {
	private long packetNumber;
	private ParamEpcFilter filter;

	public MsgBaseGetMultiMatchRule() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseMid_GetMultiMatchRule);
	}

	public long getPacketNumber() {
		return packetNumber;
	}

	public void setPacketNumber(long packetNumber) {
		this.packetNumber = packetNumber;
	}

	public ParamEpcFilter getFilter() {
		return filter;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putLong(packetNumber, 32);
		cData = buffer.asByteArray();
		super.pack();
	}

	@Override
	public void ackUnpack() {
		super.ackUnpack();
		// Requires the status byte plus the 4-byte next packet number, and position(8) skips the
		// status. getLongUnsigned keeps 0xFFFFFFFE as the positive 4294967294, and when no bytes
		// follow, filter becomes null.
		if (getRtCode() == 0 && cData.length >= 5) {
			BitBuffer buffer = BitBuffer.wrap(cData);
			buffer.position(8);
			packetNumber = buffer.getLongUnsigned(32);
			filter = buffer.remaining() > 0 ? ParamEpcFilter.unpack(buffer) : null;
		}
	}
}
