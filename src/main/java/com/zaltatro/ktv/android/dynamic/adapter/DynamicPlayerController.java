package com.zaltatro.ktv.android.dynamic.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

/**
 * The feed list of a zone page with its player: the rows, comments and playback of
 * {@link DynamicCommentHelper}, told of the shared player's events by the page.
 */
public class DynamicPlayerController extends DynamicCommentHelper {

	/** Told when a row starts to play or stops, and while the opus is being fetched. */
	public interface PlayCallback extends PlayListener {
		void onBuffering();
	}

	/** {@link PlayCallback} under the names of the "my forwards" page. */
	public interface OnPlayListener extends PlayListener {
		void onLoading();
	}

	/** Set by the page just before it pauses to open the play page. */
	public boolean jumpedToPlayPage;

	private Runnable loadingCallback;

	public DynamicPlayerController(KtvBaseFragment fragment, String from) {
		super(fragment, from);
	}

	public void bindListView(KtvPullToRefreshListView listView) {
		setListView(listView);
	}

	public void setPlayCallback(final PlayCallback callback) {
		setPlayListener(callback);
		loadingCallback = callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onBuffering();
			}
		};
	}

	public void setOnPlayListener(final OnPlayListener listener) {
		setPlayListener(listener);
		loadingCallback = listener == null ? null : new Runnable() {
			@Override
			public void run() {
				listener.onLoading();
			}
		};
	}

	/** Plays the row at the position (or resumes it when it was paused there). */
	public void play(int position) {
		playAt(position);
		if (loadingCallback != null) {
			loadingCallback.run();
		}
	}

	public void refreshState() {
		refresh();
	}

	public void pause() {
		if (jumpedToPlayPage) {
			opened = true;
			jumpedToPlayPage = false;
		}
		pausePlayback();
		onPlayerEvent(6);
	}

	/** Paused by the headset; {@link #resume()} continues the same row. */
	public void suspend() {
		pausePlayback();
		onPlayerEvent(6);
	}

	public void resume() {
		int position = getPlayingPosition();
		if (position >= 0) {
			playAt(position);
		}
	}

	public void stop() {
		stopAndReset();
	}

	/** The shared player has prepared the opus of the row at the position. */
	public void onPrepared(int position) {
		if (position == getPlayingPosition()) {
			setPlayingState(true);
		}
	}

	public void onPlayStart() {
		onPlayerEvent(5);
	}

	public void onStarted() {
		onPlayStart();
	}

	public void onComplete() {
		onPlayerEvent(8);
	}

	public void onCompleted() {
		onComplete();
	}

	/** The stream stopped (network); the row is kept so a later play resumes it. */
	public void onPlayStopped(int errorCode, int position) {
		onPlayerEvent(6);
	}

	public void onPlayStopError(int errorCode, int position) {
		onPlayStopped(errorCode, position);
	}
}
