package com.zaltatro.ktv.android.song.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import java.util.List;

public class SongHelper {
	public SongHelper(Context arg0) {
	}

	public SongHelper(FragmentActivity arg0) {
	}

	private int songType;

	public void register(int arg0) {
	}

	public void unregister() {
	}

	public boolean shouldInterceptSend() {
		return false;
	}

	public void bindView(int arg0, ViewHolder arg1) {
	}

	public void updateItemView(ViewHolder arg0, Object arg1) {
	}

	public void orderSong(int arg0) {
	}

	public boolean isBusy() {
		return false;
	}

	public boolean isFastClick() {
		return false;
	}

	public void updateType(int arg0) {
	}

	public boolean isIntercepting() {
		return false;
	}

	public boolean isBlocked() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public void setSongType(int arg0) {
		this.songType = arg0;
	}

	public boolean isCustomSong() {
		return false;
	}

	public void reset() {
	}

	public void addEvents(List<EventInfo> arg0) {
	}
}
