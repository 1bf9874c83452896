package com.zaltatro.ktv.android.bus.upload;

import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.core.event.KtvEvent;
import com.zaltatro.ktv.android.event.song.RefreshUploadStatus;
import com.zaltatro.ktv.android.event.song.SingleMatchResult;

import de.greenrobot.event.EventBus;

/**
 * Tells the pages about the upload thread's progress through the default EventBus.
 */
public class UploadNotifier {
	/** Code of the {@link KtvEvent} that carries the pk challenge of a shared work. */
	public static final int EVENT_CHALLENGE_INFO = 2004;

	private static KtvUploadUpdateInfo lastUpdate;

	public static void postUploadUpdate(KtvUploadUpdateInfo info) {
		lastUpdate = info;
		EventBus.getDefault().post(info);
	}

	/**
	 * Forgets the last progress and asks the lists to reread the upload states.
	 */
	public static void reset() {
		lastUpdate = null;
		EventBus.getDefault().post(new RefreshUploadStatus());
	}

	public static void postChallengeInfo(String waitTime, int timeout, ClueKcard clueCard) {
		EventBus.getDefault().post(new KtvEvent(EVENT_CHALLENGE_INFO, new Object[]{waitTime, timeout, clueCard}));
	}

	public static void postSingleMatchResult(int matchResult) {
		EventBus.getDefault().post(new SingleMatchResult(matchResult));
	}

	public static KtvUploadUpdateInfo getLastUpdate() {
		return lastUpdate;
	}
}
