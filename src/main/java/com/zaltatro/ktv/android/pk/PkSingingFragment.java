/*
 * Runs the user's own singing turn in a PK round. initViews resets the host's player, finds the
 * lyric, avatar, badge and two looping Lottie views, and loads the song cover. bindData turns on
 * the control bar and plays the turn animation over the badge. onShow slides the bottom bar and
 * info panel up and then starts the rival loop. showSinging fades in the lyric, avatar and top
 * animation, then plays the user's segment. switchPage slides everything back down and moves on to
 * the judge result or to another sing turn. slideUpSet is shared between the two slides so that a
 * slide-up still running can be stopped.
 */
package com.zaltatro.ktv.android.pk;

import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.shortvideo.common.anim.AnimatorEndListener;
import com.zaltatro.android.app.player.util.ViewAnimUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.pk.widget.PkInfoDetailLayout;

public class PkSingingFragment extends BasePkFragment {

    /**
     * The 15 dp offset is converted to pixels once, when the class loads. slideUp subtracts it and
     * slideDown adds it, so one up followed by one down brings both views back to where they
     * started.
     */
    private static final int slideOffset = DimenUtils.dpToPx(15.0f);
    private KtvNewLyricView lyricView;
    private PkInfoDetailLayout infoLayout;
    private View bottomBar;
    private ImageView avatarView;
    private LottieAnimationView topAnimation;
    private LottieAnimationView singingAnimation;
    private ImageView badgeView;
    /**
     * Holds the slide-up set while it may still be running, so slideDown can end it; slideDown
     * always clears it to null.
     */
    private AnimatorSet slideUpSet;

    @Override
    protected void initViews() {
        super.initViews();

        // The shared player is reset before anything else, so no earlier segment or audio carries
        // into this turn before showSinging sets a new segment.
        host.player.reset();

        infoLayout = rootView.findViewById(ResourceIds.ViewIds.pk_mine_info);
        bottomBar = rootView.findViewById(ResourceIds.ViewIds.bottom_selection_layout);
        lyricView = (KtvNewLyricView) rootView.findViewById(ResourceIds.ViewIds.ktv_lyric_view);
        singingAnimation = rootView.findViewById(ResourceIds.ViewIds.pk_rival_singing);
        // Lottie looks up the images named by the animation JSON in this assets folder.
        singingAnimation.setImageAssetsFolder("rival_singing_images");
        singingAnimation.setAnimation("pk_rival_sing.json");
        // Both Lottie loops repeat until slideDown calls cancelAnimation on them.
        singingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        topAnimation = rootView.findViewById(ResourceIds.ViewIds.pk_rival_singing_top_container);
        topAnimation.setAnimation("pk_rival_singing_top.json");
        topAnimation.setRepeatCount(ValueAnimator.INFINITE);
        avatarView = rootView.findViewById(ResourceIds.ViewIds.pk_rival_mine_avatar);
        badgeView = rootView.findViewById(ResourceIds.ViewIds.pk_chosen_badge);
        badgeView.setImageResource(ResourceIds.DrawableIds.pk_chosen_badge);
        // Any exception from reading the cover or starting the Glide load is swallowed, so the
        // avatar keeps whatever it showed before and view setup still completes.
        try {
            Glide.with(host)
                    .load(host.pkInfo.getSongInfo().getCover(240))
                    .placeholder(ResourceIds.DrawableIds.xf_collection_avatar_bg)
                    .error(ResourceIds.DrawableIds.xf_collection_avatar_bg)
                    .into(avatarView);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        host.controlBar.setActive(true);
        host.playTurnAnimation(data, false, badgeView);
    }

    public void showSinging() {

        ViewAnimUtils.showViews(lyricView, avatarView, topAnimation);
        // The segment is set before the fade starts, so it is already in place when play is called
        // at the fade's end.
        host.player.setSegment(host.pkInfo.getUserSingInfo().getSegmentStart(),
                host.pkInfo.getUserSingInfo().getSegmentEnd());

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, so the lyric, top animation and avatar go
                // from fully transparent to opaque together over the 400 ms.
                Float animatedFraction = (Float) animation.getAnimatedValue();
                lyricView.setAlpha(animatedFraction);
                topAnimation.setAlpha(animatedFraction);
                avatarView.setAlpha(animatedFraction);
            }
        });
        animator.setDuration(400);
        animator.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener fires 400 ms after start, so the host is checked first. With no
                // network, the error dialog is shown and the audio is never played.
                if (host.isAlive()) {
                    if (!NetworkUtils.isNetworkConnected(KGCommonApplication.getContext())) {
                        host.showErrorDialog(1);
                        return;
                    }
                    host.player.play(host.pkInfo.getUserSingInfo().getAudioFile());
                }
            }
        });
        animator.start();
    }

    @Override
    public void onShow() {
        super.onShow();
        slideUp();
    }

    /**
     * Moves the bottom bar and info panel up, then starts the rival singing animation.
     */
    private void slideUp() {
        // Both animations go from the view's current translation to that value minus the offset,
        // so the move is relative; for example, a translationY of 0 ends at minus slideOffset.
        ObjectAnimator bottomSlideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(),
                bottomBar.getTranslationY() - slideOffset);
        ObjectAnimator infoSlideAnimator = ObjectAnimator.ofFloat(infoLayout, "translationY", infoLayout.getTranslationY(),
                infoLayout.getTranslationY() - slideOffset);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(bottomSlideAnimator, infoSlideAnimator);
        // The rival singing view only becomes visible and starts looping after the 500 ms slide
        // ends.
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                singingAnimation.setVisibility(View.VISIBLE);
                singingAnimation.playAnimation();
            }
        });
        // The set is stored before start, so a switchPage during the slide can find it and end it.
        slideUpSet = animatorSet;
        animatorSet.start();

        // The top animation starts at once and runs alongside the slide, not after it.
        topAnimation.playAnimation();

        ViewAnimUtils.showViews(topAnimation, avatarView, lyricView);
    }

    @Override
    public void switchPage() {
        super.switchPage();
        slideDown();
        // Coming from a sing turn leads to the judge result. Any other previous state leads to a
        // new sing turn with "key_turn" set to true.
        if (getPreviousState() == SingFragment.class) {
            switchState(JudgeResultState.class);
        } else {
            Bundle args = new Bundle();
            args.putBoolean("key_turn", true);
            switchStateWithArgs(SingFragment.class, args);
        }
    }

    private void slideDown() {
        // A slide-up still running is ended first, without its end listener, so the views move
        // down from where it leaves them and the rival animation is not started again.
        if (slideUpSet != null && slideUpSet.isStarted()) {
            slideUpSet.removeAllListeners();
            slideUpSet.end();
        }
        slideUpSet = null;
        // Because end() jumped a running slide-up to its final value, this move down starts from
        // the fully raised position and returns to the original translation.
        ObjectAnimator bottomSlideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(),
                bottomBar.getTranslationY() + slideOffset);
        ObjectAnimator infoSlideAnimator = ObjectAnimator.ofFloat(infoLayout, "translationY", infoLayout.getTranslationY(),
                infoLayout.getTranslationY() + slideOffset);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(bottomSlideAnimator, infoSlideAnimator);
        animatorSet.start();

        // Cancelling stops both infinite loops before their views are hidden.
        topAnimation.cancelAnimation();
        singingAnimation.cancelAnimation();

        ViewAnimUtils.hideViews(topAnimation, avatarView, lyricView, singingAnimation);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }
}
