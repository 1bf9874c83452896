/*
 * Gives ToSingHelper's chorus start flow the names a song's chorus list uses, for a list shown in
 * a fragment. Each method forwards to one inherited step: set the chorus, its source and join
 * data, check readiness, then start, or resume a start that was paused. The type passed in is only
 * kept and returned; the base class never sees it.
 */
package com.zaltatro.ktv.android.song.helper;

import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * The to-sing helper of a song's chorus list (type 1 for joining a chorus).
 */
public class ChorusOpusHelper extends ToSingHelper {
	private final int type;

	public ChorusOpusHelper(Fragment fragment, int type) {
		// The context is the fragment's activity at construction, so it is null when the fragment
		// is not attached, and trackEvent then records nothing.
		super(fragment.getActivity());
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setOpusInfo(ChorusOpusInfo info) {
		setChorusInfo(info);
	}

	public void setSource(String source) {
		setEntrance(source);
	}

	public void setJoinHelper(Object joinHelper) {
		setRecordInfo(joinHelper);
	}

	public boolean isReady() {
		return isSingReady();
	}

	public int getStatus() {
		return getState();
	}

	public void start() {
		startSing();
	}

	/**
	 * True only after pauseSing; resume then tells the listener with resume set to true and
	 * returns the state to idle.
	 */
	public boolean canResume() {
		return isPaused();
	}

	public void resume() {
		resumeSing();
	}
}
