/*
 * Sends one rule as a 4-byte packet number followed by the filter's own encoding.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 设置多条匹配规则中的一条（包号见 MultiFilterUtils）
 */
public class MsgBaseSetMultiMatchRule extends Message {
	private long packetNumber;
	private ParamEpcFilter filter;

	public MsgBaseSetMultiMatchRule() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseMid_SetMultiMatchRule);
	}

	public void setPacketNumber(long packetNumber) {
		this.packetNumber = packetNumber;
	}

	public void setFilter(ParamEpcFilter filter) {
		this.filter = filter;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putLong(packetNumber, 32);
		// With no filter, the payload is only the 4-byte packet number.
		if (filter != null) {
			filter.pack(buffer);
		}
		cData = buffer.asByteArray();
		super.pack();
	}
}
