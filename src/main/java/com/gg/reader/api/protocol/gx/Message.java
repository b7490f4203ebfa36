/*
 * Base of every protocol message. Subclasses build their payload into cData inside pack, and
 * toBytes wraps it into a frame with header, control word, optional RS485 address, length and CRC.
 * Replies are parsed back out of cData by ackUnpack. The static helpers read and write the 2-byte
 * length-prefixed fields the subclasses share, and toString prints subclass fields by reflection.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * 协议消息基类。帧格式：0x5A | 控制字(4) | [RS485地址(1)] | 数据长度(2) | 数据 | CRC16(2)。
 */
public class Message {
	public MsgType msgType;
	public int rs485Address;
	public int dataLen;
	public byte[] cData;
	private byte rtCode;
	private String rtMsg;

	public byte getRtCode() {
		return rtCode;
	}

	public void setRtCode(byte rtCode) {
		this.rtCode = rtCode;
	}

	public String getRtMsg() {
		return rtMsg;
	}

	public void setRtMsg(String rtMsg) {
		this.rtMsg = rtMsg;
	}

	/**
	 * 打包：子类先把字段写入 cData
	 */
	public void pack() {
		// dataLen is only recorded here, because toBytes takes the length from cData itself. For
		// subclasses that fill cData in pack, pack must run before toBytes.
		dataLen = cData == null ? 0 : cData.length;
	}

	public void ackPack() {
	}

	/**
	 * 应答的首字节为状态，0 为成功
	 */
	public void ackUnpack() {
		// A null or empty payload leaves rtCode and rtMsg untouched, which is 0 and null on a
		// fresh object.
		if (null != cData && cData.length > 0) {
			setRtCode(cData[0]);
			setRtMsg(cData[0] == 0 ? "Success." : "Failure.");
		}
	}

	public byte[] toBytes(boolean isRs485) {
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(0x5A, 8);
		buffer.putInt(msgType.toControlWord(), 32);
		// Only the address byte depends on isRs485; bit 13 of the control word is whatever
		// msgType.mt_13 holds.
		if (isRs485) {
			buffer.putInt(rs485Address, 8);
		}
		buffer.putInt(cData == null ? 0 : cData.length, 16);
		if (cData != null) {
			buffer.putBytes(cData);
		}
		// The CRC covers everything after the 0x5A header, e.g. bytes 1 to 11 of a 12-byte frame
		// with five data bytes. It is then appended at the buffer's current end.
		byte[] frame = buffer.asByteArray();
		buffer.putInt(crc16(frame, 1, frame.length - 1), 16);
		return buffer.asByteArray();
	}

	/**
	 * CRC-16/XMODEM（多项式 0x1021，初值 0）
	 */
	public static int crc16(byte[] data, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			// Each byte enters the high half, and after eight shift-and-xor steps the value can
			// exceed 16 bits. It is masked once per byte, which leaves the 0x8000 test unaffected;
			// ProtocolTest checks that "123456789" gives 0x31C3.
			crc ^= (data[i] & 0xFF) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	/**
	 * 变长字段：2字节长度加内容
	 */
	protected static void putString(BitBuffer buffer, byte[] bytes) {
		buffer.putInt(bytes.length, 16);
		buffer.putBytes(bytes);
	}

	protected static byte[] getString(BitBuffer buffer) {
		// A zero length yields an empty array, and a length past the data makes BitBuffer throw
		// IndexOutOfBoundsException.
		return buffer.getBytes(buffer.getIntUnsigned(16));
	}

	protected static String getAscii(BitBuffer buffer) {
		return new String(getString(buffer), StandardCharsets.US_ASCII);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
		// Walks from the runtime class up to but not including Message, so Message's own fields
		// are never printed apart from the rtCode and rtMsg appended below. Subclass fields come
		// before inherited ones, so LogBaseGbInfo prints LogBaseEpcInfo's epc and antId under its
		// own name.
		for (Class<?> c = getClass(); c != Message.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					try {
						sb.append(f.getName()).append('=').append(f.get(this)).append(", ");
					} catch (IllegalAccessException ignored) {
					}
				}
			}
		}
		return sb.append("rtCode=").append(rtCode).append(", rtMsg=").append(rtMsg).append('}').toString();
	}
}
