package com.zaltatro.ktv.android.mv;

import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.ktv.android.mv.player.listener.MvPlayListener;

/**
 * The MV (music video) player shown behind the lyrics while recording.
 */
public class MvPlayer {
	/**
	 * Controls one MV playback.
	 */
	public interface Controller {
		void setAutoPlay(boolean autoPlay);

		void setListener(MvPlayListener listener);

		/**
		 * Starts the video of bean; muted and fullScreen say how it is shown.
		 */
		void play(VideoBean bean, boolean muted, boolean fullScreen);

		/**
		 * True while a failed playback may be started again.
		 */
		boolean canRetry();

		void stop();
	}
}
