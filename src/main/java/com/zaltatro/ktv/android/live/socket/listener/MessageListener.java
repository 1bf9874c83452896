package com.zaltatro.ktv.android.live.socket.listener;

/**
 * Receives the packets of the chat connection on the main thread.
 */
public interface MessageListener {
	void onPacket(int cmd, long roomId, String content);
}
