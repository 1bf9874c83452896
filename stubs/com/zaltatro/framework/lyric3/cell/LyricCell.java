// Stand-in for the host app's com.zaltatro.framework.lyric3.cell.LyricCell (the host app is not part of this project).
package com.zaltatro.framework.lyric3.cell;

public class LyricCell {
	public java.lang.Object drawerType;
	public int index;

	public LyricCell() {
	}

	public int getStartTime() {
		return 0;
	}

	public int getEndTime() {
		return 0;
	}

	public int getLineEndTime() {
		return 0;
	}

	public java.lang.Object getTop() {
		return null;
	}

	public java.lang.Object getBottom() {
		return null;
	}

	public void setState(int value) {
	}

	public long getDuration() {
		return 0L;
	}

	public long getLyricEndTime() {
		return 0L;
	}

	public long getRowEndTime() {
		return 0L;
	}

	public long getFullEndTime() {
		return 0L;
	}

	public long getBeginTime() {
		return 0L;
	}
}
