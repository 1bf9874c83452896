package com.zaltatro.ktv.android.common.helper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * A player's nickname with the membership badge beside it: the badge shows for players with a
 * VIP, yearly or music-pack membership and is hidden otherwise.
 */
public class NicknameHelper {

	private final Fragment fragment;
	private final TextView nameView;
	private final ImageView badgeView;

	public NicknameHelper(Fragment fragment, TextView nameView, ImageView badgeView) {
		this.fragment = fragment;
		this.nameView = nameView;
		this.badgeView = badgeView;
	}

	public void bind(PlayerBase player) {
		if (player == null) {
			return;
		}
		if (nameView != null) {
			nameView.setText(player.getNickname());
		}
		if (badgeView != null) {
			boolean member = player.getVipType() > 0 || player.getYearType() > 0 || player.getMusicpackType() > 0;
			badgeView.setVisibility(member ? View.VISIBLE : View.GONE);
		}
	}

	public Fragment getFragment() {
		return fragment;
	}
}
