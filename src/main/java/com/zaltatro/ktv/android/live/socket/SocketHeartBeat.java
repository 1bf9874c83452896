/*
 * Runs a background thread that queues a cmd-15 entity with "{}" content on the manager's normal
 * send queue, then sleeps, and repeats while the manager's isRunning flag is set. Start does
 * nothing while a thread already exists; stop interrupts the thread, which breaks the loop.
 */
package com.zaltatro.ktv.android.live.socket;

import com.zaltatro.ktv.android.live.socket.entity.SocketEntity;

/**
 * 心跳保持线程
 */
public class SocketHeartBeat {
	/**
	 * Static and non-final because SocketMsgHandler overwrites it from the server's enter-room
	 * config. The loop reads it on each pass, so a new value applies from the next sleep.
	 */
	public static int HEART_BEAT_SLEEP_TIME = 25 * 1000;
	
	private SocketManager mSocketManager;
	private Thread heartBeatThread = null;
	private SocketEntity entity;
	public SocketHeartBeat(SocketManager manager) {
		this.mSocketManager = manager;
		// 15 为心跳消息
		entity = new SocketEntity(15, "{}");
	}

	public void startHeartBeatThread() {
		if (null == heartBeatThread) {
			heartBeatThread = makeHeartBeatThread();
			heartBeatThread.start();
		}
	}

	public void stopHeartBeatThread() {
		if (null != heartBeatThread) {
			heartBeatThread.interrupt();
			heartBeatThread = null;
		}
	}

	private Thread makeHeartBeatThread() {
		return new Thread("SocketHeartBeat") {

			@Override
			public void run() {

				while (mSocketManager.isRunning) {
					try {
						mSocketManager.sendSocketMsg(entity);
						sleep(HEART_BEAT_SLEEP_TIME);
					} catch (InterruptedException e) {
						break;
					}
				}
				// Clears the field only if it still points at this thread, so a thread started
				// after a stop is kept.
				if (heartBeatThread == this) {
					heartBeatThread = null;
				}
			}

		};
	}
}
