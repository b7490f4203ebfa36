/*
 * Command with no payload; Message supplies the packing and the status parsing.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 停止盘存（读写器回到空闲状态）
 */
public class MsgBaseStop extends Message {

	public MsgBaseStop() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseMid_Stop);
	}
}
