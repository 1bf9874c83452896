/*
 * Holds the push-stream details parsed into bean fields: server time, candidate RTMP addresses,
 * stream id, switch flag, stream name, expiry, token, and main and spare live servers. Each field
 * has a plain getter and setter. The only logic is getRtmpUrl, which picks one usable address from
 * the list.
 */
package com.zaltatro.ktv.android.live.protocol.bean;

import android.text.TextUtils;

import java.util.List;

public class KtvPushRtmpInfo{

	private long serverTime;
	private List<String> rtmp;
    private int sid;
    private int canSwitch;
    private String streamName;
    private long expire;//过期时间
    private String token;
    private String liveServer;
    private String spareLiveServer;
    public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public List<String> getRtmp() {
		return rtmp;
	}

	public void setRtmp(List<String> rtmp) {
		this.rtmp = rtmp;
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

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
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

	/**
	 * Scans rtmp in list order and returns the first entry that is neither null nor empty. It
	 * returns null when the list is null or empty, or holds only null or empty strings. For
	 * example, ["", null, "x"] yields "x".
	 */
	public String getRtmpUrl() {
		if(rtmp != null && rtmp.size() > 0){
			for(String r : rtmp){
				if(!TextUtils.isEmpty(r))
					return r;
			}
		}
		return null;
	}

}
