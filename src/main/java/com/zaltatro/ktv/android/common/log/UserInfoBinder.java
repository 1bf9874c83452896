package com.zaltatro.ktv.android.common.log;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * Shows a player's nickname (bind) and marks a VIP player: the mark view is shown when the player
 * has a VIP type (music pack, year or plain VIP) and hidden otherwise.
 */
public class UserInfoBinder {

	private final Fragment fragment;
	private final TextView nameView;
	private final View vipView;

	public UserInfoBinder(Fragment fragment, TextView nameView, View vipView) {
		this.fragment = fragment;
		this.nameView = nameView;
		this.vipView = vipView;
	}

	public void bind(PlayerBase player) {
		if (nameView != null) {
			String name = player == null ? null : player.getNickname();
			nameView.setText(name == null ? "" : name);
		}
		bindPlayer(player);
	}

	/** Marks a VIP player only: the callers set the name themselves (a rank row, a chorus pair's name). */
	public void bindPlayer(PlayerBase player) {
		if (vipView != null) {
			boolean vip = player != null && (player.getVipType() > 0 || player.getYearType() > 0 || player.getMusicpackType() > 0);
			vipView.setVisibility(vip ? View.VISIBLE : View.GONE);
		}
	}

	public Fragment getFragment() {
		return fragment;
	}
}
