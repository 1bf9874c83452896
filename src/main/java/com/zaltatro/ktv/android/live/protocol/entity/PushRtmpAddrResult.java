package com.zaltatro.ktv.android.live.protocol.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Push stream addresses handed to the anchor's recorder.
 */
public class PushRtmpAddrResult {
	private int sid;
	private String stream;
	private List<String> rtmp;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public List<String> getRtmp() {
		return rtmp;
	}

	public void setRtmp(List<String> rtmp) {
		this.rtmp = rtmp;
	}

	/**
	 * The non-empty push addresses (never null).
	 */
	public List<String> getAddressList() {
		List<String> list = new ArrayList<String>();
		if (rtmp != null) {
			for (String addr : rtmp) {
				if (!TextUtils.isEmpty(addr)) {
					list.add(addr);
				}
			}
		}
		return list;
	}

	/**
	 * The first push address, or null.
	 */
	public String getPushAddress() {
		List<String> list = getAddressList();
		return list.isEmpty() ? null : list.get(0);
	}
}
