package com.zaltatro.ktv.widget;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The avatar binder under the name this package's pages use; see {@link com.zaltatro.ktv.avatar.AvatarBinder}.
 */
public class AvatarBinder extends com.zaltatro.ktv.avatar.AvatarBinder {

	public AvatarBinder(Fragment fragment, View root) {
		super(fragment, root);
	}
}
