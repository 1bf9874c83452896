package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

/**
 * A page of a live room list and the list's name.
 */
public class LiveInfoList {
	private String listName;
	private List<LiveInfo> liveInfo;

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public List<LiveInfo> getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(List<LiveInfo> liveInfo) {
		this.liveInfo = liveInfo;
	}
}
