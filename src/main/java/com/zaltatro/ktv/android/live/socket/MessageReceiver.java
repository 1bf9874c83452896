/*
 * Runs one thread that, while running is true, reads one line whenever the connection reports
 * connected and then sleeps 100 ms. Reconnecting is left to the sender. An IOException only closes
 * the socket, and the socket is closed again when the loop ends.
 */
package com.zaltatro.ktv.android.live.socket;

import java.io.IOException;

/**
 * 消息收取
 */
public class MessageReceiver {
    private ChatConnection connection;
    private Thread readThread = null;
    private final long readIntervalMs = 100L;

    public MessageReceiver(ChatConnection connection) {
        this.connection = connection;
    }

    public void start() {
        if (readThread == null) {
            readThread = createThread();
            readThread.start();
        }
    }

    /**
     * Interrupting does not unblock a socket readLine; the thread stops only after that read
     * returns or fails and the loop sees running false.
     */
    public void stop() {
        try {
            if (readThread != null) {
                readThread.interrupt();
                readThread = null;
            }
        } catch (Exception e) {
        }

    }

    // 重连的最好逻辑是:接收专用线程接收到异常后,关闭socket,发送线程发现socket关闭再连接
    private Thread createThread() {
        return new Thread("SocketReceiver") {
            public void run() {
                while (connection.running) {
                    try {
                        if (connection.refreshConnected()) {
                            connection.readMessage();
                        }
                        sleep(readIntervalMs);
                    } catch (InterruptedException e) {
                        break;
                    } catch (IOException e) {
                        // Closing the socket makes refreshConnected false, so the sender's next
                        // poll calls connect.
                        connection.closeSocket();
                    }
                }

                if (readThread == this) {
                    readThread = null;
                }
                connection.closeSocket();
            }
        };
    }

}
