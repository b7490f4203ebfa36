/*
 * Encodes per-antenna power as byte pairs followed by the power-down save flag.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设置天线功率
 */
public class MsgBaseSetPower extends Message {
	// 天线号 -> 功率(dBm)
	private Hashtable<Integer, Integer> dicPower = new Hashtable<>();
	// 断电是否保存：0 不保存，1 保存
	private int powerDownSave;

	public MsgBaseSetPower() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseMid_SetPower);
	}

	public void setDicPower(Hashtable<Integer, Integer> dicPower) {
		this.dicPower = dicPower;
	}

	public void setPowerDownSave(int powerDownSave) {
		this.powerDownSave = powerDownSave;
	}

	@Override
	public void pack() {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		// Copying into a TreeMap orders the pairs by antenna number, whatever the Hashtable's
		// iteration order. {2=30, 1=25} with save 1 gives 01 19 02 1E 01, and an empty map gives
		// just the flag byte.
		for (Map.Entry<Integer, Integer> entry : new TreeMap<>(dicPower).entrySet()) {
			buffer.putInt(entry.getKey(), 8);
			buffer.putInt(entry.getValue(), 8);
		}
		buffer.putInt(powerDownSave, 8);
		cData = buffer.asByteArray();
		super.pack();
	}
}
