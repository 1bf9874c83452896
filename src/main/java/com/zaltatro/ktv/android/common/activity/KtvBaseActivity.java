package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * Base of the module's own activities, on the host's activity base.
 */
public class KtvBaseActivity extends AbsFrameworkActivity {

	/** This activity, under the names the module's screens use. */
	protected FragmentActivity activity;
	protected FragmentActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	public FragmentActivity getActivity() {
		return this;
	}
}
