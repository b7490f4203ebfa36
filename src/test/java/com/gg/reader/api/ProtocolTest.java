/*
 * Checks GClient's framing against bytes written by hand. The test accepts the client's TCP
 * connection itself, records outgoing frames and CRC failures through debugLog, and feeds raw
 * bytes from the peer socket. Nothing is answered unless a test writes it, and the timeout tests
 * rely on that.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.protocol.gx.LogAppAllGpiState;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.utils.HexUtils;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The codec held to frames written out by hand, against a silent peer the test drives itself.
 */
public class ProtocolTest {
    private ServerSocket server;
    private Socket peer;
    private final GClient client = new GClient();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> crcErrors = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        // Binds loopback on a free port with backlog 5. openTcp can complete before accept,
        // because the connection waits in the backlog.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        assertTrue(client.openTcp("127.0.0.1:" + server.getLocalPort(), 1000));
        peer = server.accept();
        // Installed after opening, so only frames sent from here on are recorded. The lists are
        // copy-on-write because the handlers may be called from other threads.
        client.debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String msg) {
                sent.add(msg);
            }

            @Override
            public void crcErrorLog(String msg) {
                crcErrors.add(msg);
            }
        };
    }

    @After
    public void disconnect() throws Exception {
        // Closes the client first, then the peer and the listening socket.
        client.close();
        peer.close();
        server.close();
    }

    @Test
    public void crcCheckValueAndCommandFrame() {
        // 0x31C3 is the standard CRC-16/XMODEM check value for "123456789".
        assertEquals(0x31C3, Message.crc16("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9));
        MsgBaseInventoryEpc msg = new MsgBaseInventoryEpc();
        msg.setAntennaEnable(1L);
        msg.setInventoryMode(1);
        client.sendUnsynMsg(msg);
        // The frame is header 5A, a 4-byte control word, length 0005, then data 00000001 01
        // (antenna mask 1, mode 1), then the CRC over everything after 5A.
        assertEquals("5A00000210000500000001019BC2", sent.get(0));
    }

    @Test
    public void logFrameReachesItsHandlerAndBadCrcIsDropped() throws Exception {
        LinkedBlockingQueue<LogBaseEpcInfo> tags = new LinkedBlockingQueue<>();
        client.onTagEpcLog = (readerName, info) -> tags.add(info);
        // Control word 00001200 has bit 12 set. The 20 data bytes are EPC length 000C, 12 EPC
        // bytes, antenna 01, result 00 and serial 00000001, followed by CRC DDE3.
        String frame = "5A000012000014000CE20000170000000000000001010000000001DDE3";
        OutputStream out = peer.getOutputStream();
        // zero padding before a frame, a frame with a broken CRC, then the good one
        out.write(HexUtils.hexString2Bytes("0000" + frame.replace("DDE3", "DDE4") + frame));
        // Only the good frame produces a report. The bad one goes to crcErrors, and the leading
        // zeros are skipped without a CRC error, so the first logged error is the broken frame.
        LogBaseEpcInfo info = tags.poll(3, TimeUnit.SECONDS);
        assertEquals("E20000170000000000000001", info.getEpc());
        assertEquals(1, (int) info.getAntId());
        assertEquals(Long.valueOf(1), info.getReplySerialNumber());
        assertNull(tags.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(frame.replace("DDE3", "DDE4"), crcErrors.get(0));
    }

    @Test
    public void unansweredCommandsLeaveMinusOne() {
        MsgBaseStop stop = new MsgBaseStop();
        // The peer never answers, so after 300 ms rtCode is -1. After close, a send also sets -1
        // rather than keeping the 0 set just before it.
        client.sendSynMsg(stop, 300);
        assertEquals(-1, stop.getRtCode());
        client.close();
        stop.setRtCode((byte) 0);
        client.sendSynMsg(stop);
        assertEquals(-1, stop.getRtCode());
    }

    @Test
    public void unansweredHeartBeatCountsAsDrop() throws Exception {
        LinkedBlockingQueue<String> drops = new LinkedBlockingQueue<>();
        client.onDisconnected = drops::add;
        client.setSendHeartBeat(true);
        // With no heartbeat reply, the drop callback receives the address string within 10 s, and
        // the first frame sent is the heartbeat.
        assertEquals("127.0.0.1:" + server.getLocalPort(), drops.poll(10, TimeUnit.SECONDS));
        assertTrue(sent.get(0).startsWith("5A0000011200"));
        client.setSendHeartBeat(false);
    }

    @Test
    public void gpiLevelString() throws Exception {
        Console.capture();
        // LogAppAllGpiState.main prints one 32-character level string.
        LogAppAllGpiState.main(new String[0]);
        assertEquals("00000000000011111111111111111111", Console.text().trim());
    }

    @Test
    public void temperatureFromSensorWords() {
        // x = 0xC00A: sign bit set, 13 low bits 10, so -10; a = 100, b = 200 (20.0), alf = 50, t = 0
        // 100 * 50 / (39 * -10 + 10 * 50) + 20.0 = 5000 / 110 + 20 = 65.45
        byte[] words = HexUtils.hexString2Bytes("C00A006400C800320000");
        assertEquals("65.45°C", AccessTest.computed(words).replace(',', '.'));
        // Only the first word changes, to 0x000A, so x = 10 and the result is 5000 / (390 + 500) +
        // 20 = 25.62. replace turns a comma decimal separator into a point.
        assertEquals("25.62°C", AccessTest.computed(HexUtils.hexString2Bytes("000A006400C800320000")).replace(',', '.'));
    }
}
