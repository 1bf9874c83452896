package com.zaltatro.ktv.android.mission.helper;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The double-flower offer of the mission list: claiming task flowers in the companion app (a
 * version above {@link #MIN_VERSION}) doubles them; the dialog tells the user so.
 */
public class DoubleFlowerHelper {
	/** Versions of the companion app above this one can double the flowers. */
	public static final int MIN_VERSION = 0;

	private final KtvBaseFragment fragment;
	private String source;

	public DoubleFlowerHelper(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void show(String source) {
		this.source = source;
		Context context = fragment == null ? null : fragment.getActivity();
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage("在唱唱中领取任务鲜花，可得双倍鲜花")
				.setPositiveButton("知道了", null)
				.show();
	}

	public String getSource() {
		return source;
	}
}
