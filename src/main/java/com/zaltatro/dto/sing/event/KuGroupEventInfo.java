/*
 * Describes a group entry: a long group id, image, name and label strings, a long live time and an
 * int online count, all exposed only through getters.
 */
package com.zaltatro.dto.sing.event;

public class KuGroupEventInfo {
	private long kgGroupId;
	private String kgGroupImg;
	private String kgGroupName;
	private String kgLabel;
	private long kgLiveTime;
	private int kgOnlineCount;

	public long getKgGroupId() {
		return kgGroupId;
	}

	public String getKgGroupImg() {
		return kgGroupImg;
	}

	public String getKgGroupName() {
		return kgGroupName;
	}

	public String getKgLabel() {
		return kgLabel;
	}

	public long getKgLiveTime() {
		return kgLiveTime;
	}

	public int getKgOnlineCount() {
		return kgOnlineCount;
	}
}
