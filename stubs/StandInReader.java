/* A stand-in for the UHF RFID reader device, used by tests and demos since the device can't be had.
 * It speaks the frame protocol of shared/PROTOCOL.md over TCP, answering from its own state and a tags file. */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInReader {
    static final int APP = 1, BASE = 2, TEST = 5;
    static final long LAST = 0xFFFFFFFEL, CLEAR = 0xFFFFFFFFL;
    static final byte[] OK = {0}, FAIL = {1};

    static class Tag {
        String proto;
        int ant;
        byte[] id, user;
    }

    /** Byte writer for big-endian fields. */
    static class Buf extends ByteArrayOutputStream {
        Buf b(int v) { write(v); return this; }
        Buf s(int v) { return b(v >> 8).b(v); }
        Buf i(long v) { return s((int) (v >> 16)).s((int) v); }
        Buf str(byte[] v) { s(v.length); write(v, 0, v.length); return this; }
    }

    private final ServerSocket server;
    private final List<Tag> tags;
    private final byte[] serialNumber;
    private final List<Conn> conns = new ArrayList<Conn>();
    private volatile boolean closed;
    private Thread acceptor;

    // device state, guarded by "this"
    private final int[] power = new int[33];
    private int gpio; // GPI n (wired to GPO n) at bit n-1
    private List<byte[]> rules = new ArrayList<byte[]>(), pending;
    private final Map<Integer, Integer> calBase = new HashMap<Integer, Integer>();
    private int adjust, slope, originalSlope;
    private long replySerial;
    // latest unacknowledged EPC info log data per EPC (key: EPC bytes as ISO-8859-1 text)
    private final Map<String, byte[]> cache = new LinkedHashMap<String, byte[]>();

    private StandInReader(ServerSocket server, List<Tag> tags, String serialNumber) {
        this.server = server;
        this.tags = tags;
        this.serialNumber = serialNumber.getBytes(StandardCharsets.UTF_8);
    }

    public static StandInReader start(int port, String tagsFile, String serialNumber) throws IOException {
        List<Tag> tags = load(tagsFile);
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        final StandInReader r = new StandInReader(ss, tags, serialNumber);
        r.acceptor = daemon(new Runnable() {
            public void run() { r.acceptLoop(); }
        }, "stand-in accept");
        r.acceptor.start();
        return r;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        closed = true;
        try { server.close(); } catch (IOException e) { /* closing anyway */ }
        // the port keeps listening until the blocked accept returns: wait for it, so the reader is gone when stop returns
        try { acceptor.join(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        List<Conn> all;
        synchronized (conns) { all = new ArrayList<Conn>(conns); conns.clear(); }
        for (Conn c : all) c.close();
        for (Conn c : all) c.stopInventory(1000);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java stubs/StandInReader.java PORT TAGSFILE SERIALNUMBER");
            System.exit(2);
        }
        StandInReader r = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.err.println("stand-in reader on 127.0.0.1:" + r.getPort());
        while (true) Thread.sleep(Long.MAX_VALUE);
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    static List<Tag> load(String file) throws IOException {
        List<Tag> list = new ArrayList<Tag>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            for (int no = 1; (line = in.readLine()) != null; no++) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\s+");
                try {
                    Tag t = new Tag();
                    t.proto = f[0].toLowerCase();
                    if (!t.proto.matches("6c|6b|gb|gjb") || f.length < 3 || f.length > 4) throw new IllegalArgumentException();
                    t.ant = Integer.parseInt(f[1]);
                    t.id = unhex(f[2]);
                    t.user = f.length > 3 ? unhex(f[3]) : new byte[0];
                    list.add(t);
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + no + ": expected 'protocol antenna idHex [userMemoryHex]'");
                }
            }
        }
        return list;
    }

    static byte[] unhex(String s) {
        if (s.length() % 2 != 0) throw new IllegalArgumentException(s);
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** CRC-16/XMODEM: poly 0x1021, init 0. */
    static int crc(byte[] b) {
        int c = 0;
        for (byte x : b) {
            c ^= (x & 0xFF) << 8;
            for (int k = 0; k < 8; k++) c = ((c & 0x8000) != 0 ? (c << 1) ^ 0x1021 : c << 1) & 0xFFFF;
        }
        return c;
    }

    /** Everything after 0x5A up to the end of the data; addr < 0 means no RS485 address byte. */
    static byte[] body(int ctrl, int addr, byte[] data) {
        Buf f = new Buf().i(ctrl | (addr >= 0 ? 1 << 13 : 0));
        if (addr >= 0) f.b(addr);
        f.s(data.length).write(data, 0, data.length);
        return f.toByteArray();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                final Conn c = new Conn(s);
                synchronized (conns) {
                    if (closed) { s.close(); return; }
                    conns.add(c);
                }
                daemon(c, "stand-in connection " + s.getPort()).start();
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    private List<Conn> connections() {
        synchronized (conns) { return new ArrayList<Conn>(conns); }
    }

    /** One client connection; it may run one inventory at a time, whose logs go to it. */
    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        Thread inventory; // the running inventory of mode 1, or null
        int lastAnt;

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        void send(int cat, int mid, boolean log, int addr, byte[] data) {
            byte[] body = body(cat << 8 | mid | (log ? 1 << 12 : 0), addr, data);
            Buf f = new Buf().b(0x5A);
            f.write(body, 0, body.length);
            byte[] frame = f.s(crc(body)).toByteArray();
            synchronized (out) {
                try { out.write(frame); out.flush(); } catch (IOException e) { /* peer gone */ }
            }
        }

        void close() {
            try { socket.close(); } catch (IOException e) { /* closing anyway */ }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                for (int b; (b = in.read()) >= 0; ) {
                    if (b != 0x5A) continue; // padding or noise
                    int ctrl = in.readInt();
                    int addr = (ctrl & 1 << 13) != 0 ? in.readUnsignedByte() : -1;
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    int c = in.readUnsignedShort();
                    if (c != crc(body(ctrl, addr, data))) continue; // bad CRC: dropped
                    int cat = ctrl >> 8 & 0xF, mid = ctrl & 0xFF;
                    try {
                        handle(cat, mid, addr, data);
                    } catch (RuntimeException e) { // malformed data
                        if (!(cat == APP && mid == 29)) send(cat, mid, false, addr, FAIL);
                    }
                }
            } catch (IOException e) {
                // connection closed
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                synchronized (conns) { conns.remove(this); }
                close();
                stopInventory(1000);
            }
        }

        void handle(int cat, int mid, int addr, byte[] d) throws InterruptedException {
            ByteBuffer b = ByteBuffer.wrap(d);
            byte[] r = FAIL;
            if (cat == BASE) {
                if (mid == 0xFF) { stopInventory(0); r = OK; }
                else if (mid == 0x10 || mid == 0x40 || mid == 0x50 || mid == 0x60 || mid == 0xA3) { inventory(mid, addr, b); return; }
                else if (mid == 0x01) r = setPower(d);
                else if (mid == 0x18) r = setRule(b);
                else if (mid == 0x19) r = getRule(b);
            } else if (cat == APP) {
                if (mid == 0) r = new Buf().b(0).str(serialNumber).toByteArray();
                else if (mid == 9) { setGpo(addr, b); return; }
                else if (mid == 18) r = OK;
                else if (mid == 27) { sendCache(addr); return; }
                else if (mid == 29) { acknowledge(b.getInt() & CLEAR); return; }
            } else if (cat == TEST) {
                if (mid == 11) r = OK;
                else if (mid == 12) r = calibrate(b);
            }
            send(cat, mid, false, addr, r);
        }

        /** Ends the running inventory (its thread sends the over log, reason 1); timeout 0 = wait for it. */
        void stopInventory(long timeout) {
            Thread t;
            synchronized (this) { t = inventory; inventory = null; }
            if (t == null) return;
            t.interrupt();
            try { t.join(timeout); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }

        void inventory(final int mid, final int addr, ByteBuffer b) throws InterruptedException {
            final int ants = b.getInt(), mode = b.get();
            final List<int[]> ops = new ArrayList<int[]>(); // type, waitTime, area, start, count
            if (mid == 0xA3) {
                for (int n = b.get() & 0xFF; n > 0; n--)
                    ops.add(new int[] {b.get() & 0xFF, b.getShort() & 0xFFFF, b.get() & 0xFF, b.getShort() & 0xFFFF, b.getShort() & 0xFFFF});
            }
            if (ants == 0) { send(BASE, mid, false, addr, FAIL); return; }
            stopInventory(0);
            send(BASE, mid, false, addr, OK);
            final int over = mid == 0x10 || mid == 0xA3 ? 0x01 : mid - 0x1F; // 0x21, 0x31, 0x41
            lastAnt = -1;
            if (mode == 0) {
                round(mid, addr, ants, ops);
                send(BASE, over, true, addr, OK); // reason 0
                return;
            }
            Thread t = daemon(new Runnable() {
                public void run() {
                    try {
                        while (!socket.isClosed()) {
                            round(mid, addr, ants, ops);
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        send(BASE, over, true, addr, FAIL); // reason 1: stopped
                    }
                }
            }, "stand-in inventory");
            synchronized (this) { inventory = t; }
            t.start();
        }

        void round(int mid, int addr, int ants, List<int[]> ops) throws InterruptedException {
            String proto = mid == 0x40 ? "6b" : mid == 0x50 ? "gb" : mid == 0x60 ? "gjb" : "6c";
            int info = mid == 0xA3 ? 0x80 : mid == 0x10 ? 0x00 : mid - 0x20; // 0x20, 0x30, 0x40
            for (Tag t : tags) {
                if (!t.proto.equals(proto) || t.ant < 1 || t.ant > 32 || (ants >>> (t.ant - 1) & 1) == 0) continue;
                if (Thread.interrupted()) throw new InterruptedException();
                if (t.ant != lastAnt) {
                    lastAnt = t.ant;
                    send(BASE, 0x02, true, addr, new byte[] {(byte) t.ant});
                }
                Buf o = new Buf().str(t.id).b(t.ant);
                if (mid == 0xA3) {
                    o.b(ops.size());
                    for (int[] op : ops) {
                        Thread.sleep(op[1]);
                        byte[] read = op[0] == 0 ? read(op[2] == 1 ? t.id : op[2] == 3 ? t.user : null, op[3], op[4]) : null;
                        o.b(read == null ? 1 : 0).str(read == null ? new byte[0] : read);
                    }
                } else if (mid == 0x10) {
                    o.b(0);
                    synchronized (StandInReader.this) {
                        replySerial = (replySerial + 1) & CLEAR;
                        o.i(replySerial);
                        cache.put(new String(t.id, StandardCharsets.ISO_8859_1), o.toByteArray());
                    }
                } else {
                    o.b(0);
                }
                send(BASE, info, true, addr, o.toByteArray());
            }
        }

        /** Words [start, start+count) of an area (count 0: to its end), or null when out of range. */
        byte[] read(byte[] area, int start, int count) {
            if (area == null) return null;
            int words = area.length / 2, end = count == 0 ? words : start + count;
            if (start >= words || end > words) return null;
            byte[] r = new byte[(end - start) * 2];
            System.arraycopy(area, start * 2, r, 0, r.length);
            return r;
        }

        void sendCache(int addr) {
            List<byte[]> kept;
            synchronized (StandInReader.this) { kept = new ArrayList<byte[]>(cache.values()); }
            send(APP, 27, false, addr, OK);
            for (byte[] d : kept) send(BASE, 0x00, true, addr, d);
            send(APP, 27, true, addr, new byte[] {2});
        }

        void setGpo(int addr, ByteBuffer b) {
            List<int[]> changes = new ArrayList<int[]>(); // gpi, level, all levels after
            synchronized (StandInReader.this) {
                int levels = gpio;
                while (b.hasRemaining()) {
                    int n = b.get() & 0xFF, level = b.get() != 0 ? 1 : 0;
                    if (n < 1 || n > 32) throw new IllegalArgumentException("GPO " + n);
                    int now = level == 1 ? levels | 1 << (n - 1) : levels & ~(1 << (n - 1));
                    if (now != levels) changes.add(new int[] {n, level, now});
                    levels = now;
                }
                gpio = levels;
            }
            send(APP, 9, false, addr, OK);
            for (int[] c : changes) {
                for (Conn conn : connections()) {
                    conn.send(APP, 0x02, true, -1, new Buf().i(c[2] & CLEAR).toByteArray());
                    conn.send(APP, c[1] == 1 ? 0x00 : 0x01, true, -1, new byte[] {(byte) c[0]});
                }
            }
        }
    }

    private synchronized void acknowledge(long serial) {
        for (Iterator<byte[]> it = cache.values().iterator(); it.hasNext(); ) {
            byte[] d = it.next();
            if ((ByteBuffer.wrap(d, d.length - 4, 4).getInt() & CLEAR) == serial) it.remove();
        }
    }

    private synchronized byte[] setPower(byte[] d) {
        if (d.length % 2 != 1) return FAIL;
        for (int i = 0; i + 1 < d.length; i += 2) {
            if (d[i] < 1 || d[i] > 32 || d[i + 1] < 0 || d[i + 1] > 33) return FAIL;
        }
        for (int i = 0; i + 1 < d.length; i += 2) power[d[i]] = d[i + 1];
        return OK;
    }

    private synchronized byte[] setRule(ByteBuffer b) {
        long packet = b.getInt() & CLEAR;
        byte[] rule = null;
        if (b.hasRemaining()) {
            int bits = b.getShort(b.position() + 3) & 0xFFFF;
            if (b.remaining() != 5 + (bits + 7) / 8) return FAIL;
            rule = new byte[b.remaining()];
            b.get(rule);
        }
        if (packet == CLEAR) {
            rules = new ArrayList<byte[]>();
            pending = null;
            return OK;
        }
        if (packet == 0 || pending == null) pending = new ArrayList<byte[]>();
        if (rule != null) pending.add(rule);
        if (packet == LAST) {
            rules = pending;
            pending = null;
        }
        return OK;
    }

    private synchronized byte[] getRule(ByteBuffer b) {
        long index = b.getInt() & CLEAR;
        Buf o = new Buf().b(0);
        if (index >= rules.size()) return o.i(LAST).toByteArray();
        byte[] rule = rules.get((int) index);
        o.i(index + 1).write(rule, 0, rule.length);
        return o.toByteArray();
    }

    /** MsgTestAutoCalibrationOperate: reply is the operation code, then a status (set) or the value (get). */
    private synchronized byte[] calibrate(ByteBuffer b) {
        int op = b.get() & 0xFF;
        Buf o = new Buf().b(op);
        switch (op) {
            case 1: calBase.put(b.get() & 0xFF, b.getShort() & 0xFFFF); return o.b(0).toByteArray();
            case 2: Integer v = calBase.get(b.get() & 0xFF); return o.s(v == null ? 0 : v).toByteArray();
            case 3: adjust = b.getShort() & 0xFFFF; return o.b(0).toByteArray();
            case 4: return o.s(adjust).toByteArray();
            case 5: slope = b.get() & 0xFF; return o.b(0).toByteArray();
            case 6: return o.b(slope).toByteArray();
            case 7: originalSlope = b.get() & 0xFF; return o.b(0).toByteArray();
            case 8: return o.b(originalSlope).toByteArray();
            default: return o.b(1).toByteArray();
        }
    }
}
