/*
 * Event object carrying a SongInfo and an int fromType; both are set once in the constructor and
 * have no setters, only getters.
 */
package com.zaltatro.ktv.android.kroom.event;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class KtvKRoomDownloadSongEvent {
	
	private SongInfo mSongInfo;
	private int fromType;

	public SongInfo getmSongInfo() {
		return mSongInfo;
	}

	public int getFromType() {
		return fromType;
	}

	public KtvKRoomDownloadSongEvent(SongInfo mSongInfo, int fromType) {
		super();
		this.mSongInfo = mSongInfo;
		this.fromType = fromType;
	}

}
