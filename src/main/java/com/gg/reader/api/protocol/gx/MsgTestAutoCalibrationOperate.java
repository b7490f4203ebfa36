/*
 * Encodes the power auto-calibration test command and decodes its reply. The payload starts with a
 * one-byte opcode from 1 to 8, chosen by which build method is called. A build method must run
 * before pack, which takes dataLen from the bytes that method left in cData. The reply's first
 * byte repeats the opcode, and ackUnpack uses it to record a status for the set opcodes or to
 * store the returned value for the get opcodes.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.HashMap;

/**
 * 自动匹配操作
 * */
public class MsgTestAutoCalibrationOperate extends Message
{
	/**
	 * 
	 * 支持的频率
	 */
	private int frequencyRange = Integer.MAX_VALUE;
	/**
	 * 
	 * 校准基础值
	 */
	private int calibrationBase = Integer.MAX_VALUE;
	/**
	 * 
	 * 自动匹配微调值
	 */
	private int adjustValue	= Integer.MAX_VALUE;
	/**
	 * 
	 * 匹配后的斜率值
	 */
	private int slopeValue = Integer.MAX_VALUE;
	/**
	 * 
	 * 原始斜率值
	 */
	private int originalSlopeValue = Integer.MAX_VALUE;
	
	/**
	 * Each value stays at Integer.MAX_VALUE until ackUnpack parses a reply for its get opcode; no
	 * reply writes frequencyRange.
	 */
	public int getFrequencyRange() {
		return frequencyRange;
	}
	public int getCalibrationBase() {
		return calibrationBase;
	}
	public int getAdjustValue() {
		return adjustValue;
	}

	public int getSlopeValue() {
		return slopeValue;
	}
	public int getOriginalSlopeValue() {
		return originalSlopeValue;
	}
	public void setOriginalSlopeValue(int originalSlopeValue) {
		this.originalSlopeValue = originalSlopeValue;
	}
	
	
	/**
	 * The payload starts empty; pack recomputes dataLen once a build method has filled cData.
	 */
	public MsgTestAutoCalibrationOperate() {
		try 
		{				
			msgType = new MsgType();
			msgType.mt_8_11 = EnumG.MSG_TYPE_BIT_TEST;
			msgType.msgId = EnumG.TestMid_PowerAutoCalibrationOperate;
			
			dataLen = 0;
		} 
		catch (Exception e) 
		{}
	}

	/**
	 * 设置校准基础值
	 * 
	 * @param frequencyRange 频段
	 * @param calibrationBase 基础值
	 */
	public void buildSetCalibrateBase(int frequencyRange, int calibrationBase)
	{
		// The payload is four bytes: opcode 1, an 8-bit range and a 16-bit base.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(1, 8);
		buffer.putInt(frequencyRange, 8);
		buffer.putInt(calibrationBase, 16);
		
		cData = buffer.asByteArray();
	}
	/**
	 * 获取校准基础值
	 * 
	 * @param frequencyRange 频段
	 */
	public void buildGetCalibrateBase(int frequencyRange)
	{
		// The opcode-2 reply returns the base as an unsigned 16-bit value.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(2, 8);
		buffer.putInt(frequencyRange, 8);
		
		cData = buffer.asByteArray();
	}
	/**
	 * 设置自动匹配微调值
	 * 
	 * @param adjustValue 微调值
	 */
	public void buildSetCalibrationBaseAdjustValue(int adjustValue)
	{
		// The opcode-4 reply reads this value back as signed 16 bits.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(3, 8);
		buffer.putInt(adjustValue, 16);
		
		cData = buffer.asByteArray();
	}
	/**
	 * 获取自动匹配微调值
	 */
	public void buildGetCalibrationBaseAdjustValue()
	{
		// The opcode byte alone; this request takes no parameters.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(4, 8);
				
		cData = buffer.asByteArray();
	}
	/**
	 * 设置斜率值
	 * 
	 * @param slopeValue 斜率
	 */
	public void buildSetSlopeValue(int slopeValue)
	{
		// The opcode-6 reply reads the slope back unsigned, in the range 0 to 255.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(5, 8);
		buffer.putInt(slopeValue, 8);

		cData = buffer.asByteArray();
	}
	/**
	 * 获取斜率值
	 */
	public void buildGetSlopeValue()
	{
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(6, 8);

		cData = buffer.asByteArray();
	}
	/**
	 * 设置原始斜率值
	 * @param slopeValue 斜率
	 */
	public void buildSetOriginalSlopeValue(int slopeValue)
	{
		// Mirrors opcode 5 but targets the original slope, which opcode 8 fetches.
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(7, 8);
		buffer.putInt(slopeValue, 8);

		cData = buffer.asByteArray();
	}
	/**
	 * 获取原始斜率值
	 */
	public void buildGetOriginalSlopeValue()
	{
		BitBuffer buffer = BitBuffer.allocateDynamic();
		buffer.putInt(8, 8);

		cData = buffer.asByteArray();
	}
	
	@Override
	public void pack() 
	{
		// cData must already be set by a build method, because its length becomes dataLen.
		dataLen = cData.length;
	}
	
	@Override
	public void ackUnpack() 
	{
		// Only statuses 0 and 1 have text; any other status sets the return code but leaves the
		// message unchanged.
		HashMap<Byte, String> dicErrorMsg=new HashMap<Byte, String>()
			{
				{
					put((byte)0, "Success.");
					put((byte)1, "Failure.");
				}
			};
		
			if(null != cData && cData.length > 0)
			{
				//首字节为操作码，决定后续数据的含义
				BitBuffer buffer = BitBuffer.wrap(cData);
				buffer.position(0);
				int pid = buffer.getIntUnsigned(8);
				
				// Set opcodes 1, 3, 5 and 7 answer with a status byte. Get opcodes answer with the
				// value only, so their return code is set to 0. Unknown opcodes change nothing.
				switch (pid) 
				{
					case 7:
					case 3:
					case 1:
					case 5:
					{
						//获得当前命令状态
						byte state = (byte)buffer.getIntUnsigned(8);
						setRtCode(state);
												
						if (dicErrorMsg.containsKey(state)) 
						{
							setRtMsg(dicErrorMsg.get(state));
						}
						return;
					}
					case 2:
					{
						setRtCode((byte)0);
						calibrationBase = buffer.getIntUnsigned(16);
						
						return;
					}
					case 4:
					{
						setRtCode((byte)0);
						// A signed read, so 0xFFFF yields -1, unlike the unsigned reads used for
						// the other values.
						adjustValue = buffer.getInt(16);
						
						return;
					}
					case 8:
					{
						setRtCode((byte)0);
						originalSlopeValue = buffer.getIntUnsigned(8);
						
						return;
					}
					case 6:
					{
						setRtCode((byte)0);
						slopeValue = buffer.getIntUnsigned(8);
						return;
					}
					default:
						break;
				}					
			}
	}
}
