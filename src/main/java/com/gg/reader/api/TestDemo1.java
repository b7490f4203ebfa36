/*
 * Runs one short EPC inventory on a single antenna over TCP and prints the distinct tag count.
 * main connects, installs the handlers, stops any running read and queries the reader's serial
 * number. It then starts an inventory, waits five seconds and stops it. The EPC handler prints and
 * stores each good report in tagMap, main prints the map's size after the stop, and the connection
 * is closed at the end.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.MsgAppGetReaderInfo;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TestDemo1 {
    /**
     * Keyed by EPC. A repeated EPC replaces its earlier entry, so the printed size is the number
     * of distinct tags. Synchronized, as the client's event thread fills it while the main thread
     * counts it.
     */
    private  static Map<String,LogBaseEpcInfo>tagMap=Collections.synchronizedMap(new HashMap<>());
    public static void main(String[] args) throws  InterruptedException{
        GClient gClient=new GClient();
        // The address comes from the reader.address system property when set; a failed open
        // returns before any handler is installed.
        String address = System.getProperty("reader.address", "10.31.1.251:8160");
        if(!gClient.openTcp(address,0)) {
            System.err.println(address + " 连接失败");
            return;
        }
        subscriberHandler(gClient);
        System.err.println("开始测试");
        gClient.sendSynMsg(new MsgBaseStop());

        MsgAppGetReaderInfo getReaderInfo=new MsgAppGetReaderInfo();
        gClient.sendSynMsg(getReaderInfo);
        // A failed info query is only reported; the test still goes on to start the inventory.
        if(getReaderInfo.getRtCode()==0)
        {
            System.err.println("设备序列号："+getReaderInfo.getReaderSerialNumber());
        }else {
            System.err.println("查询设备信息失败");
        }


            MsgBaseInventoryEpc msg=new MsgBaseInventoryEpc();
            msg.setAntennaEnable(EnumG.AntennaNo_1);
            msg.setInventoryMode(EnumG.InventoryMode_Inventory);
            gClient.sendSynMsg(msg);
            System.err.println("启动6c读卡="+(msg.getRtCode()==0?"成功":"失败"));
            if (msg.getRtCode()==0){
                // 1000*5 ms is 5000 ms, a five-second read window.
                Thread.sleep(1000*5);
                MsgBaseStop stop=new MsgBaseStop();
                gClient.sendSynMsg(stop);
                System.err.println("停止读卡="+(stop.getRtCode()==0?"成功":"失败"));
                System.err.println("测试结束,标签数量===>"+tagMap.size());
            }
            // Reached whether or not the inventory started, so the connection is closed on both
            // paths.
            gClient.close();


    }
    public  static void subscriberHandler(GClient gClient) {
        gClient.onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readerName, LogBaseEpcInfo logBaseEpcInfo) {
                // Result 0 marks a good read; each one is printed as it arrives, repeats included,
                // while the map keeps a single entry per EPC.
                if (logBaseEpcInfo.getResult() == 0) {
                    System.err.println("EPC=>"+logBaseEpcInfo.getEpc());
                    tagMap.put(logBaseEpcInfo.getEpc(),logBaseEpcInfo);
                }
            }
        };

        gClient.onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String s, LogBaseEpcOver logBaseEpcOver) {
                System.err.println("==HandlerTagEpcOver==");

            }
        };

    }

}
