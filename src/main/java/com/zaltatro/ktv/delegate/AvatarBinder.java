package com.zaltatro.ktv.delegate;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;

/**
 * The avatar binder under the name this package's pages use; see {@link com.zaltatro.ktv.avatar.AvatarBinder}.
 */
public class AvatarBinder extends com.zaltatro.ktv.avatar.AvatarBinder {

	public AvatarBinder(Fragment fragment, View root) {
		super(fragment, root);
	}

	public AvatarBinder(Fragment fragment, ViewHolderBase holder) {
		super(fragment, holder);
	}
}
