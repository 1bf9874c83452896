/*
 * Queues a cmd 15 packet with content "{}" through the connection while running is true, sleeping
 * beatInterval between beats. Because the interval is static and the dispatcher can overwrite it,
 * a server-sent value takes effect at the next sleep.
 */
package com.zaltatro.ktv.android.live.socket;

import com.zaltatro.ktv.android.live.socket.entity.Packet;

/**
 * 心跳
 */
public class HeartBeat {

    /**
     * Milliseconds, shared by every instance; the dispatcher's handleBeat replaces it with the
     * server's value.
     */
    public static int beatInterval = 25000; // ms
    private ChatConnection connection;
    private Packet beatMessage;
    private Thread heartBeatThread = null;

    public HeartBeat(ChatConnection connection) {
        this.connection = connection;
        beatMessage = new Packet(15, "{}");
    }

    public void start() {
        if (heartBeatThread == null) {
            heartBeatThread = createBeatThread();
            heartBeatThread.start();
        }
    }

    public void stop() {
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
    }

    private Thread createBeatThread() {
        return new Thread("SocketHeartBeat") {
            public void run() {
                // 运行期间定时发送心跳包
                while (connection.running) {
                    try {
                        connection.enqueue(beatMessage);
                        sleep(beatInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Clearing the field after the loop, if it still refers to this thread, lets start()
                // create a new thread after running went false.
                if (heartBeatThread == this) {
                    heartBeatThread = null;
                }
            }
        };
    }
}
