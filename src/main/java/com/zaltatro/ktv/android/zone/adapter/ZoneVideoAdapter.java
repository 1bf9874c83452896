package com.zaltatro.ktv.android.zone.adapter;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The video grid of a zone's video tab; it remembers whether the tab has loaded once, so the tab
 * loads lazily the first time it is shown.
 */
public class ZoneVideoAdapter extends VideoAdapter {
	private boolean loaded;

	public ZoneVideoAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
