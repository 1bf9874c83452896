/*
 * Drives the singing stage. On bind it marks the host panel as animating, resets the record
 * delegate, wires and styles the follow-sing switch, loads the looping singing Lottie and has the
 * host play the turn animation on the mic icon. onShow lifts the top panel and the self info
 * layout by 15 dp, starts the Lottie and shows the lyric controls. onHide reverses that lift and
 * picks the next state from the current page. The showSet field lets onHide finish a still-running
 * lift without firing its end listener.
 */
package com.zaltatro.ktv.android.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zaltatro.android.app.player.utils.ViewAnimUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BackgroundBuilder;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.shortvideo.common.listener.AnimatorEndListener;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.pk.widget.PkInfoDetailLayout;

/**
 * PK 演唱阶段
 */
public class SingFragment extends BasePkFragment {

    /**
     * Distance of the lift in onShow and of the drop in onHide; at density 3 it is 45 px.
     */
    private static final int pulseOffset = DimenUtils.dipToPx(15.0F);

    private View topPanel;
    private PkInfoDetailLayout infoLayout;

    private View bottomPanel;
    private View karaokeSwitch;
    private KtvNewLyricView lyricView;
    private ImageView switchIcon;
    private TextView switchLabel;
    private ImageView micIcon;

    private LottieAnimationView lyricsAnimView;

    private AnimatorSet showSet;

    /**
     * Follow-sing toggle state; starts off and is flipped only after the record delegate has been
     * told the new value.
     */
    private boolean singOn = false;

    @Override protected void bindData(Object args) {
        super.bindData(args);
        pkHost.panelController.setAnimating(true);
        pkHost.recordDelegate.reset();
        karaokeSwitch = rootView.findViewById(ResourceIds.ViewIds.pk_follow_sing_switch);
        karaokeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When the delegate reports singing unavailable, a toast is shown and the toggle
                // does not change.
                if (!pkHost.recordDelegate.isSingAvailable()) {
                    ToastUtils.show(KGCommonApplication.getContext(), "暂不支持跟唱");
                    return;
                }
                pkHost.recordDelegate.setSingEnabled(!singOn);
                singOn = !singOn;
                // On uses the pk_follow_sing_on color for the icon tint and the label; off uses
                // opaque white.
                switchIcon.setColorFilter(SkinManager.getColorFilter(singOn ?
                                                                        pkHost.getResources().getColor(
                                                                                ResourceIds.ColorRes.pk_follow_sing_on) :
                                                                        0xFFFFFFFF));
                switchLabel.setTextColor(singOn ?
                                                 pkHost.getResources().getColor(
                                                         ResourceIds.ColorRes.pk_follow_sing_on) : 0xFFFFFFFF);
                switchLabel.setText(singOn ? "关闭跟唱" : "开启跟唱");
            }
        });

        switchIcon = rootView.findViewById(ResourceIds.ViewIds.pk_follow_sing_icon);
        switchLabel = rootView.findViewById(ResourceIds.ViewIds.pk_follow_sing_text);
        BackgroundBuilder.create()
          .cornerRadii(0F, DimenUtils.dipToPx(16.5F), 0F, DimenUtils.dipToPx(16.5F))
          .color(pkHost.getResources().getColor(ResourceIds.ColorRes.pk_follow_sing_switch_bg))
          .into(karaokeSwitch);

        bottomPanel = rootView.findViewById(ResourceIds.ViewIds.pk_sing_bottom_panel);
        lyricView = rootView.findViewById(ResourceIds.ViewIds.pk_lyric_view);
        infoLayout = rootView.findViewById(ResourceIds.ViewIds.pk_self_info);
        topPanel = rootView.findViewById(ResourceIds.ViewIds.pk_left_panel);

        lyricsAnimView = rootView.findViewById(ResourceIds.ViewIds.pk_singing_anim);
        lyricsAnimView.setImageAssetsFolder("singing_images");
        lyricsAnimView.setAnimation("pk_sing.json");
        lyricsAnimView.setRepeatCount(LottieDrawable.INFINITE);  // 无限循环

        micIcon = rootView.findViewById(ResourceIds.ViewIds.pk_sing_mic_image);
        micIcon.setImageResource(ResourceIds.DrawableRes.pk_sing_icon);

        // args goes straight to the host's turn animation, which plays on the mic icon.
        pkHost.playTurnAnimation(args, true, micIcon);
    }

    @Override
    public void onShow() {
        super.onShow();
        showLyricsAnimation();
    }

    @Override
    public void onHide() {
        super.onHide();
        hideLyricsAnimation();

        // Coming from PkSingingFragment the PK moves to judging; from any other page it opens
        // PkSingingFragment with key_turn set to true.
        if (currentPage() == PkSingingFragment.class) {
            this.switchTo(JudgeResultState.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_turn", true);
            this.switchTo(PkSingingFragment.class, bundle);
        }
    }

    private void showLyricsAnimation() {
        // Moves are relative to the current translation, so this lift of pulseOffset is undone by
        // the drop in hideLyricsAnimation; the Lottie starts only once the lift has ended.
        ObjectAnimator topMove = ObjectAnimator.ofFloat(topPanel,
                                                        "translationY",
                                                        topPanel.getTranslationY(),
                                                        topPanel.getTranslationY() - pulseOffset);
        ObjectAnimator bottomMove = ObjectAnimator.ofFloat(infoLayout,
                                                           "translationY",
                                                           infoLayout.getTranslationY(),
                                                           infoLayout.getTranslationY() -
                                                                   pulseOffset);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(topMove, bottomMove);
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lyricsAnimView.setVisibility(View.VISIBLE);
                lyricsAnimView.playAnimation();
            }
        });
        set.start();
        showSet = set;

        ViewAnimUtils.showViews(new View[]{bottomPanel, karaokeSwitch, lyricView});
    }

    private void hideLyricsAnimation() {
        // A lift still running loses its listener before end(), so jumping to its final values
        // does not start the Lottie, and the drop then starts from the lifted position.
        if (showSet != null && showSet.isStarted()) {
            showSet.removeAllListeners();
            showSet.end();
        }
        showSet = null;
        ObjectAnimator topMove = ObjectAnimator.ofFloat(topPanel,
                                                        "translationY",
                                                        topPanel.getTranslationY(),
                                                        topPanel.getTranslationY() + pulseOffset);
        ObjectAnimator bottomMove = ObjectAnimator.ofFloat(infoLayout,
                                                           "translationY",
                                                           infoLayout.getTranslationY(),
                                                           infoLayout.getTranslationY() +
                                                                   pulseOffset);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(topMove, bottomMove);

        // The Lottie is stopped and hidden at once, while the panels take 500 ms to drop.
        lyricsAnimView.cancelAnimation();
        lyricsAnimView.setVisibility(View.GONE);
        set.start();

        ViewAnimUtils.hideViews(new View[]{karaokeSwitch, bottomPanel, lyricView});
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }
}
