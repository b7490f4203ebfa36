/*
 * Repeatedly starts an EPC inventory on a TCP reader and drives output GPO1, as a loop test.
 * connect builds or rebuilds the shared gClient, enables heartbeat and reinstalls every handler,
 * so a reconnect leaves the same callbacks in place. sendSynMsg wraps each command with a single
 * reconnect-and-retry when the result code is -1. testScan connects once and then runs rounds of
 * start inventory, pause, set GPO1 to 1, pause.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.protocol.gx.EnumG;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.MsgAppSetGpo;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

public class CabTest {

    /**
     * Null until the first connect; later connects close and reopen this same object instead of
     * creating another.
     */
    private GClient gClient;

    public void testScan() throws InterruptedException {

        boolean connectFlag = connect();
        if (!connectFlag) {
            System.err.println("连接失败！！！！！！！");
            return;
        }

        // i runs from 1 to 99, giving 99 rounds, with two 200 ms sleeps in each.
        for (int i = 1; i < 100; i++) {

            System.out.println("循环次数======" + i);

            startScan();
            Thread.sleep(200);

            // 开门
            MsgAppSetGpo msg = new MsgAppSetGpo();
            msg.setGpo1(1);
            gClient.sendSynMsg(msg);
            System.err.println("开门=>" + msg.getRtCode());

            Thread.sleep(200);
        }
    }

    public void startScan() {
        MsgBaseInventoryEpc msgBaseInventoryEpc = new MsgBaseInventoryEpc();
        msgBaseInventoryEpc.setAntennaEnable(EnumG.AntennaNo_1);
        msgBaseInventoryEpc.setInventoryMode(EnumG.InventoryMode_Inventory);
        sendSynMsg(msgBaseInventoryEpc, "开启盘点");
    }

    public void stopScan() {
        MsgBaseStop msgBaseStop = new MsgBaseStop();
        sendSynMsg(msgBaseStop, "停止盘点");
    }

    public boolean connect() {
        if (gClient == null) {
            gClient = new GClient();
        } else {
            gClient.close();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The address comes from the reader.address system property, with the built-in default as
        // fallback. Heartbeat and handlers are set even when openTcp fails; only the returned flag
        // reports the failure.
        boolean flag = gClient.openTcp(System.getProperty("reader.address", "192.168.1.168:8160"), 3000);
        gClient.setSendHeartBeat(true);
        gClient.debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String s) {

            }

            @Override
            public void receiveDebugLog(String s) {

            }

            @Override
            public void crcErrorLog(String s) {

            }
        };
        gClient.onDisconnected = s -> {
            System.err.println("掉线了！！！！！！！！！！！！");
        };

        subscribeGpiTrigger();
        subscribeHandler(gClient);
        return flag;
    }

    private void subscribeGpiTrigger() {
        gClient.onAllGpiState = (s, logAppAllGpiState) -> logAppAllGpiState.toBinaryString(32).substring(25);
    }

    private void subscribeHandler(GClient gClient) {
        // 标签日志回调
        gClient.onTagEpcLog = (s, logBaseEpcInfo) -> {
            // Null reports, reports with a nonzero result and reports missing the EPC or antenna
            // are dropped before any work.
            if (null == logBaseEpcInfo || logBaseEpcInfo.getResult() != 0) {
                return;
            }
            Integer antId = logBaseEpcInfo.getAntId();
            String epc = logBaseEpcInfo.getEpc();
            if (epc == null || antId == null) {
                return;
            }

            try {
                // 休眠一毫秒处理
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };

        // 标签数据上传完成事件
        gClient.onTagEpcOver = (s, logBaseEpcOver) -> {

        };
    }


    /**
     * Only rtCode -1 leads to a reconnect; any other nonzero code goes straight to the final error
     * line. The resend happens even when the reconnect reported failure, and because the same
     * message object is reused, its rtCode then reflects the second attempt.
     */
    private void sendSynMsg(Message msg, String errorTitle) {
        this.gClient.sendSynMsg(msg, 3000);
        if (0 == msg.getRtCode()) {
            return;
        }

        System.err.println(errorTitle + "指令第一次调用失败，RtCode=" + msg.getRtCode() + "，RtMsg=" + msg.getRtMsg());
        if (-1 == msg.getRtCode()) {
            // 重连接
            boolean connectFlag = connect();
            if (!connectFlag) {
                System.err.println("重连失败！！！！！！！");
            }
            // 重新请求
            this.gClient.sendSynMsg(msg, 3000);
            if (0 == msg.getRtCode()) {
                return;
            }
        }

        System.err.println(errorTitle + "指令调用重试失败，RtCode=" + msg.getRtCode() +
                "，RtMsg=" + msg.getRtMsg());
    }

    public static void main(String[] args) {
        CabTest cabTest = new CabTest();

        try {
            cabTest.testScan();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
