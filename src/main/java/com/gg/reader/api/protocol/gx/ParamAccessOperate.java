/*
 * Describes one tag memory access. Read is the factory here, and MsgBaseInventoryAndAccess
 * serializes each instance with pack.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 访问操作参数
 */
public class ParamAccessOperate {
	// 操作类型 AccessOperate_*
	private int type;
	// 执行前等待的毫秒数
	private int waitTime;
	// 区域：0 保留区，1 EPC区，2 TID区，3 用户区
	private int area;
	// 起始字地址
	private int start;
	// 字数，0 表示读到区域末尾
	private int count;

	/**
	 * 读操作
	 */
	public static ParamAccessOperate Read(int waitTime, int area, int start, int count) {
		ParamAccessOperate operate = new ParamAccessOperate();
		operate.type = EnumG.AccessOperate_Read;
		operate.waitTime = waitTime;
		operate.area = area;
		operate.start = start;
		operate.count = count;
		return operate;
	}

	/**
	 * Always 8 bytes, big-endian: type, wait (2), area, start word (2), word count (2). Values
	 * wider than their field lose their high bits.
	 */
	void pack(BitBuffer buffer) {
		buffer.putInt(type, 8);
		buffer.putInt(waitTime, 16);
		buffer.putInt(area, 8);
		buffer.putInt(start, 16);
		buffer.putInt(count, 16);
	}
}
