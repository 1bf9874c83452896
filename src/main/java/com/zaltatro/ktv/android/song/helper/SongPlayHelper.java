package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.adapter.CoverOpusAdapter;

public class SongPlayHelper {
	public SongPlayHelper(KtvBaseFragment arg0, CoverOpusAdapter arg1) {
	}

	private int playingPosition;

	public void refreshPlayState() {
	}

	public void onBindItem(int arg0, ViewHolder arg1) {
	}

	public void onItemChecked(ViewHolder arg0, Object arg1) {
	}

	public void selectItem(int arg0) {
	}

	public void renderPlayState(int arg0, ViewHolder arg1) {
	}

	public boolean isPlaying() {
		return false;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void togglePlay(ViewHolder arg0, Object arg1) {
	}

	public void setPlayingPosition(int arg0) {
		this.playingPosition = arg0;
	}

	public void bindPlayState(int arg0, ViewHolder arg1) {
	}

	public void play(ViewHolder arg0, Object arg1) {
	}

	public void setCurrentHolder(ViewHolder arg0, Object arg1) {
	}

	public void playPosition(int arg0) {
	}

	public void bindItemState(int arg0, ViewHolder arg1) {
	}

	public void bindItem(int arg0, ViewHolder arg1) {
	}

	public void onItemClick(ViewHolder arg0, Object arg1) {
	}

	public void playAt(int arg0) {
	}

	public void stopPlay() {
	}

	public void refresh() {
	}

	public void onPlayClick(ViewHolder arg0, Object arg1) {
	}

	public void startPlay(int arg0) {
	}
}
