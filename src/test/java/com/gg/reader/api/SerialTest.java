/*
 * Runs the AccessTest demo and a raw GClient against a StandInReader that socat exposes as a
 * pseudo-terminal linked at COM3. Each test starts the reader and bridge, then begins console
 * capture; teardown kills socat before stopping the reader. One test checks the demo's user-memory
 * reads and temperature output. The other kills the bridge mid-session and checks that the port
 * loss is reported exactly once.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.StandInReader;

import static org.junit.Assert.*;

/**
 * AccessTest over the serial line: a socat pty at /dev/COM3 bridged to the stand-in reader.
 */
public class SerialTest {
    private StandInReader reader;
    private Process socat;

    @Before
    public void startSerialLine() throws Exception {
        // Port 0 lets the system pick a free port, which socat then reads back through getPort.
        reader = StandInReader.start(0, "stubs/tags.txt", "SN-TEST");
        File link = new File("/dev/COM3");
        // Removes a stale link first, so the wait loop below only ends once this run's socat has
        // created a fresh one.
        link.delete();
        socat = new ProcessBuilder("socat", "pty,link=/dev/COM3,raw,echo=0", "tcp:127.0.0.1:" + reader.getPort()).start();
        // Polls for up to 100 × 50 ms = 5 s and carries on even if the link never appears.
        for (int i = 0; i < 100 && !link.exists(); i++) {
            Thread.sleep(50);
        }
        Console.capture();
    }

    @After
    public void stopSerialLine() throws Exception {
        socat.destroy();
        socat.waitFor();
        reader.stop();
    }

    @Test
    public void accessTestReadsUserMemoryAndDecodesTemperature() throws Exception {
        AccessTest.main(new String[0]);
        Console.await("Single operation complete.", 1, 5000);
        String out = Console.text();
        assertTrue(out, out.contains("读取数据==>0000\n操作结果-->成功\n读取数据==>000A006400C800320000"));
        // Accepts either decimal separator, since the formatted number depends on the default
        // locale.
        assertTrue(out, out.contains("25.62°C") || out.contains("25,62°C"));
        // tags without user memory: reads past the end fail
        assertTrue(out, out.contains("操作结果-->失败"));
    }

    @Test
    public void serialPortLossIsReportedOnce() throws Exception {
        GClient client = new GClient();
        LinkedBlockingQueue<String> lost = new LinkedBlockingQueue<>();
        client.onSerialPortDisconnected = lost::add;
        assertTrue(client.openJSerial("COM3:115200"));
        // Killing socat closes the pty under the open client, which should raise the disconnect
        // callback with the bare port name.
        socat.destroy();
        assertEquals("COM3", lost.poll(5, TimeUnit.SECONDS));
        // A second report within 500 ms would mean the loss was signalled twice.
        assertNull(lost.poll(500, TimeUnit.MILLISECONDS));
        assertFalse(client.close());
    }
}
