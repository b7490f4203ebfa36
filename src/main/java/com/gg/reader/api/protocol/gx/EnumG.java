/*
 * Holds the protocol's codes as static constants grouped by category: four-character binary
 * message type strings, option codes for connection, frequency, inventory, lock, read, filter and
 * write settings, and message ids for base, log, app, update and test commands. Message ids are
 * unique only within their category, so an id means something only together with its message type;
 * LogAppAllGpiState, for example, pairs MSG_TYPE_BIT_APP with AppLogMid_allGpiOver. Antenna
 * numbers are single-bit masks that are combined with bitwise OR.
 */
package com.gg.reader.api.protocol.gx;

/**
 * 常用枚举和常量
 */
public class EnumG {
	/**
	 * 错误消息类型
	 */
	public static final String MSG_TYPE_BIT_ERROR="0000";
	/**
	 * 应用指令类型
	 */
	public static final String MSG_TYPE_BIT_APP="0001";
	/**
	 * 基础指令类型
	 */
	public static final String MSG_TYPE_BIT_BASE="0010";
	/**
	 * 日志类型
	 */
	public static final String MSG_TYPE_BIT_LOG="0011";
	/**
	 * 远程升级类型
	 */
	public static final String MSG_TYPE_BIT_UPDATE="0100";
	/**
	 * 测试类型
	 */
	public static final String MSG_TYPE_BIT_TEST="0101";
	/*
	 * 枚举
	 * 
	 */
	/**
	 * 连接方式
	 */
	public static final int ConnectType_Rs232 = 0; // RS232串口
	/**
	 * Connection types are sequential codes from 0 to 4, and 255 is kept apart for an unknown
	 * connection.
	 */
	public static final int ConnectType_Rs485 = 1; // RS485串口
	public static final int ConnectType_TcpClient = 2; // Tcp客户端
	public static final int ConnectType_TcpServer = 3; // Tcp服务器
	public static final int ConnectType_Usb = 4; // USB虚拟串口
	// 未知结果
	public static final int ConnectType_Unknown = 255;

	/**
	 * 频率范围定义
	 */
	public static final int FrequencyRange_Gb920_925 = 0;
	/**
	 * Frequency range codes run from 0 to 8 without gaps; codes 0 to 2 are the Gb ranges and 3 to
	 * 8 the regional ones.
	 */
	public static final int FrequencyRange_Gb840_845 = 1;
	public static final int FrequencyRange_Gb840_845_920_925 = 2;

	public static final int FrequencyRange_FCC902_928 = 3; // 北美
	public static final int FrequencyRange_ETSI866_868 = 4; // 欧洲
	public static final int FrequencyRange_JP916_8_920_4 = 5; // 日本
	public static final int FrequencyRange_TW922_25_927_75 = 6; // 台湾
	public static final int FrequencyRange_ID923_125_925_125 = 7; // 印度尼西亚
	public static final int FrequencyRange_RUS866_6_867_4 = 8; // 俄罗斯

	/**
	 * 盘存模式
	 */
	public static final int InventoryMode_Single = 0; // 单次
	/**
	 * Only these two inventory modes are defined: one single pass or a continuous loop.
	 */
	public static final int InventoryMode_Inventory = 1; // 循环

	/**
	 * 锁定选项
	 */
	public static final int LockMode_Unlock = 0; // 解锁
	/**
	 * Lock modes run from 0 to 3, with the permanent variants after the reversible ones.
	 */
	public static final int LockMode_Lock = 1; // 锁定
	public static final int LockMode_PermanentUnlock = 2; // 永久解锁
	public static final int LockMode_PermanentLock = 3; // 永久锁定

	/**
	 * Epc6b读取模式
	 */
	public static final int ReadMode6b_Tid = 0; // 读取Tid
	/**
	 * 6B read modes choose which areas are returned: TID only, TID plus user data, or user data
	 * only.
	 */
	public static final int ReadMode6b_TidAndUserdata = 1; // 读取Tid和用户区
	public static final int ReadMode6b_Userdata = 2; // 读取用户区

	/**
	 * 过滤数据区域选项
	 */
	public static final int ParamFilterArea_EPC = 1; // 过滤EPC
	/**
	 * Filter area codes start at 1, so 0 is not a valid filter area.
	 */
	public static final int ParamFilterArea_TID = 2; // 过滤TID
	public static final int ParamFilterArea_Userdata = 3; // 过滤用户区

	/**
	 * 写区域
	 */
	public static final int WriteArea_Reserved = 0; // 拒绝(Epc6c)
	/**
	 * Write area codes for Epc, Tid and Userdata (1, 2, 3) match the filter area codes but not the
	 * lock area codes (2, 3, 4), so an area value cannot be passed between write and lock options
	 * without mapping it.
	 */
	public static final int WriteArea_Epc = 1; // Epc区
	public static final int WriteArea_Tid = 2; // Tid区
	public static final int WriteArea_Userdata = 3; // 用户区

	/**
	 * 读EpcTid参数类型
	 */
	public static final int ParamTidMode_Auto = 0; // 自动读取
	public static final int ParamTidMode_Fixed = 1; // 固定长度读取

	/**
	 * 读卡协议
	 */
	public static final int RfidProtocol_ISO18000_6c = 0; // 6c协议
	/**
	 * Protocol codes run from 0 to 3 in the order 6C, 6B, GBT and GJB.
	 */
	public static final int RfidProtocol_ISO18000_6b = 1; // 6b协议
	public static final int RfidProtocol_GBT_29768_2013 = 2; // 国标协议
	public static final int RfidProtocol_GJB_7383_1_2011 = 3; // 国军标协议

	/**
	 * 锁定区域
	 */
	public static final int LockArea_Destroy = 0; // 销毁口令
	/**
	 * Lock areas put the two passwords at 0 and 1 ahead of the memory areas, which shifts Epc, Tid
	 * and UserData one higher than in the write area codes.
	 */
	public static final int LockArea_Access = 1; // 访问口令
	public static final int LockArea_Epc = 2; // Epc区
	public static final int LockArea_Tid = 3; // Tid区
	public static final int LockArea_UserData = 4; // 用户区

	/**
	 * 基础类指令类型// 固件指令说明
	 * 
	 */
	public static final int BaseMid_GetCapabilities = 0x00;
	/**
	 * From 0x01 to 0x0E each Set command has an odd id and its matching Get has the next even id,
	 * for example SetPower 0x01 and GetPower 0x02.
	 */
	public static final int BaseMid_SetPower = 0x01;
	public static final int BaseMid_GetPower = 0x02;
	public static final int BaseMid_SetFreqRange = 0x03;
	public static final int BaseMid_GetFreqRange = 0x04;
	public static final int BaseMid_SetFrequency = 0x05;
	public static final int BaseMid_GetFrequency = 0x06;
	public static final int BaseMid_SetAntennaHub = 0x07;
	public static final int BaseMid_GetAntennaHub = 0x08;

	public static final int BaseMid_SetTagLog = 0x09;
	public static final int BaseMid_GetTagLog = 0x0A;
	public static final int BaseMid_SetBaseband = 0x0B;
	public static final int BaseMid_GetBaseband = 0x0C;
	public static final int BaseMid_SetAutoDormancy = 0x0D;
	public static final int BaseMid_GetAutoDormancy = 0x0E;

	// Epc 指令
	public static final int BaseMid_InventoryEpc = 0x10;
	/**
	 * Each tag protocol has its own block of ids with inventory first and write second: Epc at
	 * 0x10, 6B at 0x40, Gb at 0x50, GJb at 0x60 and GbT at 0x70.
	 */
	public static final int BaseMid_WriteEpc = 0x11;
	// //锁和销毁不区分
	public static final int BaseMid_LockEpc = 0x12;
	public static final int BaseMid_DestroyEpc = 0x13;
	// MonzaQT指令
	public static final int BaseMid_MonzaQT = 0x14;

	// 6B指令
	public static final int BaseMid_Inventory6b = 0x40;
	public static final int BaseMid_Write6b = 0x41;
	// //锁和销毁不区分
	public static final int BaseMid_Lock6b = 0x42;
	public static final int BaseMid_Lock6bGet = 0x43;

	// G2指令
	public static final int BaseMid_InventoryGb = 0x50;
	public static final int BaseMid_WriteGb = 0x51;
	// //锁和销毁不区分
	public static final int BaseMid_LockGb = 0x52;
	public static final int BaseMid_DestroyGb = 0x53;

	// GJB指令
	public static final int BaseMid_InventoryGJb = 0x60;
	public static final int BaseMid_WriteGJb = 0x61;
	// //锁和销毁不区分
	public static final int BaseMid_LockGJb = 0x62;
	public static final int BaseMid_DestroyGJb = 0x63;

	// GBT-29768指令
	public static final int BaseMid_InventoryGbT_70 = 0x70;
	public static final int BaseMid_InventoryGbT_71 = 0x71;
	
	//挂表的tagLog
	public static final int TL_FSK = 0x70;
	/**
	 * TL_FSK and TL_FM0 have the same values 0x70 and 0x71 as the two GbT inventory ids, so the
	 * context decides which meaning applies.
	 */
	public static final int TL_FM0 = 0x71;

	// 配置单次识别优先级
	public static final int BaseMid_SetMultiMatchRule = 0x18;
	/**
	 * These ids lie numerically between 0x14 and 0x40, although they are declared after the
	 * protocol blocks.
	 */
	public static final int BaseMid_GetMultiMatchRule = 0x19;

	// 混合猜读指令
	public static final int BaseMid_InventoryHybrid = 0xA0;
	// // 电子标签, 电子纸电子桌牌下传
	public static final int BaseMid_EBookTransfer = 0xA2;
	
	// 跟踪标签参数.
	public static final int BaseMid_SetResidenceTime=0xE0;
	// 获取跟踪标签参数.
	public static final int BaseMid_GetResidenceTime=0xE1;
	
	// 设置国标BASEBAND 参数.
	public static final int BaseMid_SetGbBaseband=0xE2;
	// 获取国标BASEBAND 参数.
	public static final int BaseMid_GetGbBaseband=0xE3;
	// 设置国军标BASEBAND 参数.
	public static final int BaseMid_SetGJbBaseband=0xE4;
	// 获取国军标BASEBAND 参数.
	public static final int BaseMid_GetGJbBaseband=0xE5;
	
	// 安全认证
	public static final int BaseMid_SafeCertification=0xF0;
	// 停止盘存
	public static final int BaseMid_Stop = 0xFF;

	/**
	 * 日志类型参数 // 固件数据上报
	 * 
	 */
	public static final int BaseLogMid_Epc = 0x00; // EPC标签
	/**
	 * Each protocol reports tags at one log id and the end of inventory at the next: Epc
	 * 0x00/0x01, 6B 0x20/0x21, Gb 0x30/0x31, GJb 0x40/0x41, TL 0x50/0x51; these values overlap
	 * base command ids such as 0x40 but belong to a different message type.
	 */
	public static final int BaseLogMid_EpcOver = 0x01; // EPC标签盘存结束
	public static final int BaseLogMid_EpcAntId = 0x02; // EPC标签所属天线更改

	public static final int BaseLogMid_6b = 0x20; // 6B标签
	public static final int BaseLogMid_6bOver = 0x21; // 6B标签盘存结束

	public static final int BaseLogMid_Gb = 0x30; // G2标签
	public static final int BaseLogMid_GbOver = 0x31; // G2标签盘存结束
	public static final int BaseLogMid_GbSafeParam = 0x32; // G2标签

	public static final int BaseLogMid_GJb = 0x40; // GJB标签
	public static final int BaseLogMid_GJbOver = 0x41; // GJB标签盘存结束

	// 挂表的tagLog
	public static final int BaseLogMid_TL = 0x50; // FSK/FM0
	public static final int BaseLogMid_TLOver = 0x51; // FSK/FM0

	/**
	 * 应用类指令类型
	 * 
	 */
	// // 如:读写器地址/读写器名称/恢复出厂设置
	public static final int AppMid_GetReaderInfo = 0;
	/**
	 * App ids are numbered in decimal and mostly in order; the numbering skips 25 and 26, and 44
	 * to 48.
	 */
	public static final int AppMid_GetBaseVersion = 1;
	public static final int AppMid_SetSerialParam = 2;
	public static final int AppMid_GetSerialParam = 3;
	public static final int AppMid_SetReaderIP = 4;
	public static final int AppMid_GetReaderIP = 5;
	public static final int AppMid_GetReaderMac = 6;
	public static final int AppMid_SetTcpMode = 7;
	public static final int AppMid_GetTcpMode = 8;
	public static final int AppMid_SetGpo = 9;
	public static final int AppMid_GetGpiState = 10;
	public static final int AppMid_SetGpiTrigger = 11;
	public static final int AppMid_GetGpiTrigger = 12;
	public static final int AppMid_SetWiegand = 13;
	public static final int AppMid_GetWiegand = 14;
	public static final int AppMid_Reset = 15;
	public static final int AppMid_SetReaderTime = 16;
	public static final int AppMid_GetReaderTime = 17;
	public static final int AppMid_Heartbeat = 18;
	public static final int AppMid_SetReaderMac = 19;// 读写器 Mac 地址
	public static final int AppMid_RestoreDefault = 20;// 恢复默认参数
	public static final int AppMid_SetRs485 = 21;
	public static final int AppMid_GetRs485 = 22;
	public static final int AppMid_SetBreakpointResume = 23;
	public static final int AppMid_GetBreakpointResume = 24;
	public static final int AppMid_GetCacheTagData = 27;
	public static final int AppMid_ClearCacheTagData = 28;
	public static final int AppMid_TagDataReply = 29;
	public static final int AppMid_SetBeepOnOff = 30;
	public static final int AppMid_SetBeep = 31;
	// // 白名单相关指令
	public static final int AppMid_GetWhiteList = 32;
	public static final int AppMid_ImportWhiteList = 33;
	public static final int AppMid_DelWhiteList = 34;
	public static final int AppMid_SetWhiteListActionParam = 35;
	public static final int AppMid_GetWhiteListActionParam = 36;
	public static final int AppMid_SetWhiteListSwitch = 37;
	public static final int AppMid_GetWhiteListSwitch = 38;
	public static final int AppMid_SetUdpParam = 39;
	public static final int AppMid_GetUdpParam = 40;
	public static final int AppMid_SetHttpParam = 41;
	public static final int AppMid_GetHttpParam = 42;
	public static final int AppMid_UsbKbdSwitch = 43;
	public static final int AppMid_SetWifiHotspotSearch = 49;
	public static final int AppMid_GetWifiHotspotSearch = 50;
	public static final int AppMid_SetWifiHotspot = 51;
	public static final int AppMid_GetWifiConnectStatus = 52;
	public static final int AppMid_SetWifiIp = 53;
	public static final int AppMid_GetWifiIp = 54;
	public static final int AppMid_SetWifiOnOff = 55;
	public static final int AppMid_GetWifiOnOff = 56;
	
	public static final int AppMid_WifiRoaming = 74;
	
	/**
	 * Declared long rather than int like the ids above it, so assigning it to an int field needs a
	 * cast.
	 */
	public static final long AppMid_SetWatchGog = 75L;

	/**
	 * 0x3F and 0x40 are 63 and 64, which continue the app ids past the Wi-Fi block; they are also
	 * long.
	 */
	public static final long AppMid_SetEasAlarm = 0x3F;
	public static final long AppMid_GetEasAlarm = 0x40;
	
	/**
	 * 0x23 and 0x24 are 35 and 36, the same values as AppMid_SetWhiteListActionParam and
	 * AppMid_GetWhiteListActionParam.
	 */
	public static final long AppMid_SetAlarmPerform = 0x23;
	public static final long AppMid_GetAlarmPerform = 0x24;
	
	// 设置读写器锁定状态
	public static final long AppMid_SetReadiotLock = 0x80;
	/**
	 * 0x80 and 0x81 are 128 and 129, the highest app ids here.
	 */
	public static final long AppMid_GetReadiotLock = 0x81;
	
	// 门禁通信指令
	public static final long AppMid_CykeoAccessControl = 0x67;
	

	/**
	 * 日志类指令类型
	 * 
	 */
	public static final int AppLogMid_gpi = 0x00;
	/**
	 * GPI log ids: a single GPI event, the end of one GPI trigger, and the state of all GPIs as
	 * decoded by LogAppAllGpiState.
	 */
	public static final int AppLogMid_gpiOver = 0x01;
	public static final int AppLogMid_allGpiOver = 0x02;

	/**
	 * 远程升级类型
	 */
	public static final int UpdateMid_App = 0;
	/**
	 * Remote update ids choose what is upgraded: the application at 0 or the baseband at 1.
	 */
	public static final int UpdateMid_Baseband = 1;

	/**
	 * 测试类型
	 */
	public static final int TestMid_CarrierWave = 0;
	/**
	 * Test ids from 0 to 12 are consecutive.
	 */
	public static final int TestMid_DCbias = 1;
	public static final int TestMid_DCbiasGet = 2;
	public static final int TestMid_PowerCalibration = 3;
	public static final int TestMid_PowerCalibrationGet = 4;
	public static final int TestMid_VSWRcheck = 5;
	public static final int TestMid_DCAutobias = 6;
	public static final int TestMid_EnvRssiDetection = 7;
	public static final int TestMid_RssiCalibrationSet = 8;
	public static final int TestMid_RssiCalibrationGet = 9;
	public static final int TestMid_EnvRssiAutoDetection = 10;
	public static final int TestMid_PowerAutoCalibration = 11;
	public static final int TestMid_PowerAutoCalibrationOperate = 12;

	/**
	 * The second block of test ids starts at 0x10; the numbering skips 0x18 and 0x1A.
	 */
	public static final int TestMid_SerialNoSet = 0x10;
	public static final int TestMid_ReaderWorkModeSet = 0x11;
	public static final int TestMid_ReaderWorkModeGet = 0x12;
	public static final int TestMid_EpcEncryptionSet = 0x13;
	public static final int TestMid_EpcEncryptionGet = 0x14;
	public static final int TestMid_R2000RegisterRW = 0x15;
	public static final int TestMid_R2000Gain = 0x16;
	public static final int TestMid_GetSjc = 0x17;
	// //读写器天线全检
	public static final int TestMid_AntConnectDetection = 0x19;
	public static final int TestMid_WorkModeInit = 0x1B;

	// // 固件测试
	public static final int TestMid_WorkModeInitNotify = 0x02;
	/**
	 * TestMid_WorkModeInitNotify above has the value 0x02, the same as TestMid_DCbiasGet; the ids
	 * from 0x20 to 0x2F are consecutive, and TestMid_Chip skips to 0x31.
	 */
	public static final int TestMid_NAK = 0x20;
	public static final int TestMid_REFRESHRN = 0x21;
	public static final int TestMid_GETRN = 0x22;
	public static final int TestMid_ACCESS = 0x23;
	public static final int TestMid_READ = 0x24;
	public static final int TestMid_WRITE = 0x25;
	public static final int TestMid_ERASE = 0x26;
	public static final int TestMid_LOCK = 0x27;
	public static final int TestMid_KILL = 0x28;
	public static final int TestMid_DIVIDE = 0x29;
	public static final int TestMid_DISPERSE = 0x2A;
	public static final int TestMid_SHRINK = 0x2B;
	public static final int TestMid_SORT = 0x2C;
	public static final int TestMid_Query = 0x2D;
	public static final int TestMid_QueryRep = 0x2E;
	public static final int TestMid_ACK = 0x2F;
	public static final int TestMid_Chip = 0x31;

	/**
	 * 天线编号
	 * 
	 */
	public static final long AntennaNo_1 = 0x1;
	/**
	 * AntennaNo_n equals 1 << (n - 1), so antennas can be combined: antennas 1, 2 and 4 give 0x1 |
	 * 0x2 | 0x8 = 0xB.
	 */
	public static final long AntennaNo_2 = 0x2;
	public static final long AntennaNo_3 = 0x4;
	public static final long AntennaNo_4 = 0x8;
	public static final long AntennaNo_5 = 0x10;
	public static final long AntennaNo_6 = 0x20;
	public static final long AntennaNo_7 = 0x40;
	public static final long AntennaNo_8 = 0x80;
	public static final long AntennaNo_9 = 0x100;
	public static final long AntennaNo_10 = 0x200;
	public static final long AntennaNo_11 = 0x400;
	public static final long AntennaNo_12 = 0x800;
	public static final long AntennaNo_13 = 0x1000;
	public static final long AntennaNo_14 = 0x2000;
	public static final long AntennaNo_15 = 0x4000;
	public static final long AntennaNo_16 = 0x8000;
	public static final long AntennaNo_17 = 0x10000;
	public static final long AntennaNo_18 = 0x20000;
	public static final long AntennaNo_19 = 0x40000;
	public static final long AntennaNo_20 = 0x80000;
	public static final long AntennaNo_21 = 0x100000;
	public static final long AntennaNo_22 = 0x200000;
	public static final long AntennaNo_23 = 0x400000;
	public static final long AntennaNo_24 = 0x800000;
	public static final long AntennaNo_25 = 0x1000000;
	public static final long AntennaNo_26 = 0x2000000;
	public static final long AntennaNo_27 = 0x4000000;
	public static final long AntennaNo_28 = 0x8000000;
	public static final long AntennaNo_29 = 0x10000000;
	public static final long AntennaNo_30 = 0x20000000;
	public static final long AntennaNo_31 = 0x40000000;
	/**
	 * The L suffix is required: 0x80000000 as an int literal is negative and would widen to
	 * 0xFFFFFFFF80000000, while 0x80000000L stays 2147483648 with only bit 31 set.
	 */
	public static final long AntennaNo_32 = 0x80000000L;

	/**
	 * A combined inventory and access command, numbered next to the 0xA0 and 0xA2 ids.
	 */
	public static final int BaseMid_InventoryAndAccess = 0xA3;
	/**
	 * Stored as a signed byte, so its value is -128; comparing it with an id read as an unsigned
	 * int (128) requires masking with 0xFF first.
	 */
	public static final byte BaseLogMid_Access = (byte) 0x80;
	/**
	 * Access operation codes run from 0 to 3 for read, write, lock and destroy.
	 */
	public static final int AccessOperate_Read = 0x00;
	public static final int AccessOperate_Write = 0x01;
	public static final int AccessOperate_Lock = 0x02;
	public static final int AccessOperate_Destroy = 0x03;
}
