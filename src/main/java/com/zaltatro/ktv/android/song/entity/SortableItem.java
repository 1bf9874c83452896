package com.zaltatro.ktv.android.song.entity;

/**
 * One row of a merged song list: which list it comes from (type), its index there and its time,
 * so rows of both lists can be sorted together by time.
 */
public class SortableItem {
	private final int type;
	private final int index;
	private final long time;

	public SortableItem(int type, int index, long time) {
		this.type = type;
		this.index = index;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public long getTime() {
		return time;
	}

	/**
	 * The same time as getTime, under the name the download list sorts by.
	 */
	public long getCreateTime() {
		return time;
	}
}
