package com.zaltatro.ktv.android.video.controller;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.ad.VideoPlayDelegate;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The information part of a video page under the page's names: {@link VideoPlayDelegate} (author,
 * words, song name, topic, follow button and lyric), to which each call is handed on.
 */
public class InfoController extends VideoPlayDelegate {

	public InfoController(VideoPlayerFragment fragment) {
		super(fragment);
	}

	/** The video bound to the info part: bindVideo binds only a video with its author (player). */
	private VideoInfo videoInfo;

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo != null && videoInfo.getPlayer() != null ? videoInfo : null;
		bindVideo(videoInfo);
	}

	public void setSongInfo(SongInfo songInfo) {
		loadSong(songInfo);
	}

	/**
	 * Relation of the user to the author, as the server gives it (0 none): the follow button's status.
	 */
	public void setGuestInfo(int relation) {
		updateStatus(relation);
	}

	/**
	 * The signed-in user may have changed: the private-show icon is shown again for its owner only.
	 */
	public void refresh() {
		hidePrivateIcon();
		if (videoInfo != null) {
			showPrivateIcon();
		}
	}

	/**
	 * After a login or logout the relation is unknown until it is loaded again.
	 */
	public void refreshUserState() {
		updateStatus(0);
		refresh();
	}

	/** The lyric follows the playing video only once one is bound (the delegate reads its video). */
	public void setVisible(boolean visible) {
		setPlaying(visible && videoInfo != null);
	}

	public void resume() {
		resumeProgress();
	}

	public void pause() {
		stopProgress();
	}

	public void onPrepared() {
		recordDuration();
	}
}
