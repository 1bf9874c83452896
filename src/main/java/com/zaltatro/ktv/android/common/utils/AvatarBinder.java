package com.zaltatro.ktv.android.common.utils;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The avatar binder of rows that hold a nickname view and an image view; see
 * {@link com.zaltatro.ktv.avatar.AvatarBinder}.
 */
public class AvatarBinder extends com.zaltatro.ktv.avatar.AvatarBinder {

	public AvatarBinder(Fragment fragment, View nameView, View imageView) {
		super(fragment, nameView, imageView);
	}
}
