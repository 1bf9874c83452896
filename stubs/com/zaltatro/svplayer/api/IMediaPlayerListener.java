// Stand-in for the host app's com.zaltatro.svplayer.api.IMediaPlayerListener (the host app is not part of this project).
package com.zaltatro.svplayer.api;

public interface IMediaPlayerListener {
	default void onViewCreated(android.view.View view) {
	}

	default void onInfo(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer, int value, int value2) {
	}

	default void onBufferingStart(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer, int value, int value2) {
	}

	default void onBufferingUpdate(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer, int value) {
	}

	default void onBufferingEnd(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer, int value) {
	}

	default void onCompletion(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default boolean onError(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer, int value, int value2) {
		return false;
	}

	default void onPrepared(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default void onFirstFrameDemux(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default void onSeekComplete(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default void onFirstFrameRender(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default void onStopped(com.zaltatro.svplayer.IVideoPlayer iVideoPlayer) {
	}

	default void onSurfaceUpdate() {
	}

	default void onDestroyView() {
	}

	default java.lang.Object getContext() {
		return null;
	}

	default java.lang.Object getFragment() {
		return null;
	}

	default void removeCallbacks(java.lang.Runnable runnable) {
	}

	default void postDelayed(java.lang.Runnable runnable, long value) {
	}

	default java.lang.Object getUiHandler() {
		return null;
	}

	default void bindView(android.view.View view) {
	}

	default void onSurfaceDestory() {
	}

	default void onSurfaceAvailable() {
	}

	default java.lang.Object getActivity() {
		return null;
	}
}
