/*
 * Carries the app log message that reports every GPI level at once as one 32-bit mask. The
 * constructor sets the app message type and the all-GPI id. ackPack writes the mask as 32 bits,
 * and ackUnpack reads it back from the start of cData, leaving it unchanged when the payload is
 * null or empty. The toBinaryString helpers turn a mask into a fixed-width bit string.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 记录全部GPI触发状态的日志，当前配置为输入输出模式及读写器支持的GPI个数一致时，GPI0-GPI14对应
 * Bit0-Bit14。 如果有超出部分，顺延即可。 Bit0-Bit14依次为读写器GPIO 1-GPIO 15的电平状态。
 * Bit的值为0时，表示对应GPIO为低电平，为1时，表示对应GPIO为高电平(GX车型日志通知类型)
 */
public class LogAppAllGpiState extends Message
{
	private int gpiPortLevel;
	private String readerSerialNumber;

	public int getGpiPortLevel()
	{
		return gpiPortLevel;
	}

	public void setGpiPortLevel(int gpiPortLevel)
	{
		this.gpiPortLevel = gpiPortLevel;
	}

	public String getReaderSerialNumber()
	{
		return readerSerialNumber;
	}

	public void setReaderSerialNumber(String readerSerialNumber)
	{
		this.readerSerialNumber = readerSerialNumber;
	}

	public LogAppAllGpiState()
	{
		try
		{
			msgType = new MsgType();
			msgType.mt_8_11 = EnumG.MSG_TYPE_BIT_APP;
			msgType.msgId = EnumG.AppLogMid_allGpiOver;
			dataLen = 0;
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void pack()
	{
		super.pack();
	}

	@Override
	public void ackPack()
	{
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putLong(gpiPortLevel, 32);

		this.cData = buffer.asByteArray();
		this.dataLen = this.cData.length;
	}

	@Override
	public void ackUnpack()
	{
		if (null != cData && cData.length > 0)
		{
			BitBuffer buffer = BitBuffer.wrap(cData);
			buffer.position(0);
			gpiPortLevel = buffer.getIntUnsigned(32);
		}
	}

	/**
	 * 转成二进制字符串形式.
	 * 
	 * @param value
	 *            值
	 * @param bitLen
	 *            需要转成多少位.
	 */
	public String toBinaryString(int value, int bitLen)
	{
		// A sentinel bit at position bitLen keeps leading zeros, and substring(1) removes it
		// afterwards: value 5 with bitLen 4 gives 16 | 5 = 10101, which returns "0101".
		int item = 1 << bitLen;
		item = item | value;
		String arr = Integer.toBinaryString(item);
		return arr.substring(1);
	}

	/**
	 * 将gpiPortLevel转成二进制字符串形式.
	 * 
	 * @param bitLen
	 *            需要转成多少位.
	 */
	public String toBinaryString(int bitLen)
	{
		// 1 << 32 would wrap to 1 in Java, so for 32 bits the sentinel goes at bit 31 and a "0" is
		// put in front, which always shows bit 31 of the mask as 0; 0x000FFFFF gives twelve zeros
		// followed by twenty ones.
		int temp = bitLen == 32 ? 31 : bitLen;

		int item = 1 << temp;
		item = item | gpiPortLevel;
		String arr = Integer.toBinaryString(item).substring(1);
		return bitLen == 32 ? "0" + arr : arr;
	}

	@Override
	public String toString()
	{
		return "LogAppAllGpiOver{" + 
				"gpiPortLevel=" + gpiPortLevel + 
				'}';
	}

	public static void main(String[] args)
	{
		LogAppAllGpiState logAppAllGpiState = new LogAppAllGpiState();

		logAppAllGpiState.gpiPortLevel = 0x000FFFFF;

		String s = logAppAllGpiState.toBinaryString(32);

		System.err.println(s);
	}

}
