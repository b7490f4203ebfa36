/*
 * Sends MsgBaseInventoryEpc's payload unchanged under the GB message id set after the parent
 * constructor.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 读国标GB标签，参数与 MsgBaseInventoryEpc 相同
 */
public class MsgBaseInventoryGb extends MsgBaseInventoryEpc {

	public MsgBaseInventoryGb() {
		msgType.msgId = EnumG.BaseMid_InventoryGb;
	}
}
