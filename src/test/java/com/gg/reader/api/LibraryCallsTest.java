/*
 * Runs ReaderExample once against a StandInReader and checks its captured output across several
 * tests. The last two tests open their own GClient to the same reader, for paths the example's
 * output does not cover.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.protocol.gx.MsgAppGetCacheTagData;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgTestAutoCalibrationOperate;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;
import com.gg.reader.api.utils.MultiFilterUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.StandInReader;

import static org.junit.Assert.*;

/**
 * The README's example (every handler, the filter rules, the calibration commands), and the paths
 * it rests on.
 */
public class LibraryCallsTest {
    private static StandInReader reader;
    private static String out;

    @BeforeClass
    public static void runExample() throws Exception {
        // Port 0 picks a free port. getPort gives the real one, which reaches the example through
        // the reader.address system property.
        reader = StandInReader.start(0, "stubs/tags.txt", "SN-TEST");
        System.setProperty("reader.address", "127.0.0.1:" + reader.getPort());
        Console.capture();
        // Output is captured once here, and the tests below only inspect out, so their order does
        // not matter.
        ReaderExample.main(new String[0]);
        out = Console.text();
    }

    @AfterClass
    public static void stopReader() {
        reader.stop();
    }

    @Test
    public void everyHandlerFires() {
        // Each string is a report's toString, which starts with the subclass fields, so the prefix
        // pins both the class name and the first field values.
        assertTrue(out, out.contains("LogBaseEpcInfo{epc=E20000170000000000000201, antId=2"));
        assertTrue(out, out.contains("LogBase6bInfo{tid=E0040000000000000000B001"));
        assertTrue(out, out.contains("LogBaseGbInfo{epc=E2000017000000000000A002"));
        assertTrue(out, out.contains("onGpiStartLogAppGpiStart{gpiPort=1"));
        // onGpiOver sets GPO1 back to 0 with sendSynMsg from inside the handler
        assertTrue(out, out.contains("onGpiOverLogAppGpiOver{gpiPort=1, rtCode=0, rtMsg=null}\nSuccess."));
        // every EPC report was acknowledged, so the cache holds none of them
        assertTrue(out, out.contains("返回结束"));
        // Equal counts show that each EPC report got exactly one MsgAppTagDataReply.
        assertEquals(6, Console.count("LogBaseEpcInfo{"));
        assertEquals(6, Console.count("MsgAppTagDataReply{"));
    }

    @Test
    public void antennaChangeLog() {
        // the reports come on the event thread, so they may print before the reply's line on main
        assertTrue(out, out.matches("(?s).*天线=>1\n.*天线=>2\n.*"));
    }

    @Test
    public void rulesReadBackAndClean() {
        // The list's toString for two rules; after clearing, reading gives an empty list.
        assertTrue(out, out.contains("读取规则=>[ParamEpcFilter{area=1, bitStart=32, bitLength=16, hexData=E200}, "
                + "ParamEpcFilter{area=2, bitStart=0, bitLength=8, hexData=E0}]"));
        assertTrue(out, out.contains("清除规则=>true\n读取规则=>[]"));
    }

    @Test
    public void calibration() {
        assertTrue(out, out.contains("功率自动校准=>0"));
        assertTrue(out, out.contains("设置校准基础值=>0 读取=>1500"));
    }

    @Test
    public void oneRuleListAndSignedAdjustValue() {
        GClient client = new GClient();
        assertTrue(client.openTcp(System.getProperty("reader.address"), 0));
        ParamEpcFilter filter = new ParamEpcFilter();
        filter.setArea(1);
        // bitLength 4 with one hex byte matches unpack's (4 + 7) / 8 = 1, so the rule reads back
        // identical; bitStart stays 0.
        filter.setBitLength(4);
        filter.setHexData("A0");
        assertTrue(MultiFilterUtils.set(client, Collections.singletonList(filter)));
        List<ParamEpcFilter> rules = MultiFilterUtils.get(client);
        // Compared through toString, which prints all four fields.
        assertEquals(Collections.singletonList(filter).toString(), rules.toString());

        MsgTestAutoCalibrationOperate set = new MsgTestAutoCalibrationOperate();
        // A negative value must round-trip as -5 through set and get.
        set.buildSetCalibrationBaseAdjustValue(-5);
        client.sendSynMsg(set);
        MsgTestAutoCalibrationOperate get = new MsgTestAutoCalibrationOperate();
        get.buildGetCalibrationBaseAdjustValue();
        client.sendSynMsg(get);
        assertEquals(0, set.getRtCode());
        assertEquals(-5, get.getAdjustValue());
        client.close();
    }

    @Test
    public void unacknowledgedReportsComeBackFromTheCache() throws Exception {
        GClient client = new GClient();
        AtomicInteger reports = new AtomicInteger();
        AtomicInteger over = new AtomicInteger();
        // The handlers only count and never reply to reports.
        client.onTagEpcLog = (readerName, info) -> reports.incrementAndGet();
        client.cacheDataOver = (readerName, msg) -> over.set(msg.getRtCode());
        assertTrue(client.openTcp(System.getProperty("reader.address"), 0));
        MsgBaseInventoryEpc msg = new MsgBaseInventoryEpc();
        msg.setAntennaEnable(1);
        client.sendSynMsg(msg);
        // Reports arrive on another thread, so the sleeps give them time to arrive before
        // counting.
        Thread.sleep(300);
        client.sendSynMsg(new MsgAppGetCacheTagData());
        Thread.sleep(300);
        // Ten reports in total come from the inventory and the cache read, and the final cache
        // message has status 2, which marks all cached data as sent.
        assertEquals(10, reports.get());
        assertEquals(2, over.get());
        client.close();
    }
}
