/*
 * Drives a reader over USB HID from console input. main opens the first attached HID device and
 * installs handlers that print each good EPC and each end-of-inventory event. It then reads
 * integers from standard input: 1 runs a start/stop stress loop, 2 sends a single stop, and any
 * other number is only echoed.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.utils.UsbHidUtils;

import java.util.List;
import java.util.Scanner;

import org.hid4java.HidDevice;

public class TestHID {

    public  static  void main(String[] args)
    {
        GClient client = new GClient();

        //取第一个已连接的设备
        List<HidDevice> hidDeviceList = UsbHidUtils.getAttachedHidDevices();
        //打开hid
        if (client.openUsbHid(hidDeviceList.get(0))) {
            System.err.println("open hid success");

            //订阅事件，主动上传EPC
            client.onTagEpcLog = new HandlerTagEpcLog() {
                @Override
                public void log(String readerName, LogBaseEpcInfo logBaseEpcInfo) {
                    // Reports with a nonzero result are not printed.
                    if (logBaseEpcInfo.getResult() == 0) {
                        System.err.println(logBaseEpcInfo.getEpc());
                    }
                }
            };
            //订阅事件，主动停止上报
            client.onTagEpcOver = new HandlerTagEpcOver() {
                @Override
                public void log(String s, LogBaseEpcOver logBaseEpcOver) {
                    System.err.println("==HandlerTagEpcOver");
                }
            };

            Scanner scanner=new Scanner(System.in);
            // The loop has no exit condition; only an exception thrown inside it ends main.
            while (true){
                // A non-integer token makes nextInt throw InputMismatchException, and since
                // nothing catches it, main ends.
                int value=scanner.nextInt();
                System.err.println(value);
                // Values other than 1 and 2 match no case, so control goes straight back to
                // reading the next number.
                switch (value){
                    case 1:
                        //反复启动、停止盘点
                        for(int index=0;index<1000;index++){
                            System.err.println("index = "+index);
                            MsgBaseInventoryEpc msg=new MsgBaseInventoryEpc();
                            msg.setAntennaEnable(EnumG.AntennaNo_1);
                            msg.setInventoryMode(EnumG.InventoryMode_Inventory);
                            client.sendSynMsg(msg);
                            if (msg.getRtCode()!=0){
                                System.err.println("启动读卡失败");
                            }
                            MsgBaseStop stop=new MsgBaseStop();
                            client.sendSynMsg(stop);
                            System.err.println("stop=="+stop.getRtCode());
                        }
                        break;
                    case 2:
                        MsgBaseStop stop=new MsgBaseStop();
                        client.sendSynMsg(stop);
                        System.err.println("stop=="+stop.getRtCode());
                        break;
                }
            }









        }else {
            System.err.println("open hid fail");
        }


    }
}
