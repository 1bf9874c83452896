/*
 * Runs the looping matching animation, two bars sliding toward each other and back, inside a
 * container it shows on construction. `startAnim` builds the animator set once and reuses it. As a
 * delegate it restarts on resume and cancels on pause and destroy, and `hide` only hides the
 * container.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 匹配中动画
 */
public class PkLoadingAnimator extends BaseDelegate {
    private View leftBar, rightBar;
    AnimatorSet animatorSet;

    private KtvBaseFragment fragment;
    /**
     * 加载动画容器
     */
    private View container;

    /**
     * @param container 加载动画容器
     */
    public PkLoadingAnimator(KtvBaseFragment fragment, View container) {
        super(fragment);
        this.fragment = fragment;
        this.container = container;
        initViews();
    }

    /**
     * 绑定子视图
     */
    private void initViews() {
        if (container != null) {
            // The container becomes visible as soon as the animator is constructed, and the bars
            // are looked up only when a container exists.
            container.setVisibility(View.VISIBLE);//显示出来
            leftBar = container.findViewById(R.id.aqf);
            rightBar = container.findViewById(R.id.aqh);
        }
    }

    /**
     * 隐藏动画容器
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);//隐藏掉
        }
    }

    /**
     * 开启动画
     */
    public void startAnim() {
        // The set is built on the first call and reused afterwards; checking `isRunning` avoids
        // restarting a set that is already playing.
        if (animatorSet == null) {
            List<Animator> animators = new ArrayList<>();
            // Each bar moves 32.5 dp toward the centre and back over 800 ms, repeating without
            // end, so the set stops only through `stopAnim`.
            ObjectAnimator leftTransAnimator = ObjectAnimator.ofFloat(leftBar,
                    "translationX", 0f, NetworkUtils2.dp2px(fragment.getActivity(), 32.5f));
            leftTransAnimator.setInterpolator(new LinearInterpolator());
            leftTransAnimator.setDuration(800);
            leftTransAnimator.setRepeatCount(-1);
            leftTransAnimator.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(leftTransAnimator);

            ObjectAnimator rightTransAnimator = ObjectAnimator.ofFloat(rightBar,
                    "translationX", 0f, -NetworkUtils2.dp2px(fragment.getActivity(), 32.5f));
            rightTransAnimator.setInterpolator(new LinearInterpolator());
            rightTransAnimator.setDuration(800);
            rightTransAnimator.setRepeatCount(-1);
            rightTransAnimator.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(rightTransAnimator);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            // Each start waits 100 ms before the bars begin moving.
            animatorSet.setStartDelay(100);
        }
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts the animation whether or not the container is currently hidden.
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
     * 停止动画
     */
    public void stopAnim() {
        // Cancelling requires a built and started set, so calling this before `startAnim` does
        // nothing.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }
}
