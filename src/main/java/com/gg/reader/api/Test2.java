/*
 * Drives a reader interactively from integers typed on the console. tcpCommands works on the
 * static client: 0 opens TCP and installs an EPC handler plus a disconnect handler that
 * reconnects, 1 starts an EPC inventory, 2 stops it and 3 closes; numbers outside 0 to 3 are
 * ignored. test does the same for a USB HID reader with its own local client, using 0 to open and
 * stop and 1 to close. subscribeHandler shows one handler for each report type a client can raise,
 * including replies to tagged data and a GPO reset when a GPI trigger ends.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerCacheDataOver;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.dal.HandlerGpiOver;
import com.gg.reader.api.dal.HandlerGpiStart;
import com.gg.reader.api.dal.HandlerTag6bLog;
import com.gg.reader.api.dal.HandlerTag6bOver;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.dal.HandlerTagGbLog;
import com.gg.reader.api.dal.HandlerTagGbOver;
import com.gg.reader.api.dal.HandlerTcpDisconnected;
import com.gg.reader.api.dal.HandlerUsbHidEvent;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.LogAppGpiOver;
import com.gg.reader.api.protocol.gx.LogAppGpiStart;
import com.gg.reader.api.protocol.gx.LogBase6bInfo;
import com.gg.reader.api.protocol.gx.LogBase6bOver;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.LogBaseGbInfo;
import com.gg.reader.api.protocol.gx.LogBaseGbOver;
import com.gg.reader.api.protocol.gx.MsgAppGetCacheTagData;
import com.gg.reader.api.protocol.gx.MsgAppSetGpo;
import com.gg.reader.api.protocol.gx.MsgAppTagDataReply;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.utils.UsbHidUtils;

import java.util.List;
import java.util.Scanner;

import org.hid4java.HidDevice;
import org.hid4java.event.HidServicesEvent;

public class Test2 {
    public static void main(String[] args) {

        tcpCommands();
    }

    /**
     * Static, so tcpCommands and every handler it registers act on this one shared connection.
     */
    static GClient client = new GClient();

    public static void tcpCommands(){
        Scanner scanner = new Scanner(System.in);
        while (true){
            // nextInt waits for the next integer on standard input; a non-integer token throws
            // InputMismatchException, which ends the loop and main.
            int i = scanner.nextInt();
            switch (i){
                case 0:
                    {
                        // A timeout argument of 0 is passed, and the address comes from the
                        // reader.address property with a built-in fallback.
                        boolean b = client.openTcp(System.getProperty("reader.address", "192.168.11.64:8160"), 0);
                        if(b){
                            System.err.println("连接成功");
                            MsgBaseStop msgBaseStop = new MsgBaseStop();
                            // A stop is sent without reading its result code, and heartbeat is
                            // turned on before the handlers are assigned.
                            client.sendUnsynMsg(msgBaseStop);
                            client.setSendHeartBeat(true);

                            client.onTagEpcLog = new HandlerTagEpcLog() {
                                @Override
                                public void log(String readerName, LogBaseEpcInfo info) {
                                    // Only reports with result 0 are printed, prefixed by the name
                                    // of the thread that delivered them.
                                    if(info.getResult() == 0){
                                        System.err.println(Thread.currentThread().getName() + "-->"+info.getEpc());
                                    }
                                }
                            };

                            client.onDisconnected = new HandlerTcpDisconnected() {
                                @Override
                                public void log(String readerName) {
                                    client.close();
                                    System.err.println(Thread.currentThread().getName() + "-->"+ readerName);

                                    // On the first drop the client is closed, and openTcp is
                                    // retried until it succeeds; the thread running this handler
                                    // stays inside the loop until then.
                                    while (true){
                                        boolean b = client.openTcp(System.getProperty("reader.address", "192.168.11.64:8160"), 0);
                                        if(b){
                                            System.err.println("连接成功");
                                            MsgBaseStop msgBaseStop = new MsgBaseStop();
                                            client.sendUnsynMsg(msgBaseStop);
                                            client.setSendHeartBeat(true);
                                            // After a reconnect, the disconnect handler is
                                            // replaced by one that only closes, so a second drop
                                            // is not retried. The EPC handler set earlier is not
                                            // reassigned.
                                            client.onDisconnected = new HandlerTcpDisconnected() {
                                                @Override
                                                public void log(String readerName) {
                                                    client.close();
                                                    System.err.println("再次掉线-->" + readerName);
                                                }
                                            };
                                            break;
                                        }else{
                                            System.err.println("重连失败");
                                        }
                                    }
                                }
                            };


                        }else{
                            System.err.println("连接失败");
                        }
                        break;
                    }
                case 1:
                    {
                        MsgBaseInventoryEpc msg = new MsgBaseInventoryEpc();
                        msg.setAntennaEnable(EnumG.AntennaNo_1);
                        msg.setInventoryMode(EnumG.InventoryMode_Inventory);
                        // Cases 1 and 2 expect case 0 to have connected first; each prints the
                        // result code left on its message after the synchronous send.
                        client.sendSynMsg(msg);

                        System.err.println("MsgBaseInventoryEpc--》"+msg.getRtCode());
                    }
                    break;


                case 2:
                    {
                        MsgBaseStop msgBaseStop = new MsgBaseStop();
                        client.sendSynMsg(msgBaseStop);
                        System.err.println("msgBaseStop--》"+msgBaseStop.getRtCode());
                    }
                    break;

                case 3:
                    {
                        // A later 0 reopens on the same client and reassigns both handlers.
                        client.close();
                        System.err.println("断开连接");

                        break;
                    }
            }
        }

    }








    /**
     * Console loop for USB HID: 0 opens the first attached device and sends a synchronous stop,
     * and 1 closes. index counts close commands and is printed together with the value close
     * returns.
     */
    public static void test() {
        Scanner scanner = new Scanner(System.in);
        GClient client = new GClient();
        int index = 0;
        while (true) {

            int i = scanner.nextInt();
            switch (i) {
                case 0: {
                    List<HidDevice> attachedHidDevices = UsbHidUtils.getAttachedHidDevices();
                    // An empty device list makes get(0) throw, which ends the loop.
                    boolean b = client.openUsbHid(attachedHidDevices.get(0));
                    if (b) {
                        MsgBaseStop msg = new MsgBaseStop();
                        client.sendSynMsg(msg);
                        System.err.println("stop==>" + msg.getRtCode());
                    } else {
                        System.err.println("连接失败");
                    }
                    break;
                }
                case 1: {

                    boolean close = client.close();
                    index++;
                    System.err.println("close==>" + index + "--" + close);
                    break;
                }
            }
        }
    }


    /**
     * Assigns a handler to every report and event field of client; each assignment replaces
     * whatever handler that field held before.
     */
    public static void subscribeHandler(GClient client) {
        client.onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readerName, LogBaseEpcInfo info) {
                if (null != info && 0 == info.getResult()) {
                    System.out.println(info);
                    // When a report carries a reply serial number, a MsgAppTagDataReply with that
                    // number is sent back asynchronously. Reports without one get no reply.
                    if (info.getReplySerialNumber() != null) {
                        MsgAppTagDataReply msgAppTagDataReply = new MsgAppTagDataReply();
                        msgAppTagDataReply.setSerialNumber(info.getReplySerialNumber());
                        client.sendUnsynMsg(msgAppTagDataReply);
                        if (msgAppTagDataReply.getRtCode() == 0) {
                            System.err.println(msgAppTagDataReply);
                        }
                    }
                }
            }
        };

        client.onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String s, LogBaseEpcOver logBaseEpcOver) {
                System.err.println("-----LogBaseEpcOver-----" );
            }
        };

        client.onTag6bLog = new HandlerTag6bLog() {
            @Override
            public void log(String readerName, LogBase6bInfo info) {
                System.out.println(info);
            }
        };

        client.onTag6bOver = new HandlerTag6bOver() {
            @Override
            public void log(String readerName, LogBase6bOver info) {
                System.out.println(info);
            }
        };

        client.onTagGbLog = new HandlerTagGbLog() {
            @Override
            public void log(String s, LogBaseGbInfo logBaseGbInfo) {
                // Without braces, the if guards only the println, so null or failed GB reports are
                // skipped.
                if (null != logBaseGbInfo && logBaseGbInfo.getResult() == 0)
                    System.out.println(logBaseGbInfo);
            }
        };

        client.onTagGbOver = new HandlerTagGbOver() {
            @Override
            public void log(String readerName, LogBaseGbOver info) {
                System.out.println(info);
            }
        };

        client.onGpiStart = new HandlerGpiStart() {
            @Override
            public void log(String readerName, LogAppGpiStart info) {
                System.out.println("onGpiStart" + info);
            }
        };

        client.onGpiOver = new HandlerGpiOver() {
            @Override
            public void log(String readerName, LogAppGpiOver info) {
                System.out.println("onGpiOver" + info);

                // Each end of a GPI trigger drives GPO1 to 0 with a synchronous send made from
                // inside the handler. The reply message is printed only when the code is 0.
                MsgAppSetGpo msg = new MsgAppSetGpo();
                msg.setGpo1(0);
                client.sendSynMsg(msg);
                if (msg.getRtCode() == 0) {
                    System.out.println(msg.getRtMsg());
                }
            }
        };

        client.onDisconnected = new HandlerTcpDisconnected() {
            @Override
            public void log(String readerName) {
                System.out.println("HandlerTcpDisconnected" + readerName);
            }
        };

        client.debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String paramString) {
                // The plain super call means HandlerDebugLog is a class, so receiveDebugLog, which
                // is not overridden here, keeps that class's behaviour. CRC errors are printed to
                // stderr.
                super.sendDebugLog(paramString);
            }


            @Override
            public void crcErrorLog(String paramString) {
                System.err.println(paramString);
            }
        };

        client.cacheDataOver = new HandlerCacheDataOver() {
            @Override
            public void log(String s, MsgAppGetCacheTagData msgAppGetCacheTagData) {
                System.err.println(msgAppGetCacheTagData.getRtCode());
                // Every cache-data callback prints its result code; code 2 is treated as the end
                // of the returned data, and the whole message is then printed.
                if (msgAppGetCacheTagData.getRtCode() == 2) {
                    System.err.println("返回结束");
                    System.err.println(msgAppGetCacheTagData);
                }
            }
        };

        client.onUsbHidRemoved = new HandlerUsbHidEvent() {
            @Override
            public void hidDeviceDetached(HidServicesEvent hidServicesEvent) {
                System.err.println(hidServicesEvent.getHidDevice());
                // When the HID device is unplugged, the client is closed after the device is
                // printed.
                client.close();
            }
        };
    }


}
