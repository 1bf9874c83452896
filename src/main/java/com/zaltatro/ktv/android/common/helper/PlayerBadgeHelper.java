/*
 * Finds the image address of a player's honour badge and loads it into the view with Glide, hiding
 * the view when no honour fits.
 */
package com.zaltatro.ktv.android.common.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

/**
 * Shows the badge of a player's honour (the first honour of the given type, or any when type is 0).
 */
public class PlayerBadgeHelper {

	public static void bindBadge(ImageView badgeView, PlayerBase player, int type) {
		if (badgeView == null) {
			return;
		}
		String url = null;
		List<PlayerAuthInfo> honors = player == null ? null : player.getHonorAuthInfolist();
		if (honors != null) {
			for (PlayerAuthInfo info : honors) {
				// Null entries and entries with an empty url are skipped; with type 0 the first
				// usable honour of any type wins, while type 2 passes over a type-1 entry.
				if (info != null && (type == 0 || info.getType() == type) && !TextUtils.isEmpty(info.getUrl())) {
					url = info.getUrl();
					break;
				}
			}
		}
		if (url == null) {
			// GONE frees the badge's space when a null player, a missing list or no match leaves
			// url null.
			badgeView.setVisibility(View.GONE);
			return;
		}
		badgeView.setVisibility(View.VISIBLE);
		Glide.with(badgeView.getContext()).load(url).into(badgeView);
	}
}
