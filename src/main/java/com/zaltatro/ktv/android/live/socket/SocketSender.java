/*
 * Holds outgoing entities in a priority queue and a normal queue and sends them from one thread.
 * It sends at most one entity per 100 ms pass and drains the priority queue first. When the socket
 * is down this thread itself calls SocketManager.openSocket, so it drives reconnection and blocks
 * during connect attempts.
 */
package com.zaltatro.ktv.android.live.socket;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.live.socket.entity.SocketEntity;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 发送消息线程
 */
public class SocketSender {
	private Thread sendThread = null;
	private static final long SLEEP_TIME = 100;
	private ConcurrentLinkedQueue<SocketEntity> sendQueue = null;
	private ConcurrentLinkedQueue<SocketEntity> priorQueue = null;
	private SocketManager mSocketManager;
	
	public SocketSender(SocketManager manager) {
		this.mSocketManager = manager;
		sendQueue = new ConcurrentLinkedQueue<SocketEntity>();
		priorQueue = new ConcurrentLinkedQueue<SocketEntity>();
	}

	public void startSendThread() {
		if (null == sendThread) {
			sendThread = makeSendThread();
			sendThread.start();
		}
	}

	public void stopSendThread() {
		try {
			if (null != sendThread) {
				if (DebugLog.isDebug) {
					DebugLog.logInfo("SocketManager", "stopSendThread:"+Thread.currentThread().getName());
				}
				sendThread.interrupt();
				sendThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both queues are emptied on stop, discarding unsent entities, including any pending
		// enter-room message.
		sendQueue.clear();
		priorQueue.clear();
	}

	/**
	 * 这是普通消息 
	 * @param entity
	 * 
	 */
	public void sendSocketMsg(SocketEntity entity) {
		// 15 为心跳消息，内容为空也要入队
		if (!TextUtils.isEmpty(entity.content)||entity.cmd == 15) {
			sendQueue.add(entity);
		}
	}
	
	/**
	 *  这是插队消息，会放在普通消息前发送  没事不要插队 
	 */
	public void sendPriorSocketMsg(SocketEntity entity) {
		// Entities with empty content are not queued, so an empty-content cmd-15 entity never
		// enters the priority queue.
		if (!TextUtils.isEmpty(entity.content)) {
			priorQueue.add(entity);
		}
	}

	private Thread makeSendThread() {
		return new Thread("SocketSender") {
			@Override
			public void run() {
				while (mSocketManager.isRunning) {
					try {
						SocketEntity entity = priorQueue.poll();
						//插队消息都发完了 才发送普通消息
						if(null == entity || TextUtils.isEmpty(entity.content))
							entity = sendQueue.poll();
						if (null != entity) {
							if (mSocketManager.isSocketConnected()) {
								mSocketManager.doSendMsg(entity);
							} else {
								// When disconnected, a polled entity with content is put back in the
								// priority queue after the reconnect attempt, so it goes out first,
								// behind the enter-room message that a successful reconnect queues.
								mSocketManager.openSocket();
								if (!TextUtils.isEmpty(entity.content)) {
									priorQueue.add(entity);
								}
							}
						}
						// At one entity per 100 ms pass, at most about ten messages a second go
						// out.
						sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						break;
					} catch (IOException e) {
						// A write failure closes the socket, and the entity being sent is not
						// queued again; the next pass that has an entity reconnects.
						mSocketManager.closeSocket();
						continue;
					}
				}
				if (sendThread == this) {
					sendThread = null;
				}
				mSocketManager.closeSocket();
			}

		};
	}

	/**
	 * Exposed so makeSurePriorMessageSend can drain the queue from another thread;
	 * ConcurrentLinkedQueue lets both threads poll at the same time.
	 */
	public ConcurrentLinkedQueue<SocketEntity> getPriorQueue() {
		return priorQueue;
	}
}
