/*
 * Runs a repeated inventory test against one reader over TCP and prints how many distinct tags
 * each round saw. main opens the connection and installs the event handlers once. Then, for each
 * of 20 rounds, it stops the reader, sets power, starts an inventory, sleeps and stops it again.
 * Meanwhile the handlers fill the shared tagMap, and main reads its size after each stop.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerTagGJbLog;
import com.gg.reader.api.dal.HandlerTagGJbOver;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.LogBaseGJbInfo;
import com.gg.reader.api.protocol.gx.LogBaseGJbOver;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryGJb;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class TestDemo {
    /**
     * Keyed by EPC, so a tag reported many times in one round is counted once. Synchronized, as
     * the client's event thread fills it while the main thread clears and counts it.
     */
    private  static Map<String,LogBaseGJbInfo>tagMap=Collections.synchronizedMap(new HashMap<>());
    public static void main(String[] args) throws  InterruptedException{
        GClient gClient=new GClient();
        // The address can be overridden with the reader.address system property; if the open
        // fails, main returns before anything else runs.
        String address = System.getProperty("reader.address", "192.168.1.168:8160");
        if(!gClient.openTcp(address,0)) {
            System.err.println(address + " 连接失败");
            return;
        }
        // Handlers are installed before any command is sent, so reports from the first round are
        // captured too.
        subscriberHandler(gClient);
        for (int k=1;k<=20;k++)
        {
            // Cleared at the start of each round so the printed count covers that round alone.
            tagMap.clear();

            System.err.println("第["+k+"]次测试");
            // A stop is sent before reconfiguring, so each round begins the same way whether or
            // not a read was left running.
            gClient.sendSynMsg(new MsgBaseStop());

            Hashtable<Integer,Integer>hashtable=new Hashtable<>();
            // Every key from 1 to 16 gets the same value, so all sixteen entries share one power
            // setting.
            for (int i=1;i<=16;i++)
            {
                hashtable.put(i,33);
            }
            MsgBaseSetPower setPower=new MsgBaseSetPower();
            setPower.setDicPower(hashtable);
            setPower.setPowerDownSave(0);
            gClient.sendSynMsg(setPower);
            // rtCode is read after the synchronous send returns; 0 is taken as success here and in
            // the checks below.
            System.err.println("设置功率="+(setPower.getRtCode()==0?"成功":"失败"));

            MsgBaseInventoryGJb msg=new MsgBaseInventoryGJb();
            msg.setAntennaEnable(0xfffc);
            msg.setInventoryMode(EnumG.InventoryMode_Inventory);
            gClient.sendSynMsg(msg);
            System.err.println("启动读卡="+(msg.getRtCode()==0?"成功":"失败"));
            // If the start fails, the round skips the wait and the count, and the loop moves on to
            // the next round.
            if (msg.getRtCode()==0){
                // 1000*60 ms is 60000 ms, a one-minute read window per round.
                Thread.sleep(1000*60);
                MsgBaseStop stop=new MsgBaseStop();
                gClient.sendSynMsg(stop);
                System.err.println("停止读卡="+(stop.getRtCode()==0?"成功":"失败"));
                System.err.println("第["+k+"]次测试结束,标签数量===>"+tagMap.size());
            }

        }


    }
    public  static void subscriberHandler(GClient gClient) {
        gClient.onTagGJbLog = new HandlerTagGJbLog() {
            @Override
            public void log(String readerName, LogBaseGJbInfo logBaseGJbInfo) {
                // Only reports whose result is 0 are stored; any other result is dropped silently.
                if (logBaseGJbInfo.getResult() == 0) {
                    tagMap.put(logBaseGJbInfo.getEpc(),logBaseGJbInfo);
                }
            }
        };

        gClient.onTagGJbOver = new HandlerTagGJbOver() {
            @Override
            public void log(String s, LogBaseGJbOver logBaseGJbOver) {
                System.err.println("==HandlerTagGJbOver==");

            }
        };

    }

}
