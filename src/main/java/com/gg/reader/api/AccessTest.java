/*
 * Runs one inventory-with-access round on a reader over a serial link and turns the read data into
 * a temperature. main opens the client, installs handlers for access results, inventory end and
 * debug traffic, then sends one synchronous inventory that carries two read operations. Each
 * access report is printed and, unless its data is "0000", its first ten bytes go to computed.
 * computed splits those bytes into five 16-bit words, reads signed or unsigned fields from them
 * through toBinaryString and combines the fields into a Celsius string.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.dal.HandlerTagAccessLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.LogBaseAccessInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryAndAccess;
import com.gg.reader.api.protocol.gx.ParamAccessOperate;
import com.gg.reader.api.utils.HexUtils;

import java.util.ArrayList;

public class AccessTest {

    public static void main(String[] args) {
        GClient client = new GClient();

        boolean b = client.openJSerial("COM3:115200");
        if (b) {
            // Handlers are installed only after a successful open and before the inventory is
            // sent. Each report may hold several results; a result of 0 is printed as success and
            // any other value as failure.
            client.onAccessLog = new HandlerTagAccessLog() {
                @Override
                public void log(String s, LogBaseAccessInfo logBaseAccessInfo) {

                    System.err.println(logBaseAccessInfo.getOperateList().toString());
                    for (LogBaseAccessInfo.OperateResult operateResult : logBaseAccessInfo.getOperateList()) {
                        System.err.println("操作结果-->" + (operateResult.getResult() == 0 ? "成功" : "失败"));
                        System.err.println("读取数据==>" + operateResult.getHexReadData());
                        // Any other data is cut to its first 20 hex characters, which are the ten
                        // bytes (five words) that computed reads.
                        if (!operateResult.getHexReadData().equals("0000")) {
                            System.err.println(operateResult.getHexReadData().substring(0,20));
                            System.err.println(computed(HexUtils.hexString2Bytes(operateResult.getHexReadData().substring(0,20))));
                        }
                    }
                }
            };

            client.onTagEpcOver = new HandlerTagEpcOver() {
                @Override
                public void log(String s, LogBaseEpcOver logBaseEpcOver) {
                    System.err.println(logBaseEpcOver.getRtMsg());
                }
            };

            client.debugLog = new HandlerDebugLog() {
                @Override
                public void sendDebugLog(String msg) {
                    System.err.println(msg);
                }

                @Override
                public void receiveDebugLog(String msg) {
                    System.err.println(msg);
                }

                @Override
                public void crcErrorLog(String msg) {

                }
            };

            MsgBaseInventoryAndAccess msgBaseInventoryAndAccess = new MsgBaseInventoryAndAccess();
            msgBaseInventoryAndAccess.setAntennaEnable(EnumG.AntennaNo_1);
            msgBaseInventoryAndAccess.setInventoryMode(EnumG.InventoryMode_Single);

            ArrayList<ParamAccessOperate> operateList = new ArrayList<>();
            operateList.add(ParamAccessOperate.Read(0,3,96,1));
            operateList.add(ParamAccessOperate.Read(200,3,97,0));

            msgBaseInventoryAndAccess.setOperateList(operateList);
            // The result code is read from the same message object once sendSynMsg returns.
            client.sendSynMsg(msgBaseInventoryAndAccess);
            System.err.println(msgBaseInventoryAndAccess.getRtCode());
        }

    }


    /**
     * For width 4 and value 5, v is 16 | 5 = 21, binary "10101", and dropping the marker gives
     * "0101". With width 32 the marker takes bit 31, and a "0" is put back in front to keep 32
     * characters.
     */
    public static String toBinaryString(int width, int value) {
        // a marker bit above the value keeps leading zeros, then it is cut off
        int v = 1 << (width == 32 ? 31 : width) | value;
        String s1 = Integer.toBinaryString(v).substring(1);
        return width == 32 ? "0" + s1 : s1;
    }

    public static String computed(byte[] bytes) {
        byte[] destBytes = new byte[2];

        System.arraycopy(bytes, 0, destBytes, 0, destBytes.length);
        int x = HexUtils.bytes2Short(destBytes);
        String s = toBinaryString(16, x);

        // Character 0 (bit 15) is ignored and character 1 (bit 14) is the sign flag. x1 keeps bits
        // 0 to 12 via substring(3), while a1, b1 and alf1 below keep bits 0 to 13 via
        // substring(2).
        boolean isSigned1 = s.startsWith("1", 1);
        int x1 = Integer.parseInt(s.substring(3), 2);
        x1 = isSigned1 ? -x1 : x1;

        System.arraycopy(bytes, 2, destBytes, 0, destBytes.length);
        int a = HexUtils.bytes2Short(destBytes);
        String s1 = toBinaryString(16, a);
        boolean isSigned2 = s1.startsWith("1", 1);
        int a1 = Integer.parseInt(s1.substring(2), 2);
        a1 = isSigned2 ? -a1 : a1;

        System.arraycopy(bytes, 4, destBytes, 0, destBytes.length);
        int b = HexUtils.bytes2Short(destBytes);
        String s2 = toBinaryString(16, b);
        boolean isSigned3 = s2.startsWith("1", 1);
        int b1 = Integer.parseInt(s2.substring(2), 2);
        b1 = isSigned3 ? -b1 : b1;

        System.arraycopy(bytes, 6, destBytes, 0, destBytes.length);
        int alf = HexUtils.bytes2Short(destBytes);
        String s3 = toBinaryString(16, alf);
        boolean isSigned4 = s3.startsWith("1", 1);
        int alf1 = Integer.parseInt(s3.substring(2), 2);
        alf1 = isSigned4 ? -alf1 : alf1;

        System.arraycopy(bytes, 8, destBytes, 0, destBytes.length);
        int t = HexUtils.bytes2Short(destBytes);
        String s4 = toBinaryString(16, t);
        // t1 has no sign flag; only its low 13 bits count.
        int t1 = Integer.parseInt(s4.substring(3), 2);

        // With x1=100, t1=0, a1=1000, alf1=10 and b1=5, the denominator is 39*100 + 10*10 = 4000,
        // and 1000*10/4000 = 2.5; adding 5*0.1 gives "3.00°C". The cast makes the division
        // floating point, so a zero denominator yields Infinity or NaN rather than an exception.
        double v = (((double) a1 * alf1) / (39 * (x1 + t1) + 10 * alf1)) + b1 * 0.1;
        return String.format("%.2f", v) + "°C";
    }


}
