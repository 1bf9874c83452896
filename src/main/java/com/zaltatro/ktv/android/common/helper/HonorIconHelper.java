package com.zaltatro.ktv.android.common.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * Shows a player's top honour (the one ranking first) as an icon next to the name, or hides the
 * icon when the player has none. The style (1 list row, 2 opus row) is kept for callers that
 * size the icon.
 */
public class HonorIconHelper {

	public static void bind(ImageView iconView, PlayerBase player, int style) {
		if (iconView == null) {
			return;
		}
		PlayerAuthInfo top = player == null ? null : topHonor(player.getHonorAuthInfolist());
		if (top == null || TextUtils.isEmpty(top.getUrl())) {
			iconView.setVisibility(View.GONE);
			return;
		}
		iconView.setVisibility(View.VISIBLE);
		Glide.with(iconView.getContext()).load(top.getUrl()).into(iconView);
	}

	/** The honour that ranks first (lowest type), or null when there is none. */
	public static PlayerAuthInfo topHonor(List<PlayerAuthInfo> infos) {
		PlayerAuthInfo top = null;
		if (infos != null) {
			for (PlayerAuthInfo info : infos) {
				if (info != null && (top == null || info.compare(info, top) < 0)) {
					top = info;
				}
			}
		}
		return top;
	}
}
