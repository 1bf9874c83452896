package com.zaltatro.ktv.android.video;

import android.view.KeyEvent;

/**
 * What the record page asks of the MV that plays behind the lyrics.
 */
public interface VideoContract {
	interface Presenter {
		void onStart();

		void onPause();

		void onCompletion();

		/**
		 * Stops the MV and hides its frame; the presenter can be started again.
		 */
		void close();

		void release();

		boolean onKeyEvent(int keyCode, KeyEvent event);

		/**
		 * True when an MV is bound and the user has it switched on.
		 */
		boolean isMvEnabled();

		void setMvPlaying(boolean playing);

		/**
		 * True while the MV frame takes touches (it is shown and prepared).
		 */
		boolean isInteractive();
	}
}
