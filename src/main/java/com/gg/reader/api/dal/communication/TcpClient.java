package com.gg.reader.api.dal.communication;

import com.gg.reader.api.utils.GLog;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.hid4java.HidDevice;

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
            keepReceived = true;
            startReceive(socket.getInputStream());
            startProcess();
            return true;
        } catch (Exception ex) {
            GLog.e("[TcpClient]open error:" + ex.getMessage());
            return false;
        }
    }

    @Override
    public boolean open(String device_name, int port, int timeout) {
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
    public boolean open(HidDevice hidDevice) {
        return false;
    }

    @Override
    public void close() {
        keepReceived = false;
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        synchronized (lockRingBuffer) {
            ringBuffer = null;
            lockRingBuffer.notifyAll();
        }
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


    @Override
    public int receive(byte[] buffer) {
        return 0;
    }

    @Override
    public boolean setBufferSize(int size) {
        return false;
    }

    @Override
    public void dispose() {
        close();
    }

    private void startReceive(final InputStream in) {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[4096];
                try {
                    int n;
                    while (keepReceived && (n = in.read(bytes)) > 0) {
                        writeRingBuffer(bytes, n);
                    }
                } catch (Exception ignored) {
                }
                if (keepReceived) {
                    listener.disconnected();
                }
            }
        });
    }
}
