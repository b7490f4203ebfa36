/*
 * Redirects both output streams into one static buffer, which text and count read and await polls.
 * stdin and type feed lines to code reading System.in, which start runs on a daemon thread. Tests
 * call capture before running the code whose output they check.
 */
package com.gg.reader.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.fail;

/**
 * Test helper: System.out and System.err captured into one buffer, standard input fed by the test.
 */
class Console {
    private static final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    static void capture() {
        // Locks the same monitor that ByteArrayOutputStream's write methods use, so a reset or a
        // snapshot never interleaves with a write in progress.
        synchronized (buffer) {
            buffer.reset();
        }
        // Autoflush makes each println reach the buffer at once, so await sees lines printed from
        // other threads.
        PrintStream stream = new PrintStream(buffer, true);
        System.setOut(stream);
        System.setErr(stream);
    }

    static String text() {
        synchronized (buffer) {
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static int count(String line) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "ab ab"
        // split on "ab" gives three pieces, so count is 2.
        return text().split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    /**
     * Waits until line has been printed at least times times.
     */
    static void await(String line, int times, long millis) throws InterruptedException {
        // Polls every 20 ms, and on timeout the failure message carries the whole captured output.
        for (long end = System.currentTimeMillis() + millis; count(line) < times; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("printed " + count(line) + " times, not " + times + ": " + line + "\n" + text());
            }
        }
    }

    /**
     * Points System.in at a pipe and returns its writing end.
     */
    static PipedOutputStream stdin() throws IOException {
        PipedOutputStream in = new PipedOutputStream();
        // The program under test reads whatever type writes into this pipe.
        System.setIn(new PipedInputStream(in));
        return in;
    }

    static void type(PipedOutputStream in, String line) throws IOException {
        // Flushing wakes a reader waiting on the pipe.
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    static Thread start(Runnable main) {
        Thread thread = new Thread(main);
        // A daemon thread, so a program still blocked on input does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
