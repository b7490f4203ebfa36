/*
 * Holds the control word's fields as strings and an int, and converts them to and from the 32-bit
 * word that Message.toBytes writes.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 协议控制字：0-7位消息ID，8-11位消息类别，12位为读写器主动上传，13位为带RS485地址。
 */
public class MsgType {
	public String mt_8_11 = EnumG.MSG_TYPE_BIT_ERROR;
	public String mt_12 = "0";
	public String mt_13 = "0";
	public int msgId;

	public MsgType() {
	}

	public MsgType(String mt_8_11, int msgId) {
		this.mt_8_11 = mt_8_11;
		this.msgId = msgId;
	}

	/**
	 * 从控制字解析
	 */
	public MsgType(int controlWord) {
		// Bits above 13 are dropped. For example, 0x1200 gives msgId 0, category "0010" and mt_12
		// "1".
		this(toBits(controlWord >> 8 & 0x0F), controlWord & 0xFF);
		mt_12 = String.valueOf(controlWord >> 12 & 1);
		mt_13 = String.valueOf(controlWord >> 13 & 1);
	}

	private static String toBits(int category) {
		// Setting bit 4 before printing keeps leading zeros: category 2 becomes "10010", then
		// "0010".
		return Integer.toBinaryString(0x10 | category).substring(1);
	}

	public int toControlWord() {
		// mt_8_11 must be a binary string and the other two must be "0" or "1", or parseInt
		// throws. msgId 0x10 with category "0010" gives 0x0210.
		return (msgId & 0xFF) | Integer.parseInt(mt_8_11, 2) << 8
				| Integer.parseInt(mt_12) << 12 | Integer.parseInt(mt_13) << 13;
	}
}
