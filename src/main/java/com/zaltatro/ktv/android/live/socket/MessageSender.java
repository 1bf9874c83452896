/*
 * Keeps an urgent queue and a pending queue and runs one thread that writes at most one packet
 * every 100 ms, taking urgent first. When the socket is down, it calls connect and puts the polled
 * packet back into the urgent queue. A write IOException closes the socket, which triggers the
 * next reconnect. dispatchPending drains the urgent queue from another thread through
 * getUrgentQueue.
 */
package com.zaltatro.ktv.android.live.socket;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.live.socket.entity.Packet;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息发送
 */
public class MessageSender {

    private ChatConnection connection;
    private ConcurrentLinkedQueue<Packet> pendingQueue = null;
    private ConcurrentLinkedQueue<Packet> urgentQueue = null;
    private Thread senderThread = null;

    public MessageSender(ChatConnection connection) {
        this.connection = connection;
        pendingQueue = new ConcurrentLinkedQueue<>();
        urgentQueue = new ConcurrentLinkedQueue<>();
    }

    public void start() {
        if (senderThread == null) {
            senderThread = createThread();
            senderThread.start();
        }
    }

    /**
     * Queued packets are discarded, so anything enqueued before a restart is lost.
     */
    public void stop() {
        try {
            if (senderThread != null) {
                if (DebugLog.isDebug) {
                    DebugLog.logInfo("SocketManager", "stopSendThread:"
                            + Thread.currentThread().getName());
                }
                senderThread.interrupt();
                senderThread = null;
            }
        } catch (Exception e) {
            DebugLog.printException(e);
        }

        pendingQueue.clear();
        urgentQueue.clear();
    }

    public void enqueue(Packet message) {
        // Empty content is accepted only for heartbeats (cmd 15); enqueueUrgent accepts no empty
        // content at all.
        if (!TextUtils.isEmpty(message.content) || message.cmd == 15) {
            pendingQueue.add(message);
        }
    }

    public void enqueueUrgent(Packet message) {
        if (!TextUtils.isEmpty(message.content)) {
            urgentQueue.add(message);
        }
    }

    // 重连的最好逻辑是:接收专用线程接收到异常后,关闭socket,发送线程发现socket关闭再连接
    private Thread createThread() {
        return new Thread("SocketSender") {
            public void run() {
                while (connection.running) {
                    try {
                        Packet pkt = urgentQueue.poll();
                        // An urgent packet with empty content is discarded and a pending packet is
                        // taken in its place.
                        if (pkt == null || TextUtils.isEmpty(pkt.content)) { //若没有特权包发送，且有正常的包，发送正常的包
                            pkt = pendingQueue.poll();
                        }
                        if (pkt != null) {
                            if (connection.refreshConnected()) {
                                connection.writePacket(pkt);
                            } else {
                                // When disconnected, a reconnect starts; the reconnect queues the
                                // connect packet as urgent, and a polled packet with content is put
                                // back in the urgent queue behind it.
                                connection.connect();
                                // Trace on a first heartbeat: connect queues the connect packet as
                                // urgent, the beat is added behind it, and the next rounds send
                                // the connect packet, then the beat. If connect was throttled, the
                                // beat is retried every round until a connection opens.
                                if (!TextUtils.isEmpty(pkt.content)) {
                                    urgentQueue.add(pkt);
                                }
                            }
                        }
                        // At one packet per round, sending is capped at about ten packets per
                        // second.
                        sleep(100L);
                    } catch (InterruptedException e) {
                        break;
                    } catch (IOException e) {
                        connection.closeSocket();
                    }
                }
                if (senderThread == this) {
                    senderThread = null;
                }
                connection.closeSocket();
            }
        };
    }

    public ConcurrentLinkedQueue<Packet> getUrgentQueue() {
        return urgentQueue;
    }

}
