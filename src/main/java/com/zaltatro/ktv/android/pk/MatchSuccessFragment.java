/*
 * Plays the match-success transition. On bind it fills in the rival's info, pops the title and
 * starts one chained animation. In the first 500 ms phase the VS image fades in, the two info
 * layouts spread apart and the two panels slide in from opposite sides. In the next 700 ms phase
 * the panels resize and move down, the avatars grow and move down, the VS image fades out and the
 * host's bottom panel slides up. When the chain ends normally, the rival's follow button and the
 * user's label are revealed and the state switches to FingerGuessingState. The end listener,
 * finishToNext and onDetach share the transitioning flag, so a cancel on detach does not also
 * switch state.
 */
package com.zaltatro.ktv.android.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.android.app.player.utils.ViewAnimUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.shortvideo.common.listener.AnimatorEndListener;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.pk.animation.PkAnimators;
import com.zaltatro.ktv.android.pk.widget.PkInfoDetailLayout;

/**
 * 匹配成功
 */
public class MatchSuccessFragment extends BasePkFragment {
    /**
     * Read once from the application context when the class loads; every dimension constant below
     * is taken from it.
     */
    public static final Resources resources = KGCommonApplication.getContext().getResources();

    /**
     * Captured once at class load, so the sizes derived from it keep the width seen then. On a
     * 1080 px screen coverSize is 456 and the slide-in offset, screenWidth / 4, is 270.
     */
    private static final int screenWidth = DimenUtils.getScreenWidth(KGCommonApplication.getContext());

    // 滑动动画前帧的尺寸
    private static final int coverSize = (int) (screenWidth * 0.4227f);  // 帧的原始宽度
    // 滑动动画后帧的尺寸
    private static final int itemWidth = (screenWidth - DimenUtils.dipToPx(2.0F)) / 2;  // 帧的最终宽度
    /**
     * collapsedHeight and expandedHeight are the from and to values of each panel's height
     * animation; resetView puts collapsedHeight back before every run.
     */
    private static final int collapsedHeight = resources.getDimensionPixelOffset(
            ResourceIds.DimenRes.pk_panel_collapsed_height);  // 帧的原始高度
    private static final int expandedHeight = resources.getDimensionPixelOffset(
            ResourceIds.DimenRes.pk_panel_expanded_height);  // 帧的最终高度
    // 上移下移偏移量
    private static final int gapSize = resources.getDimensionPixelOffset(
            ResourceIds.DimenRes.pk_panel_gap) / 2;  // 上下移的偏移量
    // 头像的原始尺寸和放大后的尺寸
    private static final int headSize = resources.getDimensionPixelOffset(
            ResourceIds.DimenRes.pk_head_size);
    /**
     * End size of both avatars in createHeadExpandAnimator; resetInfoLayout returns them to
     * headSize.
     */
    private static final int headOffset = resources.getDimensionPixelOffset(
            ResourceIds.DimenRes.pk_head_expanded_size);

    private TextView successTv;
    private Space topSpace;
    private Space bottomSpace;

    private ImageView vsImage;

    private View leftPanel;
    /**
     * Holds the user's own info and the label shown at the end; rivalInfoLayout holds the matched
     * rival and its follow button.
     */
    private PkInfoDetailLayout selfInfoLayout;

    private View rightPanel;
    private PkInfoDetailLayout rivalInfoLayout;

    /**
     * The two-phase chain built by playEnterAnimation, kept so onDetach can cancel it; each bind
     * replaces it.
     */
    private AnimatorSet enterAnimator;
    /**
     * Once true, the end listener of enterAnimator does nothing, so the state switch happens at
     * most once per run.
     */
    private boolean transitioning = false;

    @Override
    protected void initViews() {
        super.initViews();
        successTv = rootView.findViewById(ResourceIds.ViewIds.pk_state_title);

        topSpace = rootView.findViewById(ResourceIds.ViewIds.pk_top_space);
        bottomSpace = rootView.findViewById(ResourceIds.ViewIds.pk_bottom_space);

        leftPanel = rootView.findViewById(ResourceIds.ViewIds.pk_left_panel);
        leftPanel.setBackgroundResource(ResourceIds.DrawableRes.pk_left_panel_bg);
        selfInfoLayout = rootView.findViewById(ResourceIds.ViewIds.pk_self_info);

        rightPanel = rootView.findViewById(ResourceIds.ViewIds.pk_right_panel);
        rightPanel.setBackgroundResource(ResourceIds.DrawableRes.pk_right_panel_bg);
        rivalInfoLayout = rootView.findViewById(ResourceIds.ViewIds.pk_rival_info);

        vsImage = rootView.findViewById(ResourceIds.ViewIds.pk_vs_image);
        vsImage.setImageResource(ResourceIds.DrawableRes.pk_vs);
    }

    @Override
    protected void bindData(Object args) {
        super.bindData(args);
        successTv.setText("匹配成功");
        // Reads pkHost.matchRival with no null check, so a rival must be set before this state is
        // bound.
        rivalInfoLayout.setParams(PkInfoDetailLayout.RankUserInfo.fromRankBean(
                this.pkHost.matchRival.getUserRankInfo()));
        rivalInfoLayout.setCover(this.pkHost.matchRival.getSongInfo().getCover(120),
                                 this.pkHost.matchRival.getSongInfo().getSong_name());

        showSuccessText();
        playEnterAnimation();
        // Stamps the host with elapsedRealtime at the moment the success animation has been
        // started.
        pkHost.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Puts an info layout back to zero translation and its avatar back to headSize, the state the
     * slide-in and head-expand animators start from. This way a repeated bind does not begin from
     * the previous run's end position.
     */
    private void resetInfoLayout(PkInfoDetailLayout infoLayout) {
        infoLayout.setTranslationX(0);
        infoLayout.setTranslationY(0);
        ImageView avatarIv = infoLayout.getUserHeadIv();
        ViewGroup.LayoutParams params = avatarIv.getLayoutParams();
        params.width = params.height = headSize;
        avatarIv.setLayoutParams(params);
    }

    /**
     * 播放进场动画
     */
    private void playEnterAnimation() {
        resetInfoLayout(selfInfoLayout);
        resetInfoLayout(rivalInfoLayout);
        // Cleared before the chain starts so that this run's end listener is allowed to switch
        // state.
        this.transitioning = false;

        /** 1. 滑入动画 */
        AnimatorSet enterAnimator = new AnimatorSet();
        // AnimatorSet.setDuration sets the duration of every child, so the VS fade, the info
        // spread and the panel slide all take 500 ms. The fade's three values are spaced evenly,
        // reaching 0.2 at 250 ms and 1 at 500 ms.
        enterAnimator.playTogether(
                createAlphaAnimator(0F, 0.2F, 1F),
                createSlideInAnimator(),
                createSlideAnimator()
        );
        enterAnimator.setDuration(500);  // 0.5秒

        // Built now rather than when the first phase ends: it reads the topSpace and bottomSpace
        // positions at this moment, and createTranslateAnimator pushes the host's bottom panel
        // down immediately.
        AnimatorSet moveOutAnimator = createMoveOutAnimator();
        this.enterAnimator = new AnimatorSet();
        // The local set of the same name is only the first phase; this field plays it and the
        // move-out one after the other, 500 ms then 700 ms.
        this.enterAnimator.playSequentially(enterAnimator, moveOutAnimator);
        this.enterAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet.cancel also delivers onAnimationEnd, so without this check a cancel
                // from onDetach would still switch to the next state.
                if (transitioning) {
                    return;
                }
                // Reached only when the move-out has finished normally: reveal the follow button
                // and the label, then leave this state.
                showFollowButton();
                showMineLabel();
                finishToNext();
            }
        });
        this.enterAnimator.start();
    }

    /**
     * Every alpha animator targets vsImage; its values are keyframes spread evenly over the
     * duration of the set that plays it.
     */
    private Animator createAlphaAnimator(float... values) {
        return ObjectAnimator.ofFloat(vsImage, "alpha", values);
    }

    /**
     * Shows the follow button at 30% scale and grows it to full size in 250 ms; the follow state
     * is read from pkHost.matchRival.
     */
    private void showFollowButton() {
        ImageView followIv = rivalInfoLayout.getFollowIv();
        followIv.setScaleX(0.3F);
        followIv.setScaleY(0.3F);
        followIv.setVisibility(View.VISIBLE);
        rivalInfoLayout.setFollow(pkHost.matchRival.isFollow());
        PkAnimators.createScaleAnimator(followIv, 250, 0.3F, 1F).start();
    }

    /**
     * Fades the label in over 250 ms; alpha is zeroed in the same call that makes it visible, so
     * it never appears at full opacity first.
     */
    private void showMineLabel() {
        TextView mineTv = this.selfInfoLayout.getMineTv();
        mineTv.setVisibility(View.VISIBLE);
        mineTv.setAlpha(0F);
        ObjectAnimator.ofFloat(mineTv, "alpha", 0F, 1F).setDuration(250).start();
    }

    /**
     * 创建移出动画
     *
     * @return 移出动画合集
     */
    protected AnimatorSet createMoveOutAnimator() {
        // 顶部占位上方 35dp 的位置
        int startY = (int) (topSpace.getY() - DimenUtils.dipToPx(35.0F));

        /* 列表上下移动的距离 */
        float totalListHeight = bottomSpace.getY() - startY;
        /* 头像上下移的距离，比列表少 15dp */
        float avatarMove = totalListHeight - DisplayUtils.dip2px(pkHost.getContext(), 15.0F);

        // totalListHeight equals bottomSpace.getY() - topSpace.getY() + 35 dp. With the spaces at
        // 300 and 1500 px and 35 dp = 105 px it is 1305 px, and the avatars move 15 dp less, 1260
        // px. These positions are only meaningful once the layout has been done.
        AnimatorSet moveOutAnimator = new AnimatorSet();
        // The VS fade's five values over 700 ms are 175 ms apart: 0.5 at 175 ms, then 0 from 350
        // ms to the end.
        moveOutAnimator.playTogether(
                createAlphaAnimator(1, 0.5F, 0, 0, 0),
                createMoveAnimator((int) totalListHeight),
                createHeadExpandAnimator((int) avatarMove),
                createTranslateAnimator()
        );
        // AnimatorSet.setDuration applies to all children, nested sets included, so every part of
        // this phase runs 700 ms.
        moveOutAnimator.setDuration(700);  // 移动时间
        return moveOutAnimator;
    }

    /**
     * Has side effects when built. It marks the host panel expanded and not animating, and sets
     * the panel's translationY to pk_bottom_panel_offset at once. The panel therefore stays offset
     * through the first phase and slides back to 0 during the move-out.
     */
    private Animator createTranslateAnimator() {
        int offsetSize = getHostContext().getResources().getDimensionPixelOffset(
                ResourceIds.DimenRes.pk_bottom_panel_offset);

        pkHost.panelController.setExpanded(true);
        pkHost.panelController.setAnimating(false);
        View panelView = pkHost.panelController.getPanelView();
        float offset = offsetSize;
        panelView.setTranslationY(offset);

        return ObjectAnimator.ofFloat(panelView,
                                      "translationY",
                                      offset, 0F);
    }

    /**
     * Spreads the info layouts a quarter screen each way: the self layout to the left, and the
     * rival layout, made visible and faded in from 0, to the right. Both start at translationX 0,
     * which resetInfoLayout sets.
     */
    private AnimatorSet createSlideInAnimator() {
        /* 顶层向左滑移动画 */
        int slideOffset = screenWidth / 4;

        ObjectAnimator topSlideInAnimator = ObjectAnimator.ofFloat(
                selfInfoLayout,
                "translationX",
                0F, -slideOffset
        );

        /* 底层向右滑移动画 */
        this.rivalInfoLayout.setVisibility(View.VISIBLE);
        this.rivalInfoLayout.setAlpha(0F);

        ObjectAnimator bottomSlideAlphaInAnimator = ObjectAnimator.ofFloat(
                rivalInfoLayout, "alpha", 0F, 1F);
        ObjectAnimator bottomSlideXInAnimator = ObjectAnimator.ofFloat(rivalInfoLayout,
                                                                       "translationX",
                                                                       0F, slideOffset);
        AnimatorSet bottomSlideInAnimator = new AnimatorSet();
        bottomSlideInAnimator.playTogether(bottomSlideAlphaInAnimator, bottomSlideXInAnimator);

        AnimatorSet slideInAnimator = new AnimatorSet();
        slideInAnimator.playTogether(topSlideInAnimator, bottomSlideInAnimator);
        return slideInAnimator;
    }

    /**
     * Grows both avatars from headSize to headOffset and moves both info layouts down by the same
     * avatarMove, so they stay level with each other.
     */
    private AnimatorSet createHeadExpandAnimator(int avatarMove) {
        AnimatorSet headExpandAnimator = new AnimatorSet();

        Animator topSizeAnimator = PkAnimators.createSizeAnimator(selfInfoLayout.getUserHeadIv(),
                                                                  headSize,
                                                                  headOffset);
        ObjectAnimator topTranslateAnimator = ObjectAnimator.ofFloat(selfInfoLayout, "translationY",
                                                                     0F, avatarMove);

        Animator bottomSizeAnimator = PkAnimators.createSizeAnimator(rivalInfoLayout.getUserHeadIv(),
                                                                     headSize,
                                                                     headOffset);
        ObjectAnimator bottomTranslateAnimator = ObjectAnimator.ofFloat(rivalInfoLayout,
                                                                        "translationY",
                                                                        0F, avatarMove);

        headExpandAnimator.playTogether(
                topSizeAnimator,
                topTranslateAnimator,
                bottomSizeAnimator,
                bottomTranslateAnimator
        );

        return headExpandAnimator;
    }

    /**
     * 显示匹配成功文字动画
     */
    private void showSuccessText() {
        // Pivots at the view's current center so the pop scales in place; the four scale values
        // play over 500 ms, about 167 ms apart: 1.3, 0.8, 1.2, then 1.
        successTv.setPivotX(successTv.getWidth() / 2f);
        successTv.setPivotY(successTv.getHeight() / 2f);
        successTv.setText("匹配成功");

        PkAnimators.createScaleAnimator(successTv, 500,
                                        1.3f, 0.8f, 1.2f, 1f).start();
    }

    /** 滑动成一排动画 */
    private AnimatorSet createSlideAnimator() {
        // 重置帧
        resetView(leftPanel);
        resetView(rightPanel);

        // Both panels, reset to coverSize by collapsedHeight, are shown and then enter from
        // opposite sides: the left from -coverSize, the right from +coverSize, both ending at
        // translationX 0.
        ViewAnimUtils.showViews(new View[]{leftPanel, rightPanel});

        /* 滑移动画 */
        ObjectAnimator topTransAnimator = ObjectAnimator.ofFloat(leftPanel,
                                                                 "translationX", -coverSize, 0);

        ObjectAnimator bottomTransAnimator = ObjectAnimator.ofFloat(rightPanel,
                                                                    "translationX",
                                                                    coverSize, 0);

        AnimatorSet slideAnimator = new AnimatorSet();
        slideAnimator.playTogether(topTransAnimator, bottomTransAnimator);

        return slideAnimator;
    }

    /**
     * 创建上下移动动画
     *
     * @param offset 移动的偏移量
     * @return 上下移动动画组
     */
    private AnimatorSet createMoveAnimator(int offset) {
        // The left panel moves by offset + gapSize and the right by offset - gapSize. With offset
        // 1305 and gapSize 10 they move 1315 and 1295, so the left ends one pk_panel_gap lower
        // relative to the right than it started.
        AnimatorSet upAnimation = createFrameResizeAnimator(leftPanel, gapSize + offset);
        AnimatorSet downAnimation = createFrameResizeAnimator(rightPanel, offset - gapSize);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(upAnimation, downAnimation);
        return set;
    }

    /**
     * 创建帧移出的动画
     *
     * @param offset   动画的偏移量
     * @return 移动控件的动画
     */
    private AnimatorSet createFrameResizeAnimator(final View view, final int offset) {
        /** 帧的变窄 */
        AnimatorSet animatorSet = new AnimatorSet();
        // Width and height are applied through layout params on every frame, which requests a new
        // layout each time. Width goes from coverSize to itemWidth, about 456 to 537 px on a 1080
        // px screen at density 3.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(coverSize, itemWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });

        /** 帧的增长 */
        ValueAnimator heightAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });

        /** 帧的移动动画 */
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, offset);

        animatorSet.playTogether(widthAnimator, heightAnimator, moveAnimator);
        animatorSet.setDuration(3000);
        return animatorSet;
    }

    /**
     * 重置帧
     */
    private void resetView(View view) {
        // Restores the start state the slide expects, zero translation and the collapsed frame
        // size, overwriting whatever the previous move-out left.
        view.setTranslationY(0f);
        view.setTranslationX(0f);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = coverSize;
        params.height = collapsedHeight;
        view.setLayoutParams(params);
    }

    /**
     * 切换下一个状态
     */
    private void finishToNext() {
        // Raised before switching so that a later end or cancel of the chain cannot trigger a
        // second switch.
        this.transitioning = true;
        switchTo(FingerGuessingState.class);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        ViewAnimUtils.hideViews(new View[]{successTv});
        // transitioning is raised before cancel because cancel runs the end listener, which would
        // otherwise call finishToNext during detach.
        if (enterAnimator != null) {
            this.transitioning = true;
            enterAnimator.cancel();
        }
    }

}
