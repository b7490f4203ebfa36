/*
 * Sends MsgBaseInventoryEpc's payload unchanged under the GJB message id set after the parent
 * constructor.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 读国军标GJB标签，参数与 MsgBaseInventoryEpc 相同
 */
public class MsgBaseInventoryGJb extends MsgBaseInventoryEpc {

	public MsgBaseInventoryGJb() {
		msgType.msgId = EnumG.BaseMid_InventoryGJb;
	}
}
