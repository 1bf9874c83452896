/*
 * Runs a thread that reads one line at a time while the manager is running and its socket is
 * connected, sleeping 100 ms between passes. A read error closes the socket, and the sender
 * thread's openSocket reconnects it.
 */
package com.zaltatro.ktv.android.live.socket;

import java.io.IOException;

/**
 * 接收消息线程
 */
public class SocketReceiver {
	private final long RECV_SLEEP_TIME = 100;
	private Thread recvThread = null;
	
	private SocketManager mSocketManager;

	public SocketReceiver(SocketManager manager) {
		this.mSocketManager = manager;
	}

	public void startRecvThread() {
		if (null == recvThread) {
			recvThread = makeRecvThread();
			recvThread.start();
		}
	}

	public void stopRecvThread() {
		try {
			if (null != recvThread) {
				recvThread.interrupt();
				recvThread = null;
			}
		} catch (Exception e) {
		}
	}

	private Thread makeRecvThread() {
		return new Thread("SocketReceiver") {
			@Override
			public void run() {

				while (mSocketManager.isRunning) {
					try {
						if (mSocketManager.isSocketConnected()) {
							mSocketManager.readMessage();
						} 
						sleep(RECV_SLEEP_TIME);
					} catch (InterruptedException e) {
						break;
					} catch (IOException e) {
						// continue skips the sleep, so the next pass checks the connection at
						// once.
						mSocketManager.closeSocket();
						continue;
					}
				}
				if (recvThread == this) {
					recvThread = null;
				}
				// Closes the socket again when the loop exits, so a stop or interrupt also ends
				// the connection.
				mSocketManager.closeSocket();
			}

		};
	}

}
