package com.zaltatro.ktv.android.live.protocol.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull stream addresses of a live room. status 1 means the anchor is live. resultCode is the
 * outcome of the request on the client (200/206 answered, 1-5 the failed step).
 */
public class PullRtmpAddrResult {
	public int resultCode;
	private int responseCode;
	private String responseMsg;
	private long serverTime;
	private int sid;
	private int status;
	private String stream;
	private long tokenAge;
	private List<String> rtmpAddrs;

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

	public long getTokenAge() {
		return tokenAge;
	}

	public void setTokenAge(long tokenAge) {
		this.tokenAge = tokenAge;
	}

	public List<String> getRtmpAddrs() {
		return rtmpAddrs;
	}

	public void setRtmpAddrs(List<String> rtmpAddrs) {
		this.rtmpAddrs = rtmpAddrs;
	}

	public boolean isLiving() {
		return status == 1;
	}

	/**
	 * The non-empty addresses, in the server's order (never null).
	 */
	public List<String> getUrlList() {
		List<String> list = new ArrayList<String>();
		if (rtmpAddrs != null) {
			for (String addr : rtmpAddrs) {
				if (!TextUtils.isEmpty(addr)) {
					list.add(addr);
				}
			}
		}
		return list;
	}

	/**
	 * The first address to play, or null.
	 */
	public String getPlayUrl() {
		List<String> list = getUrlList();
		return list.isEmpty() ? null : list.get(0);
	}
}
