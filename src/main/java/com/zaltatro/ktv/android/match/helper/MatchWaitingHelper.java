/*
 * Runs an endless back-and-forth slide of two indicator views while a match waits for an opponent.
 * The owner calls startAnim, stopAnim and hide directly; as a fragment delegate it also restarts
 * the loop on resume and cancels it on pause and destroy. The AnimatorSet is the only animation
 * state, built once and reused.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

import java.util.ArrayList;
import java.util.List;

public class MatchWaitingHelper extends BaseDelegate {
    private KtvBaseFragment fragment;
    private View rootView,leftIndicator, rightIndicator;
    AnimatorSet animatorSet;

    public MatchWaitingHelper(KtvBaseFragment fragment,View rootView) {
        super(fragment);
        this.fragment = fragment;
        this.rootView = rootView;
        initViews();
    }

    /**
     * The root is made visible on construction; with a null root the indicators stay null.
     */
    private void initViews(){
        if(rootView == null) return;
        rootView.setVisibility(View.VISIBLE);
        leftIndicator = rootView.findViewById(R.id.ktv_match_waiting_left);
        rightIndicator = rootView.findViewById(R.id.ktv_match_waiting_right);
    }

    public void hide(){
        if(rootView == null) return;
        rootView.setVisibility(View.GONE);
    }

    /**
     * The set is built once: the left view slides 32.5dp right and the right view 32.5dp left,
     * linearly over 800ms each way, with a 100ms start delay. The running check keeps repeated
     * calls, such as a resume during an active loop, from restarting it.
     */
    public void startAnim(){
        if(animatorSet == null){
            List<Animator> animators = new ArrayList<>();
            ObjectAnimator leftInAnim = ObjectAnimator.ofFloat(leftIndicator,"translationX",0,DisplayUtils.dip2px(fragment.getActivity(),32.5f));
            leftInAnim.setInterpolator(new LinearInterpolator());
            leftInAnim.setDuration(800);
            leftInAnim.setRepeatCount(ValueAnimator.INFINITE);
            leftInAnim.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(leftInAnim);

            ObjectAnimator rightInAnim = ObjectAnimator.ofFloat(rightIndicator,"translationX",0,-DisplayUtils.dip2px(fragment.getActivity(),32.5f));
            rightInAnim.setInterpolator(new LinearInterpolator());
            rightInAnim.setDuration(800);
            rightInAnim.setRepeatCount(ValueAnimator.INFINITE);
            rightInAnim.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(rightInAnim);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.setStartDelay(100);
        }
        if(!animatorSet.isRunning()){
            animatorSet.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnim();
    }

    /**
     * Does nothing when the loop was never built or is not started.
     */
    public void stopAnim(){
        if(animatorSet != null && animatorSet.isStarted()){
            animatorSet.cancel();
        }
    }
}
