/*
 * Offers AvatarBinder's binding under three more method names. Each load method passes player and
 * clickable unchanged to bind, so the three behave the same.
 */
package com.zaltatro.ktv.avatar;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;

/**
 * The avatar binder under the "load" names some lists use; see {@link AvatarBinder}.
 */
public class AvatarLoader extends AvatarBinder {

	public AvatarLoader(Fragment fragment, View root) {
		super(fragment, root);
	}

	/**
	 * Builds the binder for a list row from its view holder rather than from a root view.
	 */
	public AvatarLoader(Fragment fragment, ViewHolderBase holder) {
		super(fragment, holder);
	}

	public void load(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}

	public void loadPlayer(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}

	public void loadAvatar(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}
}
