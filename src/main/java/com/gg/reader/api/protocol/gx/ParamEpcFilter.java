/*
 * Carries one tag filter rule and converts it to and from the bytes used by the multi-match-rule
 * commands. toString lists all four fields, and tests compare rules through it.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

/**
 * 标签过滤条件：区域、起始位、位长度和匹配数据
 */
public class ParamEpcFilter {
	// 区域 ParamFilterArea_*
	private int area;
	private int bitStart;
	private int bitLength;
	// 匹配数据（十六进制），长度为 (bitLength + 7) / 8 字节
	private String hexData;

	public void setArea(int area) {
		this.area = area;
	}

	public void setBitStart(int bitStart) {
		this.bitStart = bitStart;
	}

	public void setBitLength(int bitLength) {
		this.bitLength = bitLength;
	}

	public void setHexData(String hexData) {
		this.hexData = hexData;
	}

	void pack(BitBuffer buffer) {
		buffer.putInt(area, 8);
		buffer.putInt(bitStart, 16);
		buffer.putInt(bitLength, 16);
		// Writes as many bytes as hexData holds, while unpack reads (bitLength + 7) / 8, so a rule
		// reads back the same only when the two agree. bitLength 4 needs one byte such as "A0";
		// bitLength 16 needs two, such as "E200".
		buffer.putBytes(HexUtils.hexString2Bytes(hexData));
	}

	static ParamEpcFilter unpack(BitBuffer buffer) {
		ParamEpcFilter filter = new ParamEpcFilter();
		filter.area = buffer.getIntUnsigned(8);
		filter.bitStart = buffer.getIntUnsigned(16);
		filter.bitLength = buffer.getIntUnsigned(16);
		// Hex comes back uppercase from bytes2HexString, so "a0" set by hand reads back as "A0".
		filter.hexData = HexUtils.bytes2HexString(buffer.getBytes((filter.bitLength + 7) / 8));
		return filter;
	}

	@Override
	public String toString() {
		return "ParamEpcFilter{area=" + area + ", bitStart=" + bitStart + ", bitLength=" + bitLength
				+ ", hexData=" + hexData + '}';
	}
}
