package com.zaltatro.ktv.android.common.loader;

/**
 * Which kind of load an answer belongs to (the request type of its event).
 */
public final class LoadType {

	/** A load around the user's position. */
	public static final int LOCATION = 1;
	/** A plain page load without a position. */
	public static final int PAGE = 2;

	private LoadType() {
	}
}
