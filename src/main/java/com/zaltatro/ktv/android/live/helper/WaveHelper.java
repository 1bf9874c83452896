/*
 * Animates a WaveView with three independent loops that each drive one colour's shift ratio from 0
 * to 1. Each loop runs one pass at a time and, when a pass ends, builds a fresh animator with a
 * new random duration, so the three colours drift out of phase. One shared isCancel flag stops all
 * three loops. start first cancels any running pass, then clears the flag and starts each animator
 * that is not running.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.ktv.android.live.view.WaveView;

import java.util.Random;

public class WaveHelper {
    private WaveView mWaveView;
    private ObjectAnimator waveShiftAnim;
    private ObjectAnimator waveShiftAnimBlue;
    private ObjectAnimator waveShiftAnimGreen;
    /**
     * Shared by all three loops; once true, an ending pass does not schedule another.
     */
    private boolean isCancel=false;
    private Random random;

    public WaveHelper(WaveView waveView) {
        this.mWaveView = waveView;
        random=new Random();
        // Base pass length of 7500 ms; each pass adds 0 to 1499 ms, so passes last 7500 to 8999
        // ms.
        initAnimation(7500);
    }

    public void start() {
        mWaveView.setShowWave(true);
        // Cancelling first ends any running pass; isCancel must then be cleared, or the new passes
        // would not repeat.
        cancel();
        isCancel=false;
        if (waveShiftAnim != null && !waveShiftAnim.isRunning())
            waveShiftAnim.start();
        if (waveShiftAnimBlue != null && !waveShiftAnimBlue.isRunning())
            waveShiftAnimBlue.start();
        if (waveShiftAnimGreen != null && !waveShiftAnimGreen.isRunning())
            waveShiftAnimGreen.start();
    }

    private void initAnimation(final int endTime) {
        // ObjectAnimator drives the WaveView through a setter named after this property, here
        // setWaveShiftRatioRed.
        waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioRed", 0f, 1f);
        waveShiftAnim.setRepeatCount(0);
        waveShiftAnim.setDuration(endTime+random.nextInt(1500));
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A new animator replaces the field each pass; the listener re-adds itself, so the
                // loop continues until isCancel is set.
                if (!isCancel) {
                    waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioRed", 0f, 1f);
                    waveShiftAnim.setRepeatCount(0);
                    int time=endTime+random.nextInt(1500);
                    waveShiftAnim.setDuration(time);
                    waveShiftAnim.setInterpolator(new LinearInterpolator());
                    waveShiftAnim.addListener(this);
                    waveShiftAnim.start();
                    CacheUtils.log("waveend","red"+time);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Marks the loop stopped even when another caller cancelled the animator.
                isCancel=true;
            }
        });

        // Same loop as red, for the blue ratio, with its own random durations.
        waveShiftAnimBlue = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioBlue", 0f, 1f);
        waveShiftAnimBlue.setRepeatCount(0);
        waveShiftAnimBlue.setDuration(endTime+random.nextInt(1500));
        waveShiftAnimBlue.setInterpolator(new LinearInterpolator());
        waveShiftAnimBlue.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isCancel) {
                    waveShiftAnimBlue = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioBlue", 0f, 1f);
                    waveShiftAnimBlue.setRepeatCount(0);
                    int time=endTime+random.nextInt(1500);
                    waveShiftAnimBlue.setDuration(time);
                    waveShiftAnimBlue.setInterpolator(new LinearInterpolator());
                    waveShiftAnimBlue.addListener(this);
                    waveShiftAnimBlue.start();
                    CacheUtils.log("waveend","blue"+time);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel=true;
            }
        });

        // Same loop again for the green ratio.
        waveShiftAnimGreen = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioGreen", 0f, 1f);
        waveShiftAnimGreen.setRepeatCount(0);
        waveShiftAnimGreen.setDuration(endTime+random.nextInt(1500));
        waveShiftAnimGreen.setInterpolator(new LinearInterpolator());
        waveShiftAnimGreen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isCancel) {
                    waveShiftAnimGreen = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatioGreen", 0f, 1f);
                    waveShiftAnimGreen.setRepeatCount(0);
                    int time=endTime+random.nextInt(1500);
                    waveShiftAnimGreen.setDuration(time);
                    waveShiftAnimGreen.setInterpolator(new LinearInterpolator());
                    waveShiftAnimGreen.addListener(this);
                    waveShiftAnimGreen.start();
                    CacheUtils.log("waveend","green"+time);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel=true;
            }
        });
    }

    public void cancel() {
        // The flag is set before cancelling, because a cancelled animator also reports its end and
        // must not restart.
        isCancel=true;
        if (waveShiftAnim != null && waveShiftAnim.isRunning())
            waveShiftAnim.cancel();
        if (waveShiftAnimBlue != null && waveShiftAnimBlue.isRunning())
            waveShiftAnimBlue.cancel();
        if (waveShiftAnimGreen != null && waveShiftAnimGreen.isRunning())
            waveShiftAnimGreen.cancel();
    }
}
