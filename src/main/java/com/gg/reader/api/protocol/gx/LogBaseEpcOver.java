/*
 * Turns the first payload byte of an end-of-inventory frame into rtCode and a reason text. Any
 * nonzero byte gets the stop-command text, and the GB and GJB variants share this.
 */
package com.gg.reader.api.protocol.gx;

/**
 * EPC盘存结束：原因 0 为单次操作完成，1 为收到停止指令
 */
public class LogBaseEpcOver extends Message {

	public LogBaseEpcOver() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseLogMid_EpcOver);
	}

	@Override
	public void ackUnpack() {
		if (null != cData && cData.length > 0) {
			setRtCode(cData[0]);
			setRtMsg(cData[0] == 0 ? "Single operation complete." : "Receive stop command.");
		}
	}
}
