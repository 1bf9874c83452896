package com.zaltatro.ktv.android.common.log;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;

/**
 * A player's head picture in a row: loads it into the image of the given view (the view itself
 * or the first image inside it) and, when asked, opens the player's page on a tap.
 */
public class PlayerAvatarView {

	/** Told when the head picture was tapped (after the player's page was asked for). */
	public interface OnAvatarClickListener {
		void onAvatarClick();
	}

	private final Fragment fragment;
	private final View container;
	private final ImageView imageView;
	private String tag;
	private int avatarSize;
	private int placeholder = R.drawable.default_avatar;
	private boolean circle;
	private OnAvatarClickListener clickListener;

	public PlayerAvatarView(Fragment fragment, View container) {
		this.fragment = fragment;
		this.container = container;
		this.imageView = findImage(container);
	}

	private static ImageView findImage(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImage(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The source named in the statistics of a tap (e.g. the page the row is on). */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	/** The picture's width and height in pixels (0 keeps the layout's size). */
	public void setAvatarSize(int size) {
		this.avatarSize = size;
	}

	/** The picture shown while loading (and without one); circle cuts the picture round. */
	public void setPlaceholderAndCircle(int placeholder, boolean circle) {
		this.placeholder = placeholder;
		this.circle = circle;
	}

	public boolean isCircle() {
		return circle;
	}

	public void setClickListener(OnAvatarClickListener listener) {
		this.clickListener = listener;
	}

	public void bind(final PlayerBase player, boolean openProfileOnClick) {
		if (imageView == null) {
			return;
		}
		if (avatarSize > 0 && imageView.getLayoutParams() != null) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = avatarSize;
			lp.height = avatarSize;
			imageView.setLayoutParams(lp);
		}
		if (fragment != null && fragment.getActivity() != null) {
			Glide.with(fragment).load(player == null ? null : player.getHeadImg())
					.placeholder(placeholder).error(placeholder).into(imageView);
		} else {
			imageView.setImageResource(placeholder);
		}
		View clickView = container != null ? container : imageView;
		if (openProfileOnClick && player != null) {
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfileNavigator.openProfile(player.getPlayerId());
					if (clickListener != null) {
						clickListener.onAvatarClick();
					}
				}
			});
		} else {
			clickView.setOnClickListener(null);
			clickView.setClickable(false);
		}
	}
}
