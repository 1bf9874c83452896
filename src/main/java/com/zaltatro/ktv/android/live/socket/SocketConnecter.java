/*
 * Opens a TCP connection to one of several host/port pairs, moves to the next pair after every two
 * failed attempts, and records each attempt's outcome with the APM reporter. The static tmpSocket
 * holds the socket being connected, so closeConnectingSocket can close it from another thread. The
 * static isRuning flag makes a connection that completes while it is false get closed instead of
 * returned. The static retry counter carries over between calls and goes back to zero only on a
 * successful connect.
 */
package com.zaltatro.ktv.android.live.socket;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * socket连接 　　因为域名有多个可以选择, 一个域名尝试2次, 如果失败了再用另外的域名.
 */
public class SocketConnecter {

	public static Socket tmpSocket;
	public static volatile int retry = 0;
	//因为域名有多个可以选择, 一个域名尝试2次, 如果失败了再用另外的域名
	private static final int EACH_TIME = 2;
	public static boolean isRuning = true;
	/**
	 * Returns the connected socket, or null when the list is null or empty, when isRuning is false
	 * after the connect, or when the whole retry chain fails.
	 */
	public static Socket connectSocket(SocketAddr[] hostList, int socketTimeOut) {
		Socket sock = null;
		if (null == hostList || 0 == hostList.length) {
			return null;
		}
		try {
			// Any earlier socket that is still connected is closed before tmpSocket is replaced.
			if (null != tmpSocket && tmpSocket.isConnected()) {
				tmpSocket.close();
			}
			tmpSocket = new Socket();
			// retry / EACH_TIME picks the pair and the modulo wraps it. With two hosts, retry 0
			// and 1 use host 0, retry 2 and 3 use host 1, and retry 4 wraps back to host 0.
			int hostIndex = retry / EACH_TIME % hostList.length;
			String host = hostList[hostIndex].host;
			int port = hostList[hostIndex].port;
			InetSocketAddress serverAddr = new InetSocketAddress(host, port);
			ApmReporter2.getInstance().start(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
			if (DebugLog.isDebug) {
				DebugLog.logInfo("SocketManager", "begin:" + host + ":" + port
						+ " name:" + Thread.currentThread().getName() + " isRuning:" + isRuning);
			}
			tmpSocket.connect(serverAddr, socketTimeOut);
			if (DebugLog.isDebug) {
				DebugLog.logInfo("SocketManager", "end:" + host + ":" + port
						+ " name:" + Thread.currentThread().getName() + " isRuning:" + isRuning);
			}
			if (tmpSocket.isConnected()) {
				ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, true);
				ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
				retry = 0;
			}
			if(isRuning){
				sock = tmpSocket;
			}else{
				tmpSocket.close();
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "te", "E1");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "fs", "2");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "position", "00");
			}else {
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "te", "E4");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "fs", "15");
				ApmReporter2.getInstance().addParam(ApmDataEnum.LIVE_SOCKET_CONNECT, "position", "00");
			}
			ApmReporter2.getInstance().setSuccess(ApmDataEnum.LIVE_SOCKET_CONNECT, false);
			ApmReporter2.getInstance().end(ApmDataEnum.LIVE_SOCKET_CONNECT, -2L);
			// Each failure recurses while retry stays at most hostList.length * EACH_TIME and
			// isRuning holds. With two hosts and a chain starting at retry 0, that gives five
			// attempts (retry 0 to 4) before null comes back.
			retry++;
			if(retry <= (hostList.length * EACH_TIME) && isRuning)
				sock = connectSocket(hostList, socketTimeOut);
		} 
		return sock;
	}

	public static void closeConnectingSocket() {
		try {
			if (tmpSocket != null) {
				tmpSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}
