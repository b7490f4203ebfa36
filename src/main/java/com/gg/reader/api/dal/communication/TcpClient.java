/*
 * Opens a TCP connection from a host and port, with an optional connect timeout, or from an
 * existing Socket, then runs the base class's receive and process threads on the socket streams.
 * Every open overload ends in open(Socket), which disables Nagle's algorithm so that short command
 * frames go out at once. Writes are serialized on the instance so that concurrent senders do not
 * interleave frames. A write failure is only logged.
 */
package com.gg.reader.api.dal.communication;

import com.gg.reader.api.utils.GLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP transport. A pool thread copies incoming bytes into ringBuffer; the end of the stream is
 * reported to the listener unless close() was called first.
 */
public class TcpClient extends CommunicationInterface {

    private Socket socket;
    private OutputStream out;

    @Override
    public boolean open(String device_name, int port) {
        return open(device_name, port, 0);
    }

    @Override
    public boolean open(Socket sConn) {
        try {
            socket = sConn;
            socket.setTcpNoDelay(true);
            out = socket.getOutputStream();
            final InputStream in = socket.getInputStream();
            keepReceived = true;
            // InputStream.read gives -1 at the end of the stream, but never 0 for a non-empty buffer
            startReceive(in::read);
            startProcess();
            return true;
        } catch (Exception ex) {
            GLog.e("[TcpClient]open error:" + ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean open(String device_name, int port, int timeout) {
        // A timeout of 0 connects with no time limit. A failed connect logs and returns false
        // before any thread starts.
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(device_name, port), timeout);
        } catch (Exception ex) {
            GLog.e("[TcpClient]connect " + device_name + ":" + port + " failed:" + ex.getMessage());
            return false;
        }
        return open(s);
    }

    /**
     * @param param host:port
     */
    @Override
    public boolean open(String param) {
        int i = param.lastIndexOf(':');
        return open(param.substring(0, i), Integer.parseInt(param.substring(i + 1).trim()));
    }

    @Override
    public void close() {
        // keepReceived is cleared before the socket closes, so the read that fails as a result is
        // not reported as a disconnect.
        keepReceived = false;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        releaseRingBuffer();
    }

    @Override
    public void send(byte[] data) {
        synchronized (this) {
            try {
                out.write(data);
                out.flush();
            } catch (Exception ex) {
                GLog.e("[TcpClient]send error:" + ex.getMessage());
            }
        }
    }
}
