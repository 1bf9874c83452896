/*
 * Callback that receives a socket command code, its room id and the raw message text.
 */
package com.zaltatro.ktv.android.live.socket.listener;

public interface IHandleMessage {
	public void handleMessage(int cmd, long roomId, String message);
}
