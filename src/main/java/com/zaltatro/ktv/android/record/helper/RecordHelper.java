package com.zaltatro.ktv.android.record.helper;

import android.support.v4.app.Fragment;

/**
 * Recording set-up shared by the pages that lead into a take.
 */
public class RecordHelper {

	/** Source type of song lists whose songs are opened for singing. */
	public static final int TYPE_SING = 1;

	/** Gets the ear-back settings ready before a page records. */
	public static void prepare(Fragment fragment) {
		if (fragment != null && fragment.getActivity() != null) {
			EarBackHelper.prepare(fragment.getActivity());
		}
	}
}
