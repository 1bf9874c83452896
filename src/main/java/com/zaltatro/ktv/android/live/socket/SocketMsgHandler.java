/*
 * Parses each received line into a cmd/content entity, sorts it by cmd into one of three queues,
 * and drains them on a thread every 500 ms. Drained entities go to SocketManager.handleMsg, which
 * forwards them to the main thread. On each pass all gift (cmd 8) entities go first, then one chat
 * entity, then all the rest. cmd 5 is used here to set the heartbeat interval, and cmd 15 is
 * dropped.
 */
package com.zaltatro.ktv.android.live.socket;

import com.zaltatro.ktv.android.live.socket.entity.SocketEntity;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 消息处理线程
 */
public class SocketMsgHandler {
	private Thread handleThread = null;
	private static final long SLEEP_TIME = 500;
	
	private SocketManager mSocketManager;
	private ConcurrentLinkedQueue<SocketEntity> defMsgQueue = new ConcurrentLinkedQueue<SocketEntity>();
	
	private ConcurrentLinkedQueue<SocketEntity> giftMsgQueue = new ConcurrentLinkedQueue<SocketEntity>();
	
	private ConcurrentLinkedQueue<SocketEntity> chatMsgQueue = new ConcurrentLinkedQueue<SocketEntity>();
	
	public SocketMsgHandler(SocketManager mSocketManager ){
		this.mSocketManager=mSocketManager;
	}

	public void startHandleThread() {
		if (null == handleThread) {
			handleThread = makeHandleThread();
			handleThread.start();
		}
	}

	public void stopHandleThread() {
		if (null != handleThread) {
			try {
				handleThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handleThread = null;
		}
		// Queues are emptied on stop, so entities from the old session are not delivered after a
		// restart.
		defMsgQueue.clear();
		giftMsgQueue.clear();
		chatMsgQueue.clear();
	}

	private void putMessage(SocketEntity entity) {
		switch (entity.cmd) {
		// 聊天类消息，队列只保留最新的若干条
		case 4:
		case 6:
		case 9:
		case 10:
		case 11:
			chatMsgQueue.add(entity);
			// Keeps only the newest 10 chat entities by dropping the oldest. Since one chat entity
			// goes out per pass, a burst of 25 leaves 10, delivered over about 5 seconds.
			limitMessageCount(chatMsgQueue, 10);
			break;
		// 进入歌房后的socket配置
		case 5:
			handleEnterRoomConfig(entity);
			break;
		// 礼物消息需要单独的处理
		case 8:
			giftMsgQueue.add(entity);
			break;
		// 心跳
		case 15:
			break;
		default:
			defMsgQueue.add(entity);
			break;
		}
	}

	/**
	 * A line that is not JSON or lacks an integer cmd is dropped after its error is printed.
	 * Without a content key, content is left unset.
	 */
	public void putMessage(String msg) {
		try {
			SocketEntity entity = new SocketEntity();
			JSONObject jsonObject = new JSONObject(msg);
			entity.setCmd(jsonObject.getInt("cmd"));
			if (jsonObject.has("content")) {
				entity.setContent(jsonObject.getString("content"));
			}
			putMessage(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void handleEnterRoomConfig(SocketEntity entity){
		try {
			JSONObject jsonObject = new JSONObject(entity.getContent());
			// The beatheart value is stored as given and becomes the heartbeat thread's sleep,
			// which is in milliseconds. A missing key or unparsable content keeps the previous
			// interval.
			SocketHeartBeat.HEART_BEAT_SLEEP_TIME = jsonObject.getInt("beatheart");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void limitMessageCount(ConcurrentLinkedQueue<SocketEntity> queue, int limitCount) {
		while (null != queue && queue.size() > limitCount) {
			queue.poll();
		}
	}

	private Thread makeHandleThread() {
		return new Thread("SocketMsgHandler") {
			@Override
			public void run() {
				// 查询消息 每500毫秒一次
				while (mSocketManager.isRunning) {
					try {
						handleMsgQueue(giftMsgQueue);
						handleChatMsgQueue(chatMsgQueue);
						handleMsgQueue(defMsgQueue);
						sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
						break;
					}
				}
				if (handleThread == this) {
					handleThread = null;
				}
			}

		};
	}

	private void handleMsgQueue(ConcurrentLinkedQueue<SocketEntity> queue) {
		if (null != queue && queue.size() > 0) {
			SocketEntity entity;
			while (null != (entity = queue.poll()) && mSocketManager != null) {
				mSocketManager.handleMsg(entity);
			}
		}
	}
	
	private void handleChatMsgQueue(ConcurrentLinkedQueue<SocketEntity> queue) {
		if (null != queue && queue.size() > 0) {
			SocketEntity entity;
			// Delivers at most one chat entity per pass, unlike handleMsgQueue, which drains the
			// whole queue.
			if (null != (entity = queue.poll()) && mSocketManager != null) {
				mSocketManager.handleMsg(entity);
			}
		}
	}
}
