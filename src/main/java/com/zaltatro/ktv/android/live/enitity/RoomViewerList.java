package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

/**
 * The viewers of a live room: players (pNum) and guests (vNum), and the listed viewers.
 */
public class RoomViewerList {
	private int pNum;
	private int vNum;
	private List<RoomViewer> viewers;

	public int getpNum() {
		return pNum;
	}

	public void setpNum(int pNum) {
		this.pNum = pNum;
	}

	public int getvNum() {
		return vNum;
	}

	public void setvNum(int vNum) {
		this.vNum = vNum;
	}

	public List<RoomViewer> getViewers() {
		return viewers;
	}

	public void setViewers(List<RoomViewer> viewers) {
		this.viewers = viewers;
	}
}
