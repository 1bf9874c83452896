package com.zaltatro.ktv.android.common.presenter;

/**
 * How a presenter's load ended, as handed to its page with the data.
 */
public final class LoadResult {

	public static final int SUCCESS = 0;
	public static final int FAIL = 1;

	private LoadResult() {
	}
}
