package com.zaltatro.ktv.holder;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;

/**
 * Shows a player in a list row: the head picture (at the size set), the nickname with its VIP mark,
 * and, when asked, opens the player's page on a tap on the head picture.
 */
public class PlayerViewHolder {

	private final Fragment fragment;
	private final ImageView avatarView;
	private final UserInfoBinder infoBinder;
	private int avatarSize;

	public PlayerViewHolder(Fragment fragment, ViewHolder holder) {
		this.fragment = fragment;
		this.avatarView = holder.findView(R.id.avatar);
		TextView nameView = holder.findView(R.id.ktv_player_name);
		View vipView = holder.findView(R.id.vip_icon);
		this.infoBinder = new UserInfoBinder(fragment, nameView, vipView);
	}

	/** The head picture's width and height in pixels (0 keeps the layout's size). */
	public void setAvatarSize(int size) {
		this.avatarSize = size;
	}

	public void bind(final PlayerBase player, boolean openProfileOnClick) {
		infoBinder.bind(player);
		if (avatarView == null) {
			return;
		}
		if (avatarSize > 0) {
			ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
			if (lp != null) {
				lp.width = avatarSize;
				lp.height = avatarSize;
				avatarView.setLayoutParams(lp);
			}
		}
		if (fragment != null && fragment.getActivity() != null) {
			Glide.with(fragment).load(player == null ? null : player.getHeadImg())
					.placeholder(R.drawable.default_avatar).into(avatarView);
		}
		if (openProfileOnClick && player != null) {
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileNavigator.openProfile(player.getPlayerId());
				}
			});
		} else {
			avatarView.setOnClickListener(null);
			avatarView.setClickable(false);
		}
	}
}
