package com.zaltatro.ktv.android.video.controller;

import android.view.View;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The information part of a video page: the video, its song and the relation of the user to the
 * video's author (for the follow button).
 */
public class InfoController {
	private final VideoPlayerFragment fragment;
	private View rootView;
	private VideoInfo videoInfo;
	private SongInfo songInfo;
	private int relation;
	private boolean visible = true;
	private boolean resumed;
	private boolean prepared;

	public InfoController(VideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void initView(View rootView) {
		this.rootView = rootView;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	/**
	 * Relation of the user to the author, as the server gives it (0 none).
	 */
	public void setGuestInfo(int relation) {
		this.relation = relation;
	}

	public int getRelation() {
		return relation;
	}

	public void refresh() {
		if (rootView != null) {
			rootView.invalidate();
		}
	}

	/**
	 * After a login or logout the relation is unknown until it is loaded again.
	 */
	public void refreshUserState() {
		relation = 0;
		refresh();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	public void onPrepared() {
		prepared = true;
	}
}
