/*
 * Command with an empty payload; it adds only its message type to Message's packing and default
 * status parsing.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 获取缓存的标签数据；数据全部上传后读写器再发一帧状态为 2 的同类消息
 */
public class MsgAppGetCacheTagData extends Message {

	public MsgAppGetCacheTagData() {
		msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppMid_GetCacheTagData);
	}
}
