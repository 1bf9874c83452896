package com.zaltatro.ktv.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;

/**
 * The avatar loader under the name this package's lists use; see {@link com.zaltatro.ktv.avatar.AvatarLoader}.
 */
public class AvatarLoader extends com.zaltatro.ktv.avatar.AvatarLoader {

	public AvatarLoader(Fragment fragment, View root) {
		super(fragment, root);
	}

	public AvatarLoader(Fragment fragment, ViewHolderBase holder) {
		super(fragment, holder);
	}
}
