/*
 * Builds the inventory command payload. Subclasses either change only the message id or append
 * parameters through packParams, which pack calls between the fixed fields and the copy into
 * cData.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 读EPC标签（6C）
 */
public class MsgBaseInventoryEpc extends Message {
	// 天线端口使能，bit0 为天线1
	private long antennaEnable;
	// 0 单次，1 连续直到停止
	private int inventoryMode;

	public MsgBaseInventoryEpc() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseMid_InventoryEpc);
	}

	public void setAntennaEnable(long antennaEnable) {
		this.antennaEnable = antennaEnable;
	}

	public void setInventoryMode(int inventoryMode) {
		this.inventoryMode = inventoryMode;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		// antennaEnable 1 with mode 1 gives 00000001 01; a mask of 0b101 would enable antennas 1
		// and 3.
		buffer.putLong(antennaEnable, 32);
		buffer.putInt(inventoryMode, 8);
		packParams(buffer);
		cData = buffer.asByteArray();
		super.pack();
	}

	/**
	 * 子类在天线和模式之后追加的参数
	 */
	protected void packParams(BitBuffer buffer) {
	}
}
