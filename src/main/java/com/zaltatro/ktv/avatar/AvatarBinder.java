package com.zaltatro.ktv.avatar;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

import java.util.List;

/**
 * Shows a player's round avatar (and, where the row has them, the nickname and the top honour
 * badge) in a row or header view, and opens the player's zone on a tap when the avatar is
 * clickable. The avatar is the root view itself when it is an ImageView, otherwise the avatar
 * view found in the root.
 */
public class AvatarBinder implements View.OnClickListener {

	public interface OnAvatarClickListener {
		void onAvatarClick(PlayerBase playerBase);
	}

	private static final int[] AVATAR_IDS = {R.id.ktv_avatar_image, R.id.avatar, R.id.ktv_avatar, R.id.avatar_view, R.id.head_image};
	private static final int[] NAME_IDS = {R.id.ktv_nickname, R.id.ktv_user_name};

	protected final Fragment fragment;
	protected View rootView;
	protected ImageView avatarView;
	protected TextView nameView;
	protected ImageView badgeView;
	private PlayerBase player;
	private int avatarSize;
	private int badgeWidth;
	private int badgeHeight;
	private int defaultImage = R.drawable.ktv_default_avatar;
	private boolean circle = true;
	private boolean clickEnabled = true;
	private boolean borderVisible = true;
	private boolean showExtra = true;
	private boolean largeStyle;
	private OnAvatarClickListener avatarClickListener;
	private View listenedView;

	public AvatarBinder(Fragment fragment) {
		this.fragment = fragment;
	}

	public AvatarBinder(Fragment fragment, View root) {
		this.fragment = fragment;
		this.rootView = root;
		if (root instanceof ImageView) {
			avatarView = (ImageView) root;
		} else if (root != null) {
			avatarView = (ImageView) findFirst(root, AVATAR_IDS);
			nameView = (TextView) findFirst(root, NAME_IDS);
		}
	}

	/** A list row bound through its view holder. */
	public AvatarBinder(Fragment fragment, ViewHolderBase holder) {
		this(fragment, holder != null ? holder.getItemView() : null);
	}

	/** A row that has only a nickname view and an avatar (or level) image. */
	public AvatarBinder(Fragment fragment, View nameView, View imageView) {
		this.fragment = fragment;
		this.rootView = imageView;
		this.nameView = nameView instanceof TextView ? (TextView) nameView : null;
		this.avatarView = imageView instanceof ImageView ? (ImageView) imageView : null;
	}

	private static View findFirst(View root, int[] ids) {
		for (int id : ids) {
			View v = root.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	public void setAvatarSize(int size) {
		this.avatarSize = size;
		if (avatarView != null && size > 0) {
			ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
			if (lp != null) {
				lp.width = size;
				lp.height = size;
				avatarView.setLayoutParams(lp);
			}
		}
	}

	public void setSize(int size) {
		setAvatarSize(size);
	}

	public int getAvatarSize() {
		return avatarSize;
	}

	/** The image shown while loading and when the player has no avatar; circle crops the loaded image. */
	public void setDefaultImage(int resId, boolean circle) {
		this.defaultImage = resId;
		this.circle = circle;
	}

	public void setDefaultAvatar(int resId, boolean circle) {
		setDefaultImage(resId, circle);
	}

	public void setPlaceholder(int resId, boolean circle) {
		setDefaultImage(resId, circle);
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
		if (avatarView != null) {
			avatarView.setClickable(enabled);
		}
	}

	public void setAvatarClickable(boolean clickable) {
		setClickEnabled(clickable);
	}

	public void setBorderVisible(boolean visible) {
		this.borderVisible = visible;
		applyBorder();
	}

	public void setShowBorder(boolean show) {
		setBorderVisible(show);
	}

	/** Whether the badge and the nickname are shown along with the avatar. */
	public void setShowExtra(boolean show) {
		this.showExtra = show;
		if (!show) {
			if (badgeView != null) {
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	public void setAvatarBackground(int resId, boolean visible) {
		if (avatarView != null) {
			avatarView.setBackgroundResource(visible ? resId : 0);
		}
	}

	public void setOnAvatarClickListener(OnAvatarClickListener listener) {
		this.avatarClickListener = listener;
	}

	/** Applies size and border to the views; the same for every name the pages set up under. */
	public void apply() {
		if (avatarSize > 0) {
			setAvatarSize(avatarSize);
		}
		applyBorder();
	}

	public void setup() {
		apply();
	}

	public void init() {
		apply();
	}

	public void initLayout() {
		apply();
	}

	public void initViews() {
		apply();
	}

	/** Shows the bound player's avatar, or the default image when no player is bound yet. */
	public void load() {
		apply();
		if (player != null) {
			loadAvatar(player.getHeadImg());
		} else if (avatarView != null) {
			avatarView.setImageResource(defaultImage);
		}
	}

	private void applyBorder() {
		if (avatarView != null) {
			int pad = borderVisible ? Math.max(1, (int) (avatarView.getResources().getDisplayMetrics().density * (largeStyle ? 2 : 1))) : 0;
			avatarView.setPadding(pad, pad, pad, pad);
		}
	}

	public void applyLargeStyle() {
		largeStyle = true;
		applyBorder();
	}

	public void applyHeaderStyle() {
		applyLargeStyle();
	}

	public void applyNormalStyle() {
		largeStyle = false;
		applyBorder();
	}

	public void bind(PlayerBase player) {
		bind(player, clickEnabled);
	}

	/** Shows the player; a clickable avatar opens the player's zone. */
	public void bind(PlayerBase player, boolean clickable) {
		this.player = player;
		this.clickEnabled = clickable;
		if (player == null) {
			reset();
			return;
		}
		if (nameView != null && showExtra) {
			nameView.setText(player.getNickname());
		}
		loadAvatar(player.getHeadImg());
		if (avatarView != null) {
			avatarView.setTag(player);
			// An unclickable avatar keeps the click its page gave it; without one a finger falls to its row.
			if (clickable) {
				avatarView.setOnClickListener(this);
				listenedView = avatarView;
			} else if (listenedView == avatarView) {
				avatarView.setOnClickListener(null);
				avatarView.setClickable(false);
				listenedView = null;
			}
		}
	}

	/** As {@link #bind(PlayerBase, boolean)}, also showing the top honour badge when showBadge. */
	public void bind(PlayerBase player, boolean clickable, boolean showBadge) {
		bind(player, clickable);
		if (player != null && badgeView != null) {
			if (showBadge && showExtra) {
				showAuthIcon(player.getHonorAuthInfolist(), badgeView);
			} else {
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	/** Shows the player in the given image view instead of the root's avatar view. */
	public void bind(PlayerBase player, ImageView imageView) {
		this.avatarView = imageView;
		bind(player, clickEnabled);
	}

	public void bindPlayer(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}

	public void setPlayer(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}

	public void bindAvatar(PlayerBase player, boolean clickable) {
		bind(player, clickable);
	}

	public void bindAvatar(PlayerBase player, boolean clickable, boolean showBadge) {
		bind(player, clickable, showBadge);
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void loadAvatar(String url) {
		if (avatarView == null) {
			return;
		}
		if (TextUtils.isEmpty(url) || fragment == null || fragment.getActivity() == null) {
			avatarView.setImageResource(defaultImage);
			return;
		}
		// The server gives a head as a path on its host, as the module's own picture loads read it.
		url = ImageUrlUtils.formatImageUrl(url);
		if (circle) {
			Glide.with(fragment).load(url).placeholder(defaultImage).error(defaultImage)
					.transform(new CircleCropTransformation(avatarView.getContext())).into(avatarView);
		} else {
			Glide.with(fragment).load(url).placeholder(defaultImage).error(defaultImage).into(avatarView);
		}
	}

	public void setHeadUrl(String url) {
		loadAvatar(url);
	}

	/** Clears the row for reuse. */
	public void reset() {
		player = null;
		if (avatarView != null) {
			avatarView.setImageResource(defaultImage);
			avatarView.setTag(null);
			avatarView.setOnClickListener(null);
			avatarView.setClickable(false);
		}
		if (nameView != null) {
			nameView.setText(null);
		}
		if (badgeView != null) {
			badgeView.setVisibility(View.GONE);
		}
	}

	/** The size of the honour badge shown in iconView. */
	public void setAuthIconSize(int width, int height, ImageView iconView) {
		this.badgeWidth = width;
		this.badgeHeight = height;
		this.badgeView = iconView;
		if (iconView != null && width > 0 && height > 0) {
			ViewGroup.LayoutParams lp = iconView.getLayoutParams();
			if (lp != null) {
				lp.width = width;
				lp.height = height;
				iconView.setLayoutParams(lp);
			}
		}
	}

	public void setIconSize(int width, int height, ImageView iconView) {
		setAuthIconSize(width, height, iconView);
	}

	public void setBadgeSize(int width, int height, ImageView iconView) {
		setAuthIconSize(width, height, iconView);
	}

	public void setBadgeView(int width, int height, ImageView iconView) {
		setAuthIconSize(width, height, iconView);
	}

	/** The honour that ranks first (lowest type), or null when the player has none. */
	public PlayerAuthInfo getAuthInfo(List<PlayerAuthInfo> infos) {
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

	/** Shows the top honour's icon in iconView, or hides it when there is none. */
	public void showAuthIcon(List<PlayerAuthInfo> infos, ImageView iconView) {
		if (iconView == null) {
			return;
		}
		PlayerAuthInfo top = getAuthInfo(infos);
		if (top == null || TextUtils.isEmpty(top.getUrl()) || fragment == null || fragment.getActivity() == null) {
			iconView.setVisibility(View.GONE);
			return;
		}
		iconView.setVisibility(View.VISIBLE);
		if (badgeWidth > 0 && badgeHeight > 0) {
			Glide.with(fragment).load(top.getUrl()).override(badgeWidth, badgeHeight).into(iconView);
		} else {
			Glide.with(fragment).load(top.getUrl()).into(iconView);
		}
	}

	public void showAuthBadge(List<PlayerAuthInfo> infos, ImageView iconView) {
		showAuthIcon(infos, iconView);
	}

	@Override
	public void onClick(View v) {
		if (player == null || !clickEnabled) {
			return;
		}
		if (avatarClickListener != null) {
			avatarClickListener.onAvatarClick(player);
		}
		ZoneNavigator.openZone(player.getPlayerId());
	}
}
