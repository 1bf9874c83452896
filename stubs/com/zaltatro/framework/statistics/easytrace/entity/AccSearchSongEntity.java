// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.entity.AccSearchSongEntity: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.entity;

public class AccSearchSongEntity {
	public java.lang.Object getTotal() {
		return null;
	}

	public java.util.List getLists() {
		return new java.util.ArrayList<>();
	}

	public int getCorrectionforce() {
		return 0;
	}

	public java.lang.String getCorrectiontip() {
		return "";
	}
}
