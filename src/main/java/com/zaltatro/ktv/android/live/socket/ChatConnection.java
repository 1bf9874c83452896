/*
 * Owns one TCP chat socket shared by four worker objects, each running its own thread. The sender
 * writes queued packets as UTF-8 lines and reconnects when it finds the socket down. The receiver
 * reads lines and the dispatcher parses and sorts them, while the heartbeat queues cmd 15 packets.
 * Parsed packets return through deliver and a main-looper Handler to the listener. The volatile
 * running flag, set by start and cleared by stop, ends every worker loop, and socket and reader
 * are reassigned only under this object's monitor.
 */
package com.zaltatro.ktv.android.live.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.live.socket.entity.Packet;
import com.zaltatro.ktv.android.live.socket.builder.PacketBuilder;
import com.zaltatro.ktv.android.live.socket.listener.MessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 聊天连接业务类
 */
public class ChatConnection {

    private final int connectTimeout = 5000;
    /**
     * Throttle window for openSocket: after a failure at t=10000 ms, a call at t=13000 sees 3000 <
     * 5000 and returns null without trying, while a call at t=15000 tries again.
     */
    private final long reconnectDelay = 5000L;

    private String host = null;
    private final String defaultHost = "chat1.example";
    private int port = 0;
    private Socket socket = null;
    private BufferedReader reader = null;
    private MessageSender sender = null;
    private MessageReceiver receiver = null;
    private HeartBeat heartBeat = null;
    private MessageDispatcher dispatcher = null;
    private Handler handler;
    private MessageListener listener;
    private volatile boolean connecting;
    /**
     * Sent in the connect packet: false for this object's first connection and true for every
     * later one, since stop does not reset it.
     */
    private boolean hasConnected = false;
    private long lastFailTime;
    volatile boolean running;
    private boolean connected = false;
    private long roomId;

    public ChatConnection(Context context) {
        host = defaultHost;
        port = 8088;
        hasConnected = false;
        connected = false;
        sender = new MessageSender(this);
        receiver = new MessageReceiver(this);
        heartBeat = new HeartBeat(this);
        dispatcher = new MessageDispatcher(this);
        // 在主线程中处理回调方法
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The listener is read when the message is handled, so a listener set after a
                // packet was posted still receives it; messages carrying no Packet are ignored.
                if (listener != null && msg != null && msg.obj != null) {
                    Packet packet = (Packet) msg.obj;
                    listener.onPacket(packet.cmd, roomId, packet.content);
                }
            }
        };
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * running must be true before the threads start, or their loops end at once. No socket is
     * opened here: the heartbeat queues a beat immediately, and the sender calls connect when it
     * polls that beat and finds no connection.
     */
    public void start() {
        running = true;
        sender.start();
        receiver.start();
        heartBeat.start();
        dispatcher.start();
    }

    /**
     * Writes the urgent packets directly on the calling thread using the cached connected flag; on
     * the first failure the socket is closed and the rest stay queued.
     */
    public void dispatchPending() {
        if (sender != null && connected) {
            ConcurrentLinkedQueue<Packet> queue = sender.getUrgentQueue();
            try {
                for (Packet pkt = queue.poll(); pkt != null; pkt = queue.poll())
                    writePacket(pkt);
            } catch (Exception e) {
                closeSocket();
            }
        }
    }

    /**
     * The receiver and sender threads close the socket themselves when their loops end, so it is
     * not closed here.
     */
    public void stop() {
        running = false;
        if (sender != null) {
            sender.stop();
        }
        if (receiver != null) {
            receiver.stop();
        }
        if (heartBeat != null) {
            heartBeat.stop();
        }
        if (dispatcher != null) {
            dispatcher.stop();
        }
        // Resetting host and port returns the next openSocket to the addresses set up in the
        // constructor; the default host is still the second address tried.
        host = defaultHost;
        port = 8088;
    }

    public synchronized boolean refreshConnected() {
        // Socket.isConnected stays true once a socket has connected, so a broken link counts as
        // disconnected only after closeSocket has nulled the reference.
        connected = socket != null && socket.isConnected();
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Does nothing while an attempt is marked or a socket is live. If openSocket returns null
     * (throttled, no network or both addresses failed), it returns with no reader. Otherwise the
     * connect packet goes to the urgent queue, so the sender writes it before pending packets.
     */
    public synchronized void connect() {
        if (!connecting && !refreshConnected()) {
            closeSocket();
            connecting = true;
            // openSocket runs while holding the monitor, so writePacket, readMessage and
            // closeSocket wait for it whenever they need the socket.
            socket = openSocket();
            connecting = false;
            if (!refreshConnected()) {
                return;
            }
            if (null == sender) {
                return;
            }

            try {
                // If the stream cannot be opened, reader stays null and the next readMessage
                // throws, which makes the receiver close the socket.
                InputStream is = socket.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
            } catch (Exception e) {
                DebugLog.printException(e);
            }

            if (sender != null) {
                Packet packet = PacketBuilder.buildConnectPacket(roomId, UserInfoHelper.getUserId(),
                        UserInfoHelper.getUserInfo().nickname,
                        ImageUrlUtils.getImageUrl(UserInfoHelper.getUserInfo().headImg), hasConnected);
                sender.enqueueUrgent(packet);
            }

            hasConnected = true;
        }
    }

    /**
     * The finally block nulls both references even when close throws, so the next connect starts
     * fresh.
     */
    public synchronized void closeSocket() {
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
                reader.close();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.logError("SocketManager", "closeSocket" + e.getMessage());
            }
        } finally {
            reader = null;
            socket = null;
        }
    }

    public void enqueue(Packet packet) {
        if (sender != null)
            sender.enqueue(packet);
    }

    public void enqueueUrgent(Packet packet) {
        if (sender != null)
            sender.enqueueUrgent(packet);
    }

    /**
     * Writes one packet as a newline-terminated UTF-8 line. The stream is fetched under the
     * monitor but written outside it, so a slow write does not hold up connect or closeSocket;
     * with no socket, the packet is dropped.
     */
    void writePacket(Packet packet) throws IOException {
        // 消息体为空且不是心跳包时不发送
        if (TextUtils.isEmpty(packet.getContent()) && packet.cmd != 15) {
            return;
        }
        // socket在其他地方刷新，这里使用之前缓存下来的引用
        IOException exp = null;
        try {
            OutputStream os = null;
            synchronized (this) {
                if (socket != null) {
                    os = socket.getOutputStream();
                }
            }
            if (os != null) {
                os.write((packet.toWireString() + "\n").getBytes("UTF-8"));
                os.flush();
                if (DebugLog.isDebug) {
                    DebugLog.logInfo("SocketManager", "socket send: " + packet.toWireString());
                }
            }
        } catch (UnsupportedEncodingException e) {
            DebugLog.printException(e);
        } catch (IOException e) {
            exp = e;
        }
        // Encoding errors are only logged; an IOException is rethrown, and the sender or
        // dispatchPending then closes the socket.
        if (exp != null) {
            throw exp;
        }
    }

    /**
     * Snapshots reader under the monitor and blocks in readLine outside it, so closeSocket is not
     * held up. Null at end of stream and empty lines are returned without dispatch.
     */
    String readMessage() throws IOException {
        BufferedReader tmpReader = null;
        synchronized (this) {
            tmpReader = reader;
        }
        if (tmpReader == null) {
            throw new IOException();
        }
        String msg = tmpReader.readLine();
        if (! TextUtils.isEmpty(msg)) {
            onMessage(msg);
        }
        if (DebugLog.isDebug) {
            DebugLog.logInfo("SocketManager", " readMessage msg:" + msg);
        }
        return msg;
    }

    public void onMessage(String msg) {
        if (dispatcher != null) {
            dispatcher.parseMessage(msg);
        }
    }

    public void deliver(Packet packet) {
        Message msg = Message.obtain();
        msg.obj = packet;
        handler.sendMessage(msg);
    }

    /**
     * Tries host and then defaultHost on the same port, but only outside the throttle window and
     * with a network available. Success resets lastFailTime to 0; every other path records the
     * current time as the failure.
     */
    private Socket openSocket() {
        Socket s = null;
        if ((System.currentTimeMillis() - lastFailTime) < reconnectDelay) {
            return s;
        }

        if (ScreenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            try { //对于可使用地址host先连接，失败后,连接默认地址
                ServerAddress[] addresses = new ServerAddress[]{new ServerAddress(host, port), new ServerAddress(defaultHost, port)};
                s = SocketManager.connectToAny(addresses,
                        connectTimeout,
                        false);
                if (s != null && s.isConnected()) {
                    KtvLog.log("SocketManager", "socket连接成功");
                    lastFailTime = 0;
                    return s;
                }
            } catch (Exception e) {
                DebugLog.printException(e);
            }
        }

        KtvLog.log("SocketManager", "socket连接失败");
        lastFailTime = System.currentTimeMillis();
        return null;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
