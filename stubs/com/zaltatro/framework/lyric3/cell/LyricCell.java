// Stand-in for the host app's com.zaltatro.framework.lyric3.cell.LyricCell (the host app is not part of this project).
package com.zaltatro.framework.lyric3.cell;

public class LyricCell {
	public java.lang.Object drawerType;
	public int index;
	/** The times of the cell's lyric row, in ms: where it begins and where it ends. */
	public long beginTime;
	public long endTime;

	public LyricCell() {
	}

	public int getStartTime() {
		return (int) beginTime;
	}

	public int getEndTime() {
		return (int) endTime;
	}

	public int getLineEndTime() {
		return (int) endTime;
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
		return endTime - beginTime;
	}

	public long getLyricEndTime() {
		return endTime;
	}

	public long getRowEndTime() {
		return endTime;
	}

	public long getFullEndTime() {
		return endTime;
	}

	public long getBeginTime() {
		return beginTime;
	}
}
