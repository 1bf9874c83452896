// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.entity.AccSearchSongEntity (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.entity;

public class AccSearchSongEntity {
	public void getTotal() {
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
