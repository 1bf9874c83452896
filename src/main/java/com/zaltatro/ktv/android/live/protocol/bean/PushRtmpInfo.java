/*
 * Holds the stream server's answer about a live room's stream addresses, plus an errorCode the
 * client fills in. Apart from errorCode, every field is private with a plain getter and setter.
 * getRtmpUrl is the only method that does more than read or write a field: it picks the first
 * usable address from rtmp.
 */
package com.zaltatro.ktv.android.live.protocol.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Push (or pull) stream addresses of a live room as the stream server answers them. errorCode is
 * the outcome of the request on the client (0 none, 1-5 the failed step, else the HTTP status).
 */
public class PushRtmpInfo {
	/**
	 * The only public field, so callers write it directly without a setter.
	 */
	public int errorCode;
	private int responseCode;
	private String responseMsg;
	private long serverTime;
	private int sid;
	private int canSwitch;
	private int status;
	private String stream;
	private long expire;
	private long tokenAge;
	private String token;
	private String liveServer;
	private String spareLiveServer;
	/**
	 * May be null or hold null or empty entries; getRtmpUrl handles both.
	 */
	private List<String> rtmp;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getCanSwitch() {
		return canSwitch;
	}

	public void setCanSwitch(int canSwitch) {
		this.canSwitch = canSwitch;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public long getTokenAge() {
		return tokenAge;
	}

	public void setTokenAge(long tokenAge) {
		this.tokenAge = tokenAge;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLiveServer() {
		return liveServer;
	}

	public void setLiveServer(String liveServer) {
		this.liveServer = liveServer;
	}

	public String getSpareLiveServer() {
		return spareLiveServer;
	}

	public void setSpareLiveServer(String spareLiveServer) {
		this.spareLiveServer = spareLiveServer;
	}

	public List<String> getRtmp() {
		return rtmp;
	}

	public void setRtmp(List<String> rtmp) {
		this.rtmp = rtmp;
	}

	/**
	 * The first non-empty address, or null.
	 */
	public String getRtmpUrl() {
		// A null list falls through to return null instead of throwing.
		if (rtmp != null) {
			for (String r : rtmp) {
				// TextUtils.isEmpty treats null and "" alike, so for ["", null, "a"] the loop
				// returns "a".
				if (!TextUtils.isEmpty(r)) {
					return r;
				}
			}
		}
		// Reached when the list is null, empty, or holds only null or empty strings.
		return null;
	}
}
