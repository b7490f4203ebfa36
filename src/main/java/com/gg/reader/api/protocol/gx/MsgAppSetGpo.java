/*
 * Builds a payload that sets the GPO1 level, or an empty payload when no level was given.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 设置GPO输出电平
 */
public class MsgAppSetGpo extends Message {
	// GPO1 电平：0 低，1 高；null 表示不设置
	private Integer gpo1;

	public MsgAppSetGpo() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppMid_SetGpo);
	}

	public void setGpo1(int gpo1) {
		this.gpo1 = gpo1;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		// With setGpo1(1), cData becomes 01 01; without that call it stays empty and the frame's
		// data length is 0.
		if (gpo1 != null) {
			buffer.putInt(1, 8);
			buffer.putInt(gpo1, 8);
		}
		cData = buffer.asByteArray();
		super.pack();
	}
}
