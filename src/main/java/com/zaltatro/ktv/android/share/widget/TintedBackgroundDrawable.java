package com.zaltatro.ktv.android.share.widget;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

/**
 * The skin-coloured background of a fragment's topic suggestion panel; see {@link ShareBorderDrawable}.
 */
public class TintedBackgroundDrawable extends ShareBorderDrawable {

	public TintedBackgroundDrawable(Fragment fragment, Resources resources, int color) {
		super(fragment.getContext(), resources, color);
	}
}
