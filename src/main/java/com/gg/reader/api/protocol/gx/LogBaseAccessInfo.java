/*
 * Decodes an access report: the EPC field as hex, an antenna byte, then a count byte followed by
 * that many results. Each result is a result byte and a read-data field. For example, a count of 2
 * adds two OperateResult entries in payload order.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘存并访问的标签上报，每个访问操作一条结果
 */
public class LogBaseAccessInfo extends Message {
	private String epc;
	private int antId;
	/**
	 * ackUnpack appends to this list, so a second call on the same object adds the entries again.
	 */
	private List<OperateResult> operateList = new ArrayList<>();

	public LogBaseAccessInfo() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_BASE, EnumG.BaseLogMid_Access & 0xFF);
	}

	public List<OperateResult> getOperateList() {
		return operateList;
	}

	@Override
	public void ackUnpack() {
		if (null != cData && cData.length > 0) {
			BitBuffer buffer = BitBuffer.wrap(cData);
			epc = HexUtils.bytes2HexString(getString(buffer));
			antId = buffer.getIntUnsigned(8);
			// The count is one unsigned byte, so a report holds at most 255 results.
			int count = buffer.getIntUnsigned(8);
			for (int i = 0; i < count; i++) {
				OperateResult operateResult = new OperateResult();
				operateResult.result = buffer.getIntUnsigned(8);
				operateResult.readData = getString(buffer);
				operateList.add(operateResult);
			}
		}
	}

	/**
	 * 单个访问操作的结果，0 为成功
	 */
	public static class OperateResult {
		private int result;
		private byte[] readData;

		public int getResult() {
			return result;
		}

		public String getHexReadData() {
			return HexUtils.bytes2HexString(readData);
		}

		@Override
		public String toString() {
			return "OperateResult{result=" + result + ", readData=" + getHexReadData() + '}';
		}
	}
}
