package com.zaltatro.ktv.delegate;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The avatar binder of player rows and headers, with the honour and family icons that live rooms
 * and cards show next to a player.
 */
public class PlayerViewDelegate extends AvatarBinder {

	public PlayerViewDelegate(Fragment fragment, View root) {
		super(fragment, root);
	}

	/** A row whose views were looked up into a cache. */
	public PlayerViewDelegate(Fragment fragment, ViewCache cache) {
		super(fragment, cache != null ? cache.getItemView() : null);
	}

	public void showAvatar(PlayerBase player, boolean clickable, boolean showBadge) {
		bind(player, clickable, showBadge);
	}

	public void bindCachedViews() {
		apply();
	}

	/** Shows the top honour of the list in iconView, or hides it. */
	public static void showHonorIcons(Fragment fragment, ImageView iconView, List<PlayerAuthInfo> honors) {
		List<PlayerAuthInfo> sorted = sorted(honors);
		showIcon(fragment, iconView, sorted.isEmpty() ? null : sorted.get(0).getUrl());
	}

	/**
	 * The honour icon shows the top honour, the second icon the next one; the family icon and name
	 * show when the player is in a family.
	 */
	public static void showAuthIcons(Fragment fragment, ImageView honorIcon, ImageView secondIcon, ImageView familyIcon,
			TextView familyName, List<PlayerAuthInfo> honors, FamilyAuthInfo family) {
		List<PlayerAuthInfo> sorted = sorted(honors);
		showIcon(fragment, honorIcon, sorted.size() > 0 ? sorted.get(0).getUrl() : null);
		showIcon(fragment, secondIcon, sorted.size() > 1 ? sorted.get(1).getUrl() : null);
		boolean inFamily = family != null && !TextUtils.isEmpty(family.getFamilyInfo());
		if (familyIcon != null) {
			familyIcon.setVisibility(inFamily ? View.VISIBLE : View.GONE);
		}
		if (familyName != null) {
			familyName.setText(inFamily ? family.getFamilyInfo() : null);
			familyName.setVisibility(inFamily ? View.VISIBLE : View.GONE);
		}
	}

	private static List<PlayerAuthInfo> sorted(List<PlayerAuthInfo> honors) {
		List<PlayerAuthInfo> list = new ArrayList<>();
		if (honors != null) {
			for (PlayerAuthInfo info : honors) {
				if (info != null) {
					list.add(info);
				}
			}
		}
		if (!list.isEmpty()) {
			Collections.sort(list, list.get(0));
		}
		return list;
	}

	private static void showIcon(Fragment fragment, ImageView iconView, String url) {
		if (iconView == null) {
			return;
		}
		if (TextUtils.isEmpty(url) || fragment == null || fragment.getActivity() == null) {
			iconView.setVisibility(View.GONE);
			return;
		}
		iconView.setVisibility(View.VISIBLE);
		Glide.with(fragment).load(url).into(iconView);
	}
}
