/*
 * Owns one chat socket and coordinates four worker threads: a sender, a receiver that reads
 * newline-terminated lines, a heartbeat, and a handler that passes parsed messages to the main
 * thread. startSocketService sets isRunning and starts them; each worker loops on isRunning, so
 * stopSocketService clears it before interrupting them. The sender calls openSocket whenever it
 * finds the socket down. openSocket connects to the configured host or a fixed backup and queues
 * an enter-room message with priority. Socket and reader are read under this object's monitor, but
 * writes and blocking reads happen outside it.
 */
package com.zaltatro.ktv.android.live.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.socket.entity.SocketEntity;
import com.zaltatro.ktv.android.live.socket.helper.MessageHelper;
import com.zaltatro.ktv.android.live.socket.listener.IHandleMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 该类实现socket连接的创建, 维护(检测连接是不是存活)，封装消息的发送与接收等基本功能
 * 
 */
public class SocketManager {
	private final int SOCKET_TIME_OUT = 5 * 1000;
	//socket 连接尝试的时间间隔
	private final long SOCKET_RETRY_TIME = 5 * 1000;
	private String domain = null;
	private final String backupDomain = "chat1.songroom.example";
	private int port = 0;

	private Socket mSocket = null;

	private BufferedReader mBufferedReader = null;
	private SocketSender msgSender = null;
	private SocketReceiver msgReceiver = null;
	private SocketHeartBeat heartBeat = null;
	
	private SocketMsgHandler msgHandler = null;

	private IHandleMessage mHandleMessage;

	/**
	 * Time of the last failed connectSocket call. Attempts within SOCKET_RETRY_TIME of it return
	 * null at once; it is set to zero after a success.
	 */
	private long lastFailConnectTime;
	// 接收到的系统消息，要送到主线程，对界面进行处理
	private Handler mUIHandler;
	/**
	 * Passed to the enter-room message. It is false only for the first successful openSocket after
	 * construction and true for every later one, because stopSocketService does not reset it.
	 */
	private boolean firstConnectSuccess = false;
	private long roomId;
	private volatile boolean isConnecting = false;
	/**
	 * Result of the last isSocketConnected call. makeSurePriorMessageSend reads it without
	 * checking the socket again.
	 */
	private boolean socketConnect = false;
	/**
	 * Loop condition for all four worker threads; volatile so they see it cleared by
	 * stopSocketService.
	 */
	volatile boolean isRunning;
	public SocketManager(Context context) {
		domain = KtvUrlConfig.chatHost;
		port = KtvUrlConfig.chatPort;
		firstConnectSuccess = false;
		socketConnect = false;

		msgSender = new SocketSender(this);
		msgReceiver = new SocketReceiver(this);
		heartBeat = new SocketHeartBeat(this);
		msgHandler = new SocketMsgHandler(this);
		// Bound to the main looper, so the IHandleMessage callback runs on the UI thread. It uses
		// the roomId current at delivery, not at receipt.
		mUIHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mHandleMessage != null && msg != null && msg.obj != null) {
					SocketEntity entity = (SocketEntity) msg.obj;
					mHandleMessage.handleMessage(entity.cmd, roomId,entity.content);
				}
			}
		};
	}
	
	public void setRoomInfo(long roomId){
		this.roomId = roomId;
	}

	public void startSocketService() {
		isRunning = true;
		msgSender.startSendThread();
		msgReceiver.startRecvThread();
		heartBeat.startHeartBeatThread();
		msgHandler.startHandleThread();
	}
	/**
	 * Sends every queued priority entity synchronously on the caller's thread, bypassing the
	 * sender thread. The first write failure closes the socket and stops the loop, and the entity
	 * being written is not queued again. Nothing is sent if the last isSocketConnected check saw
	 * no connection.
	 */
	public void makeSurePriorMessageSend(){
		if(msgSender != null && socketConnect){
			ConcurrentLinkedQueue<SocketEntity> priorQueue = msgSender.getPriorQueue();
			try{
				SocketEntity entity;
				while (null != (entity = priorQueue.poll())){//发送失败时关闭socket
					doSendMsg(entity);
				}
			}catch(Exception e){
				closeSocket();
			}
		}
	}

	public void stopSocketService() {
		isRunning = false;
		if (msgSender != null){
			msgSender.stopSendThread();
		}
		if (msgReceiver != null)
			msgReceiver.stopRecvThread();
		if (heartBeat != null)
			heartBeat.stopHeartBeatThread();
		if (msgHandler != null)
			msgHandler.stopHandleThread();
		
		// Resetting domain and port returns a later openSocket to the constructor's addresses.
		domain = KtvUrlConfig.chatHost;
		port = KtvUrlConfig.chatPort;
	}

	/**
	 * Refreshes socketConnect as a side effect. Socket.isConnected stays true after close, so this
	 * reports false only because closeSocket sets mSocket to null.
	 */
	public synchronized boolean isSocketConnected() {
		socketConnect = mSocket != null && mSocket.isConnected();
		return socketConnect;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	/**
	 * 创建socket连接，并向服务器发送连接信息。 该函数不能用于主线程，会阻塞
	 */
	public synchronized void openSocket() {
		// Returns at once while another connect is in progress or a socket is already up;
		// otherwise it first discards any old socket.
		if(!isConnecting && !isSocketConnected()) {
			closeSocket();
			isConnecting = true;
			// Blocks through all connect attempts while holding this monitor. closeSocket and
			// isSocketConnected wait meanwhile, including the receiver's check. mSocket may be
			// null afterwards.
			mSocket = connectSocket();
			isConnecting = false;
			if(isSocketConnected() && msgSender != null)
			{
				try {
					// If getting the stream fails, mBufferedReader stays null and readMessage
					// throws IOException, which makes the receiver close the socket.
					InputStream in = mSocket.getInputStream();
					mBufferedReader = new BufferedReader(new InputStreamReader(in));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				if(msgSender != null)
				{
					// Queued with priority, so the sender thread sends it before any normal-queue
					// message.
					SocketEntity entity = MessageHelper.makeEnterRoomMessage(roomId,AccountManager.getUserId(),AccountManager.getUserInfo().nickname,ImageUrlUtils.getFullUrl(AccountManager.getUserInfo().headImg), firstConnectSuccess ? true : false);
					msgSender.sendPriorSocketMsg(entity);
				}
				
				firstConnectSuccess = true;
			}
		}
	}

	/**
	 * The reader is closed only when the socket was still open. The finally block nulls both
	 * fields anyway, so isSocketConnected reports false and readMessage throws until the next
	 * openSocket.
	 */
	public synchronized void closeSocket() {
		try {
			if (null != mSocket && !mSocket.isClosed()) {
				mSocket.close();
				mBufferedReader.close();
			}
		} catch (Exception e) {
			if(DebugLog.isDebug){
				DebugLog.logDebug("SocketManager","closeSocket"+e.getMessage());
			}
		} finally {
			mBufferedReader = null;
			mSocket = null;
		}
	}
	/**
	 * 向队列插入普通消息
	 * @param entity
	 */
	public void sendSocketMsg(SocketEntity entity) {
		if(msgSender != null){
			msgSender.sendSocketMsg(entity);
		}
	}
	
	/**
	 * 向队列插入高级消息
	 * @param entity
	 */
	public void sendPriorSocketMsg(SocketEntity entity) {
		if(msgSender != null){
			msgSender.sendPriorSocketMsg(entity);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param entity
	 * @throws IOException 
	 */
	void doSendMsg(SocketEntity entity) throws IOException {
		// 15 为心跳消息，内容为空也要发送
		if (!TextUtils.isEmpty(entity.getContent())||entity.cmd == 15) {
			// The IOException is held and rethrown after the try, so the sender thread and
			// makeSurePriorMessageSend close the socket. An encoding error is only printed.
			IOException les = null;
			try {
				OutputStream os = null;
				synchronized (this) {
					if(null != mSocket)
						os = mSocket.getOutputStream();
				}
				// With no socket the entity is dropped without an exception.
				if(null != os){
				// Each message is written as one JSON line ending in a newline, which matches the
				// line-by-line readLine on the receiving side.
				os.write((entity.toJsonString() + "\n")
						.getBytes("UTF-8"));
				os.flush();
				if (DebugLog.isDebug) {
					DebugLog.logInfo("SocketManager", "socket send: " + entity.toJsonString());
				}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				les = e; 
			}
			if(null != les)
				throw les;
		}
	}

	/**
	 * 读消息
	 * 
	 * 实际 这里是阻塞的 需要关闭
	 * 
	 * @return
	 * @throws IOException
	 */
	String readMessage() throws IOException {
		String msg = "";
		BufferedReader br = null;
		synchronized (this) {
			br = mBufferedReader;
		}
		// A missing reader is reported as IOException so the receiver closes the socket.
		if (null == br) {
			throw new IOException();
		}
		// Blocks until a full line arrives. At end of stream readLine gives null, which is
		// returned without being dispatched.
		msg = br.readLine();
		if(!TextUtils.isEmpty(msg))
			internalHandleMsg(msg);
		if (DebugLog.isDebug) {
			DebugLog.logInfo("SocketManager", " readMessage msg:" + msg);
		}
		return msg;
	}

	public void internalHandleMsg(String msg) {
		if (msgHandler != null) {
			msgHandler.putMessage(msg);
		}
	}

	public void handleMsg(SocketEntity entity) {
		Message msg = Message.obtain();
		msg.obj = entity;
		mUIHandler.sendMessage(msg);
	}


	/**
	 * 连接socket服务器。尝试最多两个域名，每个域名两次机会。
	 * ***不能在主线程调用***
	 */
	private Socket connectSocket() {
		// Inside the throttle window this returns null without trying and without moving
		// lastFailConnectTime, so the window still ends SOCKET_RETRY_TIME after the original
		// failure.
		if (System.currentTimeMillis() - lastFailConnectTime < SOCKET_RETRY_TIME) {
			//五秒内不进行重试
			return null;
		}
		
		Socket socket = null;
		if (NetworkUtils2.isNetworkAvailable(KGCommonApplication.getContext())) {
			try {
				// The configured host goes first, then the backup host on the same port;
				// SocketConnecter switches between them every two failures.
				SocketAddr socketAddrs[] = new SocketAddr[2];
				socketAddrs[0] = new SocketAddr(domain,port);
				socketAddrs[1] = new SocketAddr(backupDomain,port);
				Socket connectedSocket = SocketConnecter.connectSocket(socketAddrs, SOCKET_TIME_OUT);
				if (connectedSocket != null && connectedSocket.isConnected()) {
					lastFailConnectTime = 0;
					return connectedSocket;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on no network, an exception or no connection. It stamps the start of the
		// throttle window and returns null, since socket is never assigned.
		lastFailConnectTime = System.currentTimeMillis();
		return socket;
	}
	

	public void setHandleMessage(IHandleMessage messageHandler) {
		mHandleMessage = messageHandler;
	}
	 /**
	  * Records a one-off APM sample of the current state: success if connected, otherwise a
	  * failure whose tags depend on whether the network is available.
	  */
	 public void reportSocketApm()
	 {
		 ApmReporter2.getInstance().start(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
		if(isSocketConnected()){
			ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, true);
			ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
		}
		else{
			if (NetworkUtils2.isNetworkAvailable(KGCommonApplication.getContext())) {
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "te", "E2");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "fs", "2");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "position", "00");
			} else{
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "te", "E6");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "position", "00");
			}
			ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, false);
			ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
		}
	 }

	/** Tries per address made by {@link #connectToAny}. */
	static final int CONNECT_TRIES = 2;

	/**
	 * Connects to the first address that answers: each address in turn gets
	 * {@link #CONNECT_TRIES} tries of timeoutMs. With reportApm the outcome goes to the socket
	 * connect APM record. Returns null when none answered.
	 */
	public static Socket connectToAny(ServerAddress[] addresses, int timeoutMs, boolean reportApm) {
		if (addresses == null || addresses.length == 0) {
			return null;
		}
		if (reportApm) {
			ApmReporter2.getInstance().start(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
		}
		for (ServerAddress address : addresses) {
			// Null entries and entries with an empty host are skipped without using any tries.
			if (address == null || TextUtils.isEmpty(address.host)) {
				continue;
			}
			for (int i = 0; i < CONNECT_TRIES; i++) {
				// Every try gets a new Socket. With two addresses and CONNECT_TRIES of 2, at most
				// four connects run, so the worst case waits about 4 × timeoutMs.
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(address.host, address.port), timeoutMs);
					if (socket.isConnected()) {
						if (reportApm) {
							ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, true);
							ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
						}
						return socket;
					}
				} catch (IOException e) {
					DebugLog.printException(e);
				}
				// Reached only after a failed try, since a connected socket has already been
				// returned.
				try {
					socket.close();
				} catch (IOException e) {
					// already unusable
				}
			}
		}
		// Failure is recorded once, after every address has run out of tries.
		if (reportApm) {
			ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, false);
			ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
		}
		return null;
	}
}
