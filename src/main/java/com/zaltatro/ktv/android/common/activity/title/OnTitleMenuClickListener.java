package com.zaltatro.ktv.android.common.activity.title;

import android.view.View;

/**
 * A click on the title bar's menu button; as a click listener it can be set on the button itself.
 */
public interface OnTitleMenuClickListener extends View.OnClickListener {

	void onMenuClick();

	@Override
	default void onClick(View v) {
		onMenuClick();
	}
}
