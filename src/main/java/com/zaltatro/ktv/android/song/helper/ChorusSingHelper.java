package com.zaltatro.ktv.android.song.helper;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * The to-sing helper of the search page: in song-picking mode a chorus is picked (select song
 * type 1); in K song mode (MODE_KGE) the chorus starts in the K song flow.
 */
public class ChorusSingHelper extends ToSingHelper {
	public static final int MODE_KGE = 2;

	private Object recordHelper;
	private int selectSongType = 1;

	public ChorusSingHelper(Context context) {
		super(context);
	}

	public void setChorusOpusInfo(ChorusOpusInfo info) {
		setChorusInfo(info);
	}

	public void setSource(String source) {
		setEntrance(source);
	}

	public void setRecordHelper(Object recordHelper) {
		this.recordHelper = recordHelper;
		setRecordInfo(recordHelper);
	}

	public boolean isSelectSongMode() {
		return getMode() == MODE_SELECT;
	}

	public void setSelectSongType(int selectSongType) {
		this.selectSongType = selectSongType;
	}

	public int getSelectSongType() {
		return selectSongType;
	}

	public boolean isKgeMode() {
		return getMode() == MODE_KGE;
	}

	public void reportClick(String eventId, String value) {
		trackEvent(eventId, value);
	}

	public void selectChorus() {
		prepare();
		startSing();
	}

	public void startKgeChorus() {
		prepare();
		startSing();
	}
}
