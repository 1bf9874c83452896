package com.zaltatro.ktv.android.common.loader;

/** How a loader's request ran; a loader tags its results with one. */
public class LoadMode {
	public static final int NORMAL = com.zaltatro.ktv.android.common.event.CommandEvent.NORMAL;
	public static final int FULL = com.zaltatro.ktv.android.common.event.CommandEvent.MODE_FULL;
}
