/*
 * Runs the TCP demos end to end, and drives GClient directly, against a StandInReader bound to a
 * free local port, then asserts on the captured console text. Each test starts a fresh reader,
 * publishes its host:port in the reader.address property and starts console capture. Reconnection
 * tests use restartReader, which brings the reader back on the same port. Other tests check power
 * and antenna validation, heartbeat frames through the debug log, and that one reader stop counts
 * as one disconnect.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryGJb;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.StandInReader;

import static org.junit.Assert.*;

/**
 * The TCP demos run as their users run them, against the stand-in reader on a free port.
 */
public class TcpDemosTest {
    private StandInReader reader;
    /**
     * Kept so restartReader can rebind the same port that the clients are already connected to.
     */
    private int port;

    @Before
    public void startReader() throws Exception {
        reader = StandInReader.start(0, "stubs/tags.txt", "SN-TEST");
        port = reader.getPort();
        System.setProperty("reader.address", "127.0.0.1:" + port);
        Console.capture();
    }

    @After
    public void stopReader() {
        reader.stop();
    }

    /**
     * Stops the reader, keeps it down for downMillis so connected clients notice the drop, then
     * restarts it on the same port with the same tags and serial number.
     */
    private void restartReader(long downMillis) throws Exception {
        reader.stop();
        Thread.sleep(downMillis);
        reader = StandInReader.start(port, "stubs/tags.txt", "SN-TEST");
    }

    @Test
    public void testDemo1ReadsEpcsWithSerialNumber() throws Exception {
        TestDemo1.main(new String[0]);
        String out = Console.text();
        assertTrue(out, out.contains("设备序列号：SN-TEST"));
        assertTrue(out, out.contains("EPC=>E20000170000000000000005"));
        // This EPC must not appear in the demo output, while the fifth one must, and the final
        // count is 5.
        assertFalse(out, out.contains("EPC=>E20000170000000000000201"));
        assertTrue(out, out.contains("测试结束,标签数量===>5"));
    }

    @Test
    public void testDemoRoundCountsGjbTagsOnAntennas3To16() throws Exception {
        GClient client = new GClient();
        assertTrue(client.openTcp(System.getProperty("reader.address"), 0));
        TestDemo.subscriberHandler(client);
        Hashtable<Integer, Integer> powers = new Hashtable<>();
        for (int i = 1; i <= 16; i++) {
            // 33 is the highest power the reader accepts, as the refusal of 34 in the next test
            // shows.
            powers.put(i, 33);
        }
        MsgBaseSetPower setPower = new MsgBaseSetPower();
        setPower.setDicPower(powers);
        client.sendSynMsg(setPower);
        assertEquals(0, setPower.getRtCode());
        MsgBaseInventoryGJb msg = new MsgBaseInventoryGJb();
        // Antenna n is enabled by bit n-1, so 0xfffc (bits 2 to 15) selects antennas 3 to 16 and
        // leaves 1 and 2 off.
        msg.setAntennaEnable(0xfffc);
        // Mode 1 keeps the inventory running in rounds until it is stopped, hence the sleep and
        // the stop below.
        msg.setInventoryMode(1);
        client.sendSynMsg(msg);
        assertEquals(0, msg.getRtCode());
        Thread.sleep(500);
        MsgBaseStop stop = new MsgBaseStop();
        client.sendSynMsg(stop);
        assertEquals(0, stop.getRtCode());
        // The stop should end the inventory with an over log, and the demo handler prints its
        // marker on that log.
        Console.await("==HandlerTagGJbOver==", 1, 2000);
        // Reads TestDemo's private static tagMap by reflection; 4 entries means four distinct GJB
        // tags were seen on antennas 3 to 16.
        Field tagMap = TestDemo.class.getDeclaredField("tagMap");
        tagMap.setAccessible(true);
        assertEquals(4, ((Map<?, ?>) tagMap.get(null)).size());
        client.close();
    }

    @Test
    public void outOfRangePowerAndNoAntennaAreRefused() {
        GClient client = new GClient();
        assertTrue(client.openTcp(System.getProperty("reader.address"), 0));
        Hashtable<Integer, Integer> powers = new Hashtable<>();
        // Power 34 is one above the accepted range, so the reply code is expected to be 1.
        powers.put(1, 34);
        MsgBaseSetPower setPower = new MsgBaseSetPower();
        setPower.setDicPower(powers);
        client.sendSynMsg(setPower);
        assertEquals(1, setPower.getRtCode());
        MsgBaseInventoryGJb msg = new MsgBaseInventoryGJb();
        // An empty antenna mask must also be refused with code 1.
        msg.setAntennaEnable(0);
        client.sendSynMsg(msg);
        assertEquals(1, msg.getRtCode());
        client.close();
    }

    @Test
    public void cabTestRunsItsRoundsAndReconnects() throws Exception {
        // CabTest runs in a background thread so the reader can be restarted while it loops.
        Thread cab = Console.start(() -> CabTest.main(new String[0]));
        // Waits for 5 successful rounds before the restart, so the outage falls mid-run.
        Console.await("开门=>0", 5, 10000);
        restartReader(300);
        Console.await("掉线了", 1, 5000);
        cab.join(90000);
        assertTrue(Console.text().contains("循环次数======99"));
        // Requires at least 97 successful "开门=>0" lines, leaving room for a couple of rounds lost
        // while the reader is down.
        assertTrue(Console.count("开门=>0") >= 97);
        assertFalse(Console.text(), Console.text().contains("handler error"));
    }

    @Test
    public void test2TypedCommandsAndReconnect() throws Exception {
        // Gives a pipe that feeds the demo's stdin, so menu choices can be typed into it.
        PipedOutputStream in = Console.stdin();
        Console.start(() -> Test2.main(new String[0]));
        Console.type(in, "0");
        Console.await("连接成功", 1, 5000);
        Console.type(in, "1");
        Console.await("MsgBaseInventoryEpc--》0", 1, 5000);
        Console.await("-->E20000170000000000000005", 1, 5000);
        assertFalse(Console.text().contains("main-->E2"));
        Console.type(in, "2");
        Console.await("msgBaseStop--》0", 1, 5000);
        restartReader(300);
        // A second "连接成功" shows that the demo reconnected by itself after the restart.
        Console.await("连接成功", 2, 10000);
        Console.type(in, "3");
        Console.await("断开连接", 1, 5000);
        in.close();
    }

    @Test
    public void test3OpensTenClients() throws Exception {
        // Test3 runs in the test thread, so all ten connection lines are present once it returns.
        Test3.main(new String[0]);
        for (int i = 1; i <= 10; i++) {
            assertTrue(Console.text().contains("连接成功[" + i + "]-->0"));
        }
    }

    @Test
    public void debugLogHeartBeatAndOneDisconnect() throws Exception {
        GClient client = new GClient();
        List<String> frames = new CopyOnWriteArrayList<>();
        AtomicInteger drops = new AtomicInteger();
        // Collects every raw frame the client sends and receives, prefixed with S or R, for exact
        // matching below.
        client.debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String msg) {
                frames.add("S " + msg);
            }

            @Override
            public void receiveDebugLog(String msg) {
                frames.add("R " + msg);
            }
        };
        client.onDisconnected = readerName -> drops.incrementAndGet();
        assertTrue(client.openTcp(System.getProperty("reader.address"), 0));
        client.setSendHeartBeat(true);
        // 3.5 s lets at least one heartbeat and its reply pass before the frames are checked.
        Thread.sleep(3500);
        assertTrue(frames.toString(), frames.contains("S 5A0000011200005BB7"));
        assertTrue(frames.toString(), frames.contains("R 5A000001120001006FAF"));
        // Stopping the reader closes its connections; 1.5 s later the disconnect handler must have
        // fired exactly once.
        reader.stop();
        Thread.sleep(1500);
        assertEquals(1, drops.get());
    }
}
