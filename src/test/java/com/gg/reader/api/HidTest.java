/*
 * Runs the HID demo programs and GClient against a StandInReader that HID enumeration reports as
 * an attached device, and checks their console output through Console. Each test starts the reader
 * on a fixed port before it runs and stops it afterwards, so unplugging is done by stopping it.
 */
package com.gg.reader.api;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.utils.UsbHidUtils;

import java.io.PipedOutputStream;
import java.util.List;

import org.hid4java.HidDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.StandInReader;

import static org.junit.Assert.*;

/**
 * The HID demos through hid4java and the stand-in libhidapi, whose device is the stand-in reader
 * on the port that the pom gives it in HIDAPI_READER_PORT.
 */
public class HidTest {
    /**
     * Parsing fails when the environment variable is unset, so the class cannot initialize without
     * it.
     */
    private static final int PORT = Integer.parseInt(System.getenv("HIDAPI_READER_PORT"));
    private StandInReader reader;

    @Before
    public void plugIn() throws Exception {
        reader = StandInReader.start(PORT, "stubs/tags.txt", "SN-TEST");
        // Captured after the reader starts, which also resets output left from earlier tests.
        Console.capture();
    }

    @After
    public void unplug() {
        reader.stop();
    }

    @Test
    public void attachedDevicesAreTheReadersOnly() {
        List<HidDevice> devices = UsbHidUtils.getAttachedHidDevices();
        assertEquals(1, devices.size());
        // The ids must match what enumeration reports, and once the reader stops the list must be
        // empty.
        assertEquals(0x03EB, devices.get(0).getVendorId());
        assertEquals(0x2421, devices.get(0).getProductId());
        reader.stop();
        assertTrue(UsbHidUtils.getAttachedHidDevices().isEmpty());
    }

    @Test
    public void test1StopsThenReopensAfterUnplug() throws Exception {
        Test1.main(new String[0]);
        // Stopping the reader must make the removal handler print within 5 s, and a restarted
        // reader must be reopened within 10 s. Reassigning reader lets unplug stop the new one.
        assertTrue(Console.text(), Console.text().startsWith("hidsize=>1\n0\n"));
        reader.stop();
        Console.await("HandlerUsbHidEvent1", 1, 5000);
        reader = StandInReader.start(PORT, "stubs/tags.txt", "SN-TEST");
        Console.await("openUsbHid2", 1, 10000);
    }

    @Test
    public void testHidStartStopCycles() throws Exception {
        PipedOutputStream in = Console.stdin();
        // TestHID blocks reading stdin, so it runs on a daemon thread while the test types into
        // the pipe.
        Console.start(() -> TestHID.main(new String[0]));
        Console.await("open hid success", 1, 5000);
        Console.type(in, "2");
        Console.type(in, "1");
        // Requires at least 1001 "stop==0" lines within a minute and no start-failure message.
        Console.await("stop==0", 1001, 60000);
        assertFalse(Console.text().contains("启动读卡失败"));
        in.close();
    }

    @Test
    public void test2TestOpensAndCloses() throws Exception {
        PipedOutputStream in = Console.stdin();
        Console.start(Test2::test);
        // One write delivers four lines.
        Console.type(in, "0\n1\n0\n1");
        Console.await("close==>2--true", 1, 10000);
        // Requires exactly two stop results, and both close results must be true.
        assertEquals(2, Console.count("stop==>0"));
        assertTrue(Console.text().contains("close==>1--true"));
        in.close();
    }

    @Test
    public void removalHandlerClosesTheClient() throws Exception {
        GClient client = new GClient();
        assertTrue(client.openUsbHid(UsbHidUtils.getAttachedHidDevices().get(0)));
        Test2.subscribeHandler(client);
        reader.stop();
        Console.await("HidDevice", 1, 5000);
        // Gives the removal handler time to finish; close then returning false shows the handler
        // has already closed the client.
        Thread.sleep(200);
        assertFalse(client.close());
    }
}
