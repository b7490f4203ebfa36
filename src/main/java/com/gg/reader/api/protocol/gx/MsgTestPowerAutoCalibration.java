/*
 * Sends the power auto-calibration test command with no payload and reads a one-byte status from
 * the reply.
 */
package com.gg.reader.api.protocol.gx;

import java.util.HashMap;

/**
 * 自动匹配功率（先选天线）
 * */
public class MsgTestPowerAutoCalibration extends Message
{
	public MsgTestPowerAutoCalibration() 
	{
		try 
		{				
			msgType = new MsgType();
			msgType.mt_8_11 = EnumG.MSG_TYPE_BIT_TEST;
			msgType.msgId = EnumG.TestMid_PowerAutoCalibration;
			
			dataLen = 0;
		} 
		catch (Exception e) 
		{}
	}

	@Override
	public void pack() {
		super.pack();
	}

	@Override
	public void ackUnpack() 
	{
		HashMap<Byte, String> dicErrorMsg=new HashMap<Byte, String>()
		{
			{
				put((byte)0, "Success.");
				put((byte)1, "Failure.");
			}
		};
		
		if(null != cData)
		{
			if (cData.length > 0)
			{
				// The first reply byte is the return code; codes other than 0 (Success) and 1
				// (Failure) leave the message text unset.
				setRtCode(cData[0]);
				
				if (dicErrorMsg.containsKey(cData[0])) 
				{
					setRtMsg(dicErrorMsg.get(cData[0]));
				}
			}
		} 
	}
}
