/*
 * Keeps at most one live connection, a Link, and splits the frames its transport parses into two
 * flows. Frames flagged as logs are queued on that link's single event thread and dispatched to
 * the public handler fields. Every other frame completes the earliest waiting synchronous command
 * with the same category and message id. Replies are completed on the transport's processing
 * thread, not the event thread, so a handler can block in sendSynMsg without stalling its own
 * reply. An open replaces the current link only after the new transport has opened. An optional
 * heartbeat thread per link treats a missed heartbeat reply as a disconnect.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.dal.communication.CommunicationInterface;
import com.gg.reader.api.dal.communication.JSerialClient;
import com.gg.reader.api.dal.communication.TcpClient;
import com.gg.reader.api.dal.communication.UsbHidClient;
import com.gg.reader.api.protocol.gx.*;
import com.gg.reader.api.utils.GLog;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.hid4java.HidDevice;

/**
 * 读写器客户端：打开TCP、串口或USB HID连接，同步或异步发送指令，并把读写器主动上传的日志
 * 按到达顺序交给各事件处理器（在单独的事件线程上，处理器里可以再调用 sendSynMsg、close 和 open）。
 */
public class GClient {

    /**
     * Each handler field is read when its event is dispatched, so a change affects later events
     * only. A null field drops that kind of event.
     */
    public HandlerTagEpcLog onTagEpcLog;
    public HandlerTagEpcOver onTagEpcOver;
    public HandlerTag6bLog onTag6bLog;
    public HandlerTag6bOver onTag6bOver;
    public HandlerTagGbLog onTagGbLog;
    public HandlerTagGbOver onTagGbOver;
    public HandlerTagGJbLog onTagGJbLog;
    public HandlerTagGJbOver onTagGJbOver;
    public HandlerTagAccessLog onAccessLog;
    public HandlerAntIdLog onAntIdLog;
    public HandlerGpiStart onGpiStart;
    public HandlerGpiOver onGpiOver;
    public HandlerAllGpiState onAllGpiState;
    public HandlerCacheDataOver cacheDataOver;
    public HandlerTcpDisconnected onDisconnected;
    public HandlerSerialPortDisconnected onSerialPortDisconnected;
    public HandlerUsbHidEvent onUsbHidRemoved;
    public HandlerDebugLog debugLog;

    /**
     * 同步指令的默认等待时间（毫秒）
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * This is the heartbeat period in ms. The heartbeat thread sleeps in 100 ms steps so that a
     * stop request is seen within about 100 ms.
     */
    private static final int HEARTBEAT_INTERVAL = 3000;

    /**
     * Holds the current link, or null. open and close swap it under the GClient lock. Other paths
     * read it once into a local so that a concurrent close cannot null it halfway through a call.
     */
    private volatile Link link;
    private volatile boolean sendHeartBeat;
    /**
     * Holds the synchronous commands awaiting replies, guarded by the list's own monitor.
     * received() scans it in insertion order.
     */
    private final List<Pending> pending = new ArrayList<>();

    /**
     * @param readerName host:port
     * @param timeout    连接超时（毫秒），0 为不限
     */
    public boolean openTcp(String readerName, int timeout) {
        // lastIndexOf splits at the last colon. With no colon (i is -1) or a leading colon, the
        // connect is skipped and open receives false. A non-numeric port makes parseInt throw to
        // the caller.
        int i = readerName.lastIndexOf(':');
        TcpClient tcp = new TcpClient();
        // The Link is constructed before the transport opens because arguments are evaluated left
        // to right. It is therefore already the transport's listener when the receive threads
        // start.
        return open(new Link(tcp, readerName, EnumG.ConnectType_TcpClient),
                i > 0 && tcp.open(readerName.substring(0, i), Integer.parseInt(readerName.substring(i + 1).trim()), timeout));
    }

    /**
     * @param readerName 串口名:波特率，比如 COM3:115200
     */
    public boolean openJSerial(String readerName) {
        JSerialClient serial = new JSerialClient();
        Link l = new Link(serial, readerName, EnumG.ConnectType_Rs232);
        // As with TCP, the Link becomes the serial transport's listener before its threads start.
        return open(l, serial.open(readerName));
    }

    public boolean openUsbHid(HidDevice hidDevice) {
        UsbHidClient hid = new UsbHidClient();
        Link l = new Link(hid, hidDevice.getPath(), EnumG.ConnectType_Usb);
        // 在事件线程上处理：处理器里可以关闭并重新打开
        hid.onUsbHidRemoved = event -> l.post(() -> {
            // The handler field is read when the task runs on the event thread. Once the link is
            // closed, post discards the task.
            if (onUsbHidRemoved != null) {
                onUsbHidRemoved.hidDeviceDetached(event);
            }
        });
        return open(l, hid.open(hidDevice));
    }

    /**
     * Called after the transport has already opened or failed. On failure, only the new link's
     * executor is shut down and the current link is untouched. On success, the old link is closed
     * first; its heartbeat thread then sees link != l and exits. The heartbeat starts for the new
     * link if it is enabled.
     */
    private synchronized boolean open(Link l, boolean opened) {
        if (!opened) {
            l.events.shutdown();
            return false;
        }
        close();
        link = l;
        if (sendHeartBeat) {
            startHeartBeat(l);
        }
        return true;
    }

    /**
     * 关闭当前连接及其线程；没有连接时返回 false
     */
    public synchronized boolean close() {
        // link is cleared before the transport closes, so a later disconnected() on this link
        // returns early and reports nothing. shutdown still runs handler tasks already queued but
        // rejects new ones.
        Link l = link;
        if (l == null) {
            return false;
        }
        link = null;
        l.transport.close();
        l.events.shutdown();
        return true;
    }

    /**
     * 打开后每隔几秒发送心跳，心跳无应答视为掉线
     */
    public void setSendHeartBeat(boolean sendHeartBeat) {
        // Turning heartbeats off only clears the flag, and the running thread stops within 100 ms.
        // Turning them on with no link defers the start to the next successful open.
        this.sendHeartBeat = sendHeartBeat;
        Link l = link;
        if (sendHeartBeat && l != null) {
            startHeartBeat(l);
        }
    }

    public void sendSynMsg(Message msg) {
        sendSynMsg(msg, DEFAULT_TIMEOUT);
    }

    /**
     * 发送并等待应答，应答由消息自己的 ackUnpack 解析。超时或未连接时 rtCode 为 -1。
     */
    public void sendSynMsg(Message msg, int timeout) {
        // rtCode is set first so that not being connected, a timeout or any exception all leave
        // -1.
        msg.setRtCode((byte) -1);
        Link l = link;
        if (l == null) {
            return;
        }
        // The entry is registered before the send so that a reply arriving before get() is still
        // matched.
        Pending p = new Pending(msg.msgType);
        synchronized (pending) {
            pending.add(p);
        }
        try {
            send(l, msg);
            Message reply = p.reply.get(timeout, TimeUnit.MILLISECONDS);
            // Only the payload is copied into the caller's message, whose own ackUnpack then
            // decodes it.
            msg.cData = reply.cData;
            msg.dataLen = reply.dataLen;
            msg.ackUnpack();
        } catch (Exception noReply) {
            // 无应答，rtCode 保持 -1
        } finally {
            // Removing the entry in finally stops timed-out entries from piling up. A late reply
            // then matches nothing and is dropped.
            synchronized (pending) {
                pending.remove(p);
            }
        }
    }

    /**
     * 只发送，不等待应答
     */
    public void sendUnsynMsg(Message msg) {
        Link l = link;
        if (l != null) {
            send(l, msg);
        }
    }

    /**
     * For the debug string, the already-packed message is serialized again with the transport's
     * RS485 setting.
     */
    private void send(Link l, Message msg) {
        l.transport.send(msg);
        HandlerDebugLog log = debugLog;
        if (log != null) {
            log.sendDebugLog(HexUtils.bytes2HexString(msg.toBytes(l.transport.isRs485)));
        }
    }

    /**
     * The link's heartBeat flag is tested and set under the link's monitor. This allows at most
     * one heartbeat thread per link, even when open and setSendHeartBeat both try to start one.
     */
    private void startHeartBeat(final Link l) {
        synchronized (l) {
            if (l.heartBeat) {
                return;
            }
            l.heartBeat = true;
        }
        ThreadPoolUtils.run(() -> {
            try {
                while (true) {
                    // Waits 3000 ms as 30 sleeps of 100 ms, checking after each sleep that this
                    // link is still current and heartbeats are still wanted.
                    for (int t = 0; t < HEARTBEAT_INTERVAL; t += 100) {
                        Thread.sleep(100);
                        synchronized (l) {
                            // 与 startHeartBeat 同锁判断，停止和重新开启之间不会丢掉心跳
                            if (link != l || !sendHeartBeat) {
                                l.heartBeat = false;
                                return;
                            }
                        }
                    }
                    // The heartbeat is a bare app-category message. sendSynMsg waits the default
                    // 3000 ms for a reply with the same id.
                    Message heartBeat = new Message();
                    heartBeat.msgType = new MsgType(EnumG.MSG_TYPE_BIT_APP, EnumG.AppMid_Heartbeat);
                    sendSynMsg(heartBeat);
                    // -1 also results when link is already null. l.disconnected() ignores a link
                    // that is no longer current, so only this link is ever closed and reported.
                    if (heartBeat.getRtCode() == -1) {
                        l.disconnected();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        });
    }

    /**
     * Copies a parsed frame's raw fields into a typed log object and lets its ackUnpack decode
     * them. The received msgType overwrites the one set by the log's constructor.
     */
    private static <T extends Message> T unpack(T log, Message msg) {
        log.msgType = msg.msgType;
        log.rs485Address = msg.rs485Address;
        log.cData = msg.cData;
        log.dataLen = msg.dataLen;
        log.ackUnpack();
        return log;
    }

    /**
     * 读写器主动上传的日志交给对应的处理器
     */
    private void dispatch(String name, Message msg) {
        try {
            int id = msg.msgType.msgId;
            if (EnumG.MSG_TYPE_BIT_BASE.equals(msg.msgType.mt_8_11)) {
                switch (id) {
                    case EnumG.BaseLogMid_Epc:
                        if (onTagEpcLog != null) onTagEpcLog.log(name, unpack(new LogBaseEpcInfo(), msg));
                        break;
                    case EnumG.BaseLogMid_EpcOver:
                        if (onTagEpcOver != null) onTagEpcOver.log(name, unpack(new LogBaseEpcOver(), msg));
                        break;
                    case EnumG.BaseLogMid_EpcAntId:
                        if (onAntIdLog != null) onAntIdLog.log(name, unpack(new LogBaseAntId(), msg).getAntId());
                        break;
                    case EnumG.BaseLogMid_6b:
                        if (onTag6bLog != null) onTag6bLog.log(name, unpack(new LogBase6bInfo(), msg));
                        break;
                    case EnumG.BaseLogMid_6bOver:
                        if (onTag6bOver != null) onTag6bOver.log(name, unpack(new LogBase6bOver(), msg));
                        break;
                    case EnumG.BaseLogMid_Gb:
                        if (onTagGbLog != null) onTagGbLog.log(name, unpack(new LogBaseGbInfo(), msg));
                        break;
                    case EnumG.BaseLogMid_GbOver:
                        if (onTagGbOver != null) onTagGbOver.log(name, unpack(new LogBaseGbOver(), msg));
                        break;
                    case EnumG.BaseLogMid_GJb:
                        if (onTagGJbLog != null) onTagGJbLog.log(name, unpack(new LogBaseGJbInfo(), msg));
                        break;
                    case EnumG.BaseLogMid_GJbOver:
                        if (onTagGJbOver != null) onTagGJbOver.log(name, unpack(new LogBaseGJbOver(), msg));
                        break;
                    // The access id is masked to its low 8 bits, the same form LogBaseAccessInfo
                    // uses for its own id.
                    case EnumG.BaseLogMid_Access & 0xFF:
                        if (onAccessLog != null) onAccessLog.log(name, unpack(new LogBaseAccessInfo(), msg));
                        break;
                }
            } else if (EnumG.MSG_TYPE_BIT_APP.equals(msg.msgType.mt_8_11)) {
                switch (id) {
                    case EnumG.AppLogMid_gpi:
                        if (onGpiStart != null) onGpiStart.log(name, unpack(new LogAppGpiStart(), msg));
                        break;
                    case EnumG.AppLogMid_gpiOver:
                        if (onGpiOver != null) onGpiOver.log(name, unpack(new LogAppGpiOver(), msg));
                        break;
                    case EnumG.AppLogMid_allGpiOver:
                        if (onAllGpiState != null) onAllGpiState.log(name, unpack(new LogAppAllGpiState(), msg));
                        break;
                    // Only a frame flagged as a log reaches this case. The reply to a
                    // GetCacheTagData request goes to the waiting sendSynMsg instead.
                    case EnumG.AppMid_GetCacheTagData:
                        if (cacheDataOver != null) cacheDataOver.log(name, unpack(new MsgAppGetCacheTagData(), msg));
                        break;
                }
            }
        } catch (Throwable e) {
            GLog.e("[GClient]handler error:" + e);
        }
    }

    /**
     * 等待应答的同步指令：按类别和消息ID匹配
     */
    private static class Pending {
        final String category;
        final int msgId;
        /**
         * Completed at most once. received() skips completed entries, so two identical commands in
         * flight each get their own reply, in order.
         */
        final CompletableFuture<Message> reply = new CompletableFuture<>();

        Pending(MsgType type) {
            category = type.mt_8_11;
            msgId = type.msgId;
        }
    }

    /**
     * 一次连接：通信方式、读写器名称和按顺序执行事件处理器的线程
     */
    private class Link implements CommunicationInterface.Listener {
        final CommunicationInterface transport;
        final String name;
        final int connectType;
        /**
         * One thread per link runs its handler tasks in arrival order. After shutdown, post
         * becomes a no-op, while tasks already queued still run.
         */
        final ExecutorService events = Executors.newSingleThreadExecutor();
        /**
         * This flag is guarded by this Link's monitor and is true while a heartbeat thread runs
         * for the link.
         */
        boolean heartBeat;

        Link(CommunicationInterface transport, String name, int connectType) {
            this.transport = transport;
            this.name = name;
            this.connectType = connectType;
            // Registering in the constructor routes every frame the transport parses to this link.
            transport.listener = this;
        }

        @Override
        public void received(Message msg, byte[] frame) {
            HandlerDebugLog log = debugLog;
            if (log != null) {
                log.receiveDebugLog(HexUtils.bytes2HexString(frame));
            }
            // "1" in mt_12 marks a reader-initiated log, which is queued for dispatch. Anything
            // else is tried as a reply.
            if ("1".equals(msg.msgType.mt_12)) {
                post(() -> dispatch(name, msg));
                return;
            }
            // Runs on the transport's processing thread. A reply with no matching waiting entry is
            // dropped.
            synchronized (pending) {
                for (Pending p : pending) {
                    if (p.msgId == msg.msgType.msgId && p.category.equals(msg.msgType.mt_8_11) && !p.reply.isDone()) {
                        p.reply.complete(msg);
                        return;
                    }
                }
            }
        }

        @Override
        public void crcError(byte[] frame) {
            HandlerDebugLog log = debugLog;
            if (log != null) {
                log.crcErrorLog(HexUtils.bytes2HexString(frame));
            }
        }

        /**
         * 连接意外断开：只通知一次
         */
        @Override
        public void disconnected() {
            // The check under the GClient lock makes this a no-op after close() or a newer open.
            // When both the receive thread and the heartbeat detect the loss, only the first
            // caller reports it.
            synchronized (GClient.this) {
                if (link != this) {
                    return;
                }
                link = null;
            }
            transport.close();
            // Only TCP and serial links run a handler here. A serial port's name is the text
            // before the first colon, so "COM3:115200" reports "COM3".
            post(() -> {
                if (connectType == EnumG.ConnectType_TcpClient && onDisconnected != null) {
                    onDisconnected.log(name);
                } else if (connectType == EnumG.ConnectType_Rs232 && onSerialPortDisconnected != null) {
                    onSerialPortDisconnected.log(name.split(":")[0]);
                }
            });
            // shutdown comes after post, so the notification task is already queued and still
            // runs.
            events.shutdown();
        }

        /**
         * 交给事件线程按顺序执行；连接关闭后不再执行
         */
        void post(Runnable task) {
            try {
                events.execute(task);
            } catch (RejectedExecutionException closed) {
                // 连接已关闭
            }
        }
    }
}
