package com.zaltatro.ktv.android.common.util;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * The avatar of a list row or card: the player's round picture, opening the player's zone on a
 * tap when clickable; a click callback also hears the tap. The page the row sits on is kept as
 * the source of the visit.
 */
public class PlayerAvatarHolder extends AvatarBinder {

	/** Hears a tap on a clickable avatar (before the zone opens). */
	public interface ClickCallback {
		default void onAvatarClick() {
		}

		default void onClick2() {
		}
	}

	private ClickCallback clickCallback;
	private String fromSource;

	public PlayerAvatarHolder(Fragment fragment, View avatarLayout) {
		super(fragment, avatarLayout);
	}

	public PlayerAvatarHolder(Fragment fragment, ViewHolderBase holder) {
		super(fragment, holder);
	}

	/** The page name recorded as where the zone visit came from. */
	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setClickCallback(ClickCallback callback) {
		this.clickCallback = callback;
	}

	/** Makes the avatar clickable and reports taps to the callback. */
	public void setAvatarClickable(ClickCallback callback) {
		this.clickCallback = callback;
		setClickEnabled(true);
	}

	/** The placeholder picture while loading (and when there is none); circle crops the picture. */
	public void setBlur(int placeholderResId, boolean circle) {
		setDefaultImage(placeholderResId, circle);
	}

	public void setShowBadges(boolean show) {
		setShowExtra(show);
	}

	@Override
	public void onClick(View v) {
		if (getPlayer() != null && clickCallback != null) {
			clickCallback.onAvatarClick();
			clickCallback.onClick2();
		}
		super.onClick(v);
	}
}
