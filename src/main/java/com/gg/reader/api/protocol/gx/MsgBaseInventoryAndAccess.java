/*
 * Extends the EPC inventory payload with a list of access operations, appended through the
 * packParams hook.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘存并对每张标签执行访问操作，结果由 LogBaseAccessInfo 上报
 */
public class MsgBaseInventoryAndAccess extends MsgBaseInventoryEpc {
	private List<ParamAccessOperate> operateList = new ArrayList<>();

	public MsgBaseInventoryAndAccess() {
		msgType.msgId = EnumG.BaseMid_InventoryAndAccess;
	}

	public void setOperateList(List<ParamAccessOperate> operateList) {
		this.operateList = operateList;
	}

	@Override
	protected void packParams(BitBuffer buffer) {
		// The count is one byte, so putInt keeps only the low 8 bits of the list size. Each
		// operation then adds 8 bytes.
		buffer.putInt(operateList.size(), 8);
		for (ParamAccessOperate operate : operateList) {
			operate.pack(buffer);
		}
	}
}
