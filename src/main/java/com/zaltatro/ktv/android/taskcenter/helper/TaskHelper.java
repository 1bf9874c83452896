package com.zaltatro.ktv.android.taskcenter.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Claims task flowers from the task list. When the double-flower offer is on (its value above
 * {@link #doubleFlowerThreshold}) the flowers are claimed in the companion app; the user is told
 * so.
 */
public class TaskHelper {
	/** Double-flower values above this one mean the offer is on. */
	public static int doubleFlowerThreshold = 0;

	private final KtvBaseFragment fragment;
	private String lastSource;

	public TaskHelper(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void requestFlowers(String source) {
		this.lastSource = source;
		Context context = fragment == null ? null : fragment.getActivity();
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage("在唱唱中领取，鲜花翻倍")
				.setPositiveButton("知道了", null)
				.show();
	}

	public String getLastSource() {
		return lastSource;
	}
}
