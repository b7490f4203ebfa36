/*
 * Decodes a tag report from the reader into an EPC hex string, an antenna number, a result and an
 * optional serial number, which the client echoes back in MsgAppTagDataReply. LogBaseGJbInfo and
 * LogBaseGbInfo reuse this decoding under their own message ids.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

/**
 * EPC标签上报
 */
public class LogBaseEpcInfo extends Message {
	private String epc;
	private Integer antId;
	// 读取结果，0 为成功
	private int result;
	// 需要确认时读写器带上的流水号，没有时为 null
	private Long replySerialNumber;

	public LogBaseEpcInfo() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseLogMid_Epc);
	}

	public String getEpc() {
		return epc;
	}

	public Integer getAntId() {
		return antId;
	}

	public int getResult() {
		return result;
	}

	public Long getReplySerialNumber() {
		return replySerialNumber;
	}

	@Override
	public void ackUnpack() {
		if (null != cData && cData.length > 0) {
			BitBuffer buffer = BitBuffer.wrap(cData);
			epc = HexUtils.bytes2HexString(getString(buffer));
			antId = buffer.getIntUnsigned(8);
			result = buffer.getIntUnsigned(8);
			// The serial is read only when at least four whole bytes remain after the result byte.
			// For example, a 20-byte payload (2-byte length 12, 12 EPC bytes, antenna, result)
			// leaves exactly 4.
			replySerialNumber = buffer.remaining() >= 4 ? buffer.getLongUnsigned(32) : null;
		}
	}
}
