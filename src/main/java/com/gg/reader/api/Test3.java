/*
 * Opens ten separate TCP clients to the same reader address, one after another. Each sends a
 * synchronous stop, enables heartbeat and closes itself when it reports a disconnect.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerTcpDisconnected;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

public class Test3 {

    public static void main(String[] args) {

        for (int i = 1; i <= 10; i++) {
            // A new client is made on each pass, and each disconnect handler captures only that
            // pass's client, so a drop closes just that one.
            GClient client = new GClient();
            boolean b = client.openTcp(System.getProperty("reader.address", "192.168.11.132:2000"), 0);
            if (b) {
                MsgBaseStop msgBaseStop = new MsgBaseStop();
                client.sendSynMsg(msgBaseStop);
                System.err.println("连接成功["+i+"]-->" + msgBaseStop.getRtCode());

                client.setSendHeartBeat(true);
                client.onDisconnected = new HandlerTcpDisconnected() {
                    @Override
                    public void log(String readerName) {
                        client.close();
                        System.err.println( Thread.currentThread().getName()+"-->" + readerName);
                    }
                };


            }else{
                System.err.println("连接失败");
            }
        }
    }
}
