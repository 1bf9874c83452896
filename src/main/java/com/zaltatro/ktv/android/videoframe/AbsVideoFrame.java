package com.zaltatro.ktv.android.videoframe;

public class AbsVideoFrame {
	public interface ControlCallback {
		void show();
		void hide();
		void setVideoSize(int width, int height);
		void onPlayPauseChange(boolean paused);
		void onPrevious();
		void onNext();
		void onSettings();
	}
}
