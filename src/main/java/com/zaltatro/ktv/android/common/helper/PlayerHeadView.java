/*
 * Fills in a player's avatar image and badges found in a given root view. bind loads the avatar
 * through Glide with an optional avatar transformation and placeholder, shows at most one of the
 * star and fx badges, and sets or clears a click handler that opens the player's profile. The
 * placeholder and crop settings are read when bind runs, while the source tag and the extra click
 * listener are read when the avatar is clicked.
 */
package com.zaltatro.ktv.android.common.helper;


import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;

/**
 * 用户头像
 */
public class PlayerHeadView {

    private AbsFrameworkFragment fragment;
    private ImageView avatarView;
    private ImageView fxBadge;
    private ImageView starBadge;
    private String sourceTag;
    private boolean circleCrop;
    private int placeholderRes;
    private boolean showBadges = true;
    private AvatarClickListener clickListener;

    public PlayerHeadView(AbsFrameworkFragment fragment, View rootView) {
        this.fragment = fragment;
        avatarView = (ImageView) rootView.findViewById(ResourceIds.ViewIds.ktvPlayerHeadImg);
        fxBadge = (ImageView) rootView.findViewById(ResourceIds.ViewIds.ktvFxIcon);
        starBadge = (ImageView) rootView.findViewById(ResourceIds.ViewIds.ktvStarIcon);
        // Starts with the default head placeholder and the circle crop on.
        setPlaceholder(ResourceIds.DrawableIds.ktvDefaultHead, true);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void bind(final PlayerBase player, boolean clickable) {
        // A null player leaves the image, the badges and the click handler unchanged.
        if (player != null) {
            com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide.with(fragment.getActivity()).load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()));
            if (circleCrop) {
                requestBuilder = requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(fragment.getActivity())});
            }
            (placeholderRes != 0 ? requestBuilder.placeholder(placeholderRes) : requestBuilder).into(avatarView);

            if (showBadges) {
                // The star badge takes precedence over the fx badge. Only the badge that is shown
                // is set to VISIBLE, and the other is hidden.
                if (VipUtils.isStar(player.getIsStar()) && starBadge != null) {
                    starBadge.setVisibility(View.VISIBLE);
                    if (fxBadge != null) {
                        fxBadge.setVisibility(View.GONE);
                    }
                } else if (VipUtils.isFx(player.getIsFx(), player.getShowFxIcon()) && fxBadge != null) {
                    fxBadge.setVisibility(View.VISIBLE);
                    if (starBadge != null) {
                        starBadge.setVisibility(View.GONE);
                    }
                } else {
                    if (fxBadge != null) {
                        fxBadge.setVisibility(View.GONE);
                    }
                    if (starBadge != null) {
                        starBadge.setVisibility(View.GONE);
                    }
                }
            } else {
                if (fxBadge != null) {
                    fxBadge.setVisibility(View.GONE);
                }
                if (starBadge != null) {
                    starBadge.setVisibility(View.GONE);
                }
            }

            // A false value removes any listener from an earlier bind.
            if (clickable) {
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The player is captured at bind time, so a click opens the profile from
                        // the latest bind that set a listener.
                        openProfile(player.getPlayerId());
                        if (clickListener != null) {
                            clickListener.onAvatarClick();
                        }
                    }
                });
            } else {
                avatarView.setOnClickListener(null);
                avatarView.setClickable(false);
            }
        }
    }

    /**
     * The source tag goes to the navigator only when it is non-empty.
     */
    private void openProfile(int playerId) {
        if (!TextUtils.isEmpty(sourceTag)) {
            ActivityNavigator.openProfile(playerId, sourceTag);
        } else {
            ActivityNavigator.openProfile(playerId);
        }
    }

    public void setAvatarSize(int size) {
        // Edits the existing layout params object in place, so the avatar view must already have
        // layout params.
        avatarView.getLayoutParams().width = size;
        avatarView.getLayoutParams().height = size;
    }

    public void setPlaceholder(int placeholderRes, boolean circleCrop) {
        // Only stored; it takes effect on the next bind.
        this.circleCrop = circleCrop;
        this.placeholderRes = placeholderRes;
    }

    public void setClickListener(AvatarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AvatarClickListener {
        void onAvatarClick();
    }
}
