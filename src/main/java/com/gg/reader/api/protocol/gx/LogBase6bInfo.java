/*
 * Decodes a 6B tag report in order: the TID field read by getString, converted to hex, then one
 * unsigned byte for the antenna and one for the result. An empty or null payload leaves every
 * field unset.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

/**
 * 6B标签上报
 */
public class LogBase6bInfo extends Message {
	private String tid;
	private int antId;
	private int result;

	public LogBase6bInfo() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseLogMid_6b);
	}

	public String getTid() {
		return tid;
	}

	@Override
	public void ackUnpack() {
		if (null != cData && cData.length > 0) {
			BitBuffer buffer = BitBuffer.wrap(cData);
			tid = HexUtils.bytes2HexString(getString(buffer));
			antId = buffer.getIntUnsigned(8);
			result = buffer.getIntUnsigned(8);
		}
	}
}
