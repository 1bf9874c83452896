package com.zaltatro.ktv.android.song.helper;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Lets the page that holds the song lists take over a tapped chorus: a page that picks a song
 * (mode 1) or starts singing in another way sets a mode and a listener; with mode 0 (the default)
 * the helper is never ready and the list starts the chorus itself.
 */
public class ToSingHelper {
	/** Told to start singing, or to resume a start that waited, with the chosen chorus. */
	public interface Listener {
		void onSing(ChorusOpusInfo chorusInfo, String entrance, boolean resume);
	}

	public static final int MODE_NONE = 0;
	public static final int MODE_SELECT = 1;

	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_PAUSED = 2;

	protected final Context context;
	private Listener listener;
	private int mode = MODE_NONE;
	private int state = STATE_IDLE;
	private ChorusOpusInfo chorusInfo;
	private String entrance;
	private Object recordInfo;

	public ToSingHelper(Context context) {
		this.context = context;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setChorusInfo(ChorusOpusInfo chorusInfo) {
		this.chorusInfo = chorusInfo;
	}

	public ChorusOpusInfo getChorusInfo() {
		return chorusInfo;
	}

	public void setEntrance(String entrance) {
		this.entrance = entrance;
	}

	public String getEntrance() {
		return entrance;
	}

	/**
	 * What the list prepared for recording the chorus, handed on to the listener's page.
	 */
	public void setRecordInfo(Object recordInfo) {
		this.recordInfo = recordInfo;
	}

	public Object getRecordInfo() {
		return recordInfo;
	}

	/**
	 * Ready when the page took over singing and a chorus is set; a start that waited stays paused.
	 */
	public void prepare() {
		if (state == STATE_PAUSED) {
			return;
		}
		state = mode != MODE_NONE && chorusInfo != null && listener != null ? STATE_READY : STATE_IDLE;
	}

	public boolean isSingReady() {
		return state == STATE_READY;
	}

	public boolean isPaused() {
		return state == STATE_PAUSED;
	}

	/**
	 * The mode of the page when ready (1 picks the song), otherwise 0.
	 */
	public int getState() {
		return state == STATE_READY ? mode : STATE_IDLE;
	}

	public void startSing() {
		if (listener != null && chorusInfo != null) {
			listener.onSing(chorusInfo, entrance, false);
		}
		state = STATE_IDLE;
	}

	/**
	 * Marks the start as waiting (for example for a login); the next tap resumes it.
	 */
	public void pauseSing() {
		state = STATE_PAUSED;
	}

	public void resumeSing() {
		if (listener != null && chorusInfo != null) {
			listener.onSing(chorusInfo, entrance, true);
		}
		state = STATE_IDLE;
	}

	public void resetState() {
		state = STATE_IDLE;
	}

	public void trackEvent(String eventId, String value) {
		if (context != null) {
			KtvStatistics.onEventWithValue(context, eventId, value);
		}
	}
}
