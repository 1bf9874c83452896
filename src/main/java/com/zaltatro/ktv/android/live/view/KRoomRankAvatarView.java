/*
 * Composite avatar widget for ranking lists. It inflates a layout holding a container, an
 * effect-frame image and a singing label, then places an avatar image inside the container when
 * asked. The avatar image comes from a pluggable provider, or from a cached default that builds
 * oval rounded images. It is added once, until setForceLayout(true) clears the flag. Callers
 * should set any custom provider, call addAvatarView, and only then load URLs, since loading is
 * skipped while no avatar view exists. Setting a frame reward toggles the effect image and pads
 * the container so the avatar fits inside the frame.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.ScreenUtil;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.kroom.entity.KRoomConfig;
import com.zaltatro.ktv.config.KRoomConfigManager;

/**
 * 包厢头像控件
 * 支持人气榜里的包厢头像样式
 *
 */
public class KRoomRankAvatarView extends ConstraintLayout {

    /**
     * Provider used by the next addAvatarView; if it is still null then, the default provider is
     * stored here, so a later setViewProvider call only takes effect after setForceLayout(true).
     */
    private AvatarViewProvider viewProvider;
    private AvatarViewProvider<RoundedImageView> defaultViewProvider; //默认viewProvider

    /**
     * Guards addAvatarView so the container is filled only once; it stays false if the provider
     * returned null, letting a later call retry.
     */
    private boolean avatarAdded = false;
    private FrameLayout containerLayout;
    private ImageView avatarEffectView;
    private ImageView labelView;
    private ImageView avatarView;
    /**
     * Padding in pixels applied around the avatar container only while an effect frame is shown.
     */
    private int avatarPadding;

    public KRoomRankAvatarView(Context context) {
        this(context, null);
    }

    public KRoomRankAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomRankAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置自定义viewProvider，即头像对应的imageview
     *
     * @param viewProvider viewProvider
     */
    public void setViewProvider(AvatarViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * Passing false leaves the flag unchanged; true makes the next addAvatarView ask the provider
     * again and replace the current avatar.
     */
    public void setForceLayout(boolean forceLayout) {
        if (forceLayout) {
            avatarAdded = false;
        }
    }

    /**
     * 如果是使用默认的provider，则可以直接调用此方法进行添加
     * 否则需要先设置自定义的provider，再进行调用
     */
    public void addAvatarView() {
        if (!avatarAdded) {
            if (viewProvider == null) {
                viewProvider = getDefaultViewProvider();
            }
            // Each call on the default provider builds a new image view, so a forced re-add swaps
            // in a fresh instance.
            ImageView srcView = viewProvider.provideAvatarView();
            if (srcView != null) {
                avatarView = srcView;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                );
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // Clearing first keeps a single avatar in the container when a forced re-add
                // happens.
                containerLayout.removeAllViews();
                containerLayout.addView(avatarView, params);
                avatarAdded = true;
            }
        }
    }

    /**
     * 返回头像控件
     */
    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setAvatarUrl(String avatarUrl) {
        loadAvatar(avatarUrl, R.drawable.default_avatar); //默认头像
    }

    /**
     * Does nothing before addAvatarView has placed an image; the same drawable is shown while
     * loading and again if loading fails.
     */
    public void loadAvatar(String avatarUrl, int defaultIcon) {
        if (avatarView != null) {
            Glide.with(getContext())
                    .load(ImageUrlUtil.getImageUrl(avatarUrl))
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .into(avatarView);
        }
    }

    /**
     * 设置动态头像框
     *
     * @param avatarFrameId 配置表中的奖励id
     */
    public void setAvatarEffectUrl(int avatarFrameId) {
        if (avatarEffectView != null) {
            // An id with no reward, or a reward whose avatar URL is empty, takes the else branch
            // below.
            KRoomConfig.RankReward reward = KRoomConfigManager.getInstance().getRankReward(avatarFrameId);
            String avatarUrl = "";
            if (reward != null) {
                avatarUrl = reward.avatar;
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarEffectView.setVisibility(VISIBLE);
                // Insets the avatar on all four sides so it sits inside the frame image drawn
                // around it.
                containerLayout.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
                Glide.with(getContext())
                        .load(ImageUrlUtil.getImageUrl(avatarUrl))
                        .into(avatarEffectView);
            } else {
                avatarEffectView.setVisibility(INVISIBLE);
                containerLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 设置正在唱歌的标签
     *
     * @param showHost 显示
     */
    public void setLabelSinging(boolean showHost) {
        // labelView is only looked up in initViews, so this relies on the layout containing the
        // label id.
        labelView.setVisibility(showHost ? VISIBLE : GONE);
    }

    private void initViews() {
        inflate(getContext(), R.layout.kroom_rank_avatar_view, this);
        containerLayout = (FrameLayout) findViewById(R.id.avatar_container);
        avatarEffectView = (ImageView) findViewById(R.id.avatar_effect);
        labelView = (ImageView) findViewById(R.id.label_singing);
        // 3.2 dp converted to pixels once, then reused whenever a frame is shown.
        avatarPadding = ScreenUtil.dip2px(3.2f);
    }

    private AvatarViewProvider getDefaultViewProvider() {
        // Created lazily and cached, so repeated calls share one provider object.
        if (defaultViewProvider == null) {
            defaultViewProvider = new AvatarViewProvider() {
                @Override
                public ImageView provideAvatarView() {
                    return createAvatarView();
                }

                public RoundedImageView createAvatarView() {
                    RoundedImageView roundedImageView = new RoundedImageView(getContext());
                    roundedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    roundedImageView.setImageResource(R.drawable.default_avatar);
                    roundedImageView.setOval(true);
                    return roundedImageView;
                }
            };
        }
        return defaultViewProvider;
    }

    /**
     * 包厢人气榜样式的头像控件接口，支持自定义头像控件
     *
     * @param <AvatarView> 头像控件需继承ImageView
     */
    public interface AvatarViewProvider<AvatarView extends ImageView> {
        AvatarView provideAvatarView();
    }

}
