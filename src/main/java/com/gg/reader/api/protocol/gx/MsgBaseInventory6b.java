/*
 * Sends MsgBaseInventoryEpc's payload unchanged under the 6B message id set after the parent
 * constructor.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 读6B标签，参数与 MsgBaseInventoryEpc 相同
 */
public class MsgBaseInventory6b extends MsgBaseInventoryEpc {

	public MsgBaseInventory6b() {
		msgType.msgId = EnumG.BaseMid_Inventory6b;
	}
}
