/*
 * Runs a finger-guessing round as a chain of three Lottie animations, each started from the end
 * listener of the one before. bindData plays the intro frames, runRandomGuess draws a result and
 * plays its frame range on a second view, and playPreparedAnimation plays the prepared animation
 * before navigateToResult opens the next screen. The win or loss is fixed when the result is drawn
 * and carried through the listeners as a final boolean.
 */
package com.zaltatro.ktv.android.pk;

import android.animation.Animator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.fanxing.shortvideo.common.listener.AnimatorEndListener;
import com.zaltatro.ktv.ResourceIds;

import java.util.Random;

public class FingerGuessingState extends BasePkFragment {
    private LottieAnimationView startFingerView;
    private LottieAnimationView guessFingerView;
    private LottieAnimationView preparedView;

    @Override
    protected void initViews() {
        super.initViews();
        startFingerView = rootView.findViewById(ResourceIds.ViewIds.start_finger_anim);
        startFingerView.setImageAssetsFolder("finger");
        // Both finger views load the same animation file, and only the frame range set before each
        // play separates the intro from the six results.
        startFingerView.setAnimation("pk_finger.json");
        // A repeat count of 0 plays each run once, so each end listener fires once per play.
        startFingerView.setRepeatCount(0);

        guessFingerView = rootView.findViewById(ResourceIds.ViewIds.guess_finger_anim);
        guessFingerView.setImageAssetsFolder("finger");
        guessFingerView.setAnimation("pk_finger.json");
        guessFingerView.setRepeatCount(0);
        preparedView = rootView.findViewById(ResourceIds.ViewIds.prepared_anim);
        preparedView.setImageAssetsFolder("pk_prepared_images");
        preparedView.setAnimation("pk_prepared.json");
        preparedView.setRepeatCount(0);

        // The container's minimum height is base plus extra, capped at the max dimension. For
        // example, 100.7 and 40 px give 140, and a max of 120 px brings that down to 120.
        int distance = (int) (getHostActivity().getResources().getDimension(ResourceIds.DimenIds.finger_base_height) +
                getHostActivity().getResources().getDimension(ResourceIds.DimenIds.finger_extra_height));
        distance = Math.min(distance, (int) getHostActivity().getResources().getDimension(ResourceIds.DimenIds.finger_max_height));
        rootView.findViewById(ResourceIds.ViewIds.finger_container).setMinimumHeight(distance);
    }

    @Override
    protected void bindData(Object params) {
        super.bindData(params);
        startFingerView.setVisibility(View.VISIBLE);
        startFingerView.setMinAndMaxFrame(1, 33);
        // Clearing listeners first stops a repeated bindData from stacking a second end listener
        // that would start runRandomGuess twice.
        startFingerView.removeAllAnimatorListeners();
        startFingerView.addAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(LogUtils.isDebug) {
                    LogUtils.d("FingerGuessingState", "onAnimationEnd: ");
                }
                startFingerView.cancelAnimation();
                startFingerView.setVisibility(View.GONE);
                runRandomGuess();
            }
        });
        startFingerView.playAnimation();
    }

    protected void runRandomGuess() {
        Random random = new Random();
        // nextInt(6) returns 0 to 5 with equal chance, so a win has a 3 in 6 chance. The same
        // value also picks the frame range.
        int result = random.nextInt(6);
        // results 0-2 count as a win
        final boolean isWin = result < 3;

        guessFingerView.setVisibility(View.VISIBLE);
        // The frame range must be set before playAnimation below, or the view would play whatever
        // range it last held.
        playFingerFrames(result);
        guessFingerView.removeAllAnimatorListeners();
        guessFingerView.addAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playPreparedAnimation(isWin);
            }
        });
        guessFingerView.playAnimation();
    }

    protected void playPreparedAnimation(final boolean isWin) {
        guessFingerView.cancelAnimation();
        guessFingerView.setVisibility(View.GONE);
        preparedView.setVisibility(View.VISIBLE);
        preparedView.removeAllAnimatorListeners();
        preparedView.addAnimatorListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                navigateToResult(isWin);
            }
        });
        preparedView.playAnimation();
    }

    private void navigateToResult(boolean isWin) {
        // A win opens SingFragment and anything else opens PkSingingFragment. The finish event is
        // tracked after either one.
        if (isWin) {
            startFragment(SingFragment.class);
        } else {
            startFragment(PkSingingFragment.class);
        }

        StatTracker.track(new StatEvent(StatKeys.PK_FINGER_GUESS_FINISH));
    }

    private void playFingerFrames(int result) {
        switch (result) {
            // default covers 0 and any value outside 1 to 5. Each range is about 36 frames with 7
            // frames skipped between ranges, so result 3 plays frames 166 to 202.
            default:
                guessFingerView.setMinAndMaxFrame(34, 70);
                break;
            case 1:
                guessFingerView.setMinAndMaxFrame(78, 114);
                break;
            case 2:
                guessFingerView.setMinAndMaxFrame(122, 158);
                break;
            case 3:
                guessFingerView.setMinAndMaxFrame(166, 202);
                break;
            case 4:
                guessFingerView.setMinAndMaxFrame(210, 246);
                break;

            case 5:
                guessFingerView.setMinAndMaxFrame(254, 289);
                break;
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        startFingerView.cancelAnimation();
        guessFingerView.cancelAnimation();
        // Only the prepared view's listeners are removed before cancelling, so its navigating end
        // listener is no longer attached after detach.
        preparedView.removeAllAnimatorListeners();
        preparedView.cancelAnimation();
    }
}
