/*
 * Parses each received JSON line into a Packet and sorts it by cmd: 8 and 33 go to the ack queue,
 * 4, 9, 10, 11 and 34 to a priority queue capped at 10, and others to the general queue, while 5
 * and 15 are handled inline. parseMessage runs on the receiver thread. This class's own thread,
 * every 500 ms, delivers all ack packets, then one priority packet, then all general packets
 * through connection.deliver to the main thread.
 */
package com.zaltatro.ktv.android.live.socket;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.live.socket.entity.Packet;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 消息解析
 */
public class MessageDispatcher {
    private ChatConnection connection;
    private ConcurrentLinkedQueue<Packet> generalQueue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<Packet> ackQueue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<Packet> priorityQueue = new ConcurrentLinkedQueue<>();
    private Thread dispatchThread = null;

    public MessageDispatcher(ChatConnection connection) {
        this.connection = connection;
    }

    public void start() {
        if (dispatchThread == null) {
            dispatchThread = createThread();
            dispatchThread.start();
        }
    }

    /**
     * Clearing the queues drops undelivered packets; packets already posted to the Handler are
     * still delivered.
     */
    public void stop() {
        if (dispatchThread != null) {
            try {
                dispatchThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatchThread = null;
        }
        generalQueue.clear();
        ackQueue.clear();
        priorityQueue.clear();
    }

    private void dispatch(Packet packet) {
            switch (packet.cmd) {
                case 4:
                case 9:
                case 10:
                case 11:
                case 34:
                    // 每轮只分发一条，最多保留10条
                    priorityQueue.add(packet);
                    // Drops the oldest: if 12 priority packets arrive between rounds, the first
                    // two are discarded, and the remaining 10 take about five 500 ms rounds to
                    // deliver.
                    trimQueue(priorityQueue, 10);
                    break;
                case 5:
                    // 服务器下发的心跳间隔
                    handleBeat(packet);
                    break;
                case 8:
                case 33:
                    ackQueue.add(packet);
                    break;
                case 15:
                    // 心跳包不处理
                    break;
                default:
                    generalQueue.add(packet);
                    break;
            }
    }

    /**
     * Invalid JSON or a missing integer cmd throws inside the try and the line is dropped after
     * logging; content is set only when present.
     */
    public void parseMessage(String msg) {
        try {
            Packet packet = new Packet();
            JSONObject jsonObject = new JSONObject(msg);
            packet.setCmd(jsonObject.getInt("cmd"));
            if (jsonObject.has("content")) {
                packet.setContent(jsonObject.getString("content"));
            }
            dispatch(packet);
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    /**
     * Content must be a JSON object with an integer beatheart in milliseconds, for example
     * {"beatheart":30000} giving a 30 s beat; on failure the interval is unchanged.
     */
    public void handleBeat(Packet packet) {
        try {
            JSONObject jsonObject = new JSONObject(packet.getContent());
            HeartBeat.beatInterval = jsonObject.getInt("beatheart");
        } catch (Exception e) {
            DebugLog.printException(e);
        }
    }

    private void trimQueue(ConcurrentLinkedQueue<Packet> queue, int maxSize) {
        while (queue != null && queue.size() > maxSize) {
            queue.poll();
        }
    }

    private Thread createThread() {
        return new Thread("SocketMsgHandler") {
            public void run() {

                while (connection.running) {
                    try {
                        drainQueue(ackQueue);
                        sendOne(priorityQueue);
                        drainQueue(generalQueue);
                        sleep(500);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (dispatchThread == this) {
                    dispatchThread = null;
                }
            }
        };
    }

    /**
     * Polls until the queue returns null, so packets added during the drain are also delivered in
     * this round.
     */
    private void drainQueue(ConcurrentLinkedQueue<Packet> queue) {
        if (queue == null || queue.size() <= 0) {
            return;
        }

        while (true) {
            Packet packet = queue.poll();
            if (packet != null && connection != null) {
                connection.deliver(packet);
            } else {
                break;
            }
        }
    }

    private void sendOne(ConcurrentLinkedQueue<Packet> queue) {
        if (queue == null || queue.size() <= 0) {
            return;
        }

        Packet packet = queue.poll();
        if (packet != null && connection != null) {
            connection.deliver(packet);
        }
    }

}
