package com.zaltatro.ktv.android.song.helper;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;

/**
 * The share entry of a song detail page: keeps the page's view the share button lives in.
 */
public class ShareHelper extends KtvBaseDelegate {
	private View rootView;

	public ShareHelper(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void initView(View rootView) {
		this.rootView = rootView;
	}

	public View getRootView() {
		return rootView;
	}
}
