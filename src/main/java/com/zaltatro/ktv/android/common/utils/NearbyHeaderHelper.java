package com.zaltatro.ktv.android.common.utils;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.util.PlayerAvatarHolder;

/**
 * The avatar at the head of a nearby list row: opens the player's page on a tap and tells the
 * profile listener; the title names the page the visit came from.
 */
public class NearbyHeaderHelper extends PlayerAvatarHolder {

	public interface OnProfileClickListener {
		void onProfileClick();
	}

	public NearbyHeaderHelper(Fragment fragment, View avatarLayout) {
		super(fragment, avatarLayout);
	}

	public void setTitle(String title) {
		setFromSource(title);
	}

	public void setOnProfileClickListener(final OnProfileClickListener listener) {
		setClickCallback(listener == null ? null : new ClickCallback() {
			@Override
			public void onAvatarClick() {
				listener.onProfileClick();
			}
		});
	}
}
