/*
 * Chooses one of three gift animation players for a sent gift and makes sure only one plays at a
 * time. playWith drops the gift if one is already playing, after release (container null) or while
 * paused. Otherwise it marks a gift as playing and sends it to the SVGA big-gift player when a
 * big-gift id is given, a host layout exists, the config flag is on and the resource is found.
 * Failing that, it uses the large-count player for 50 or more, or the small-gift animation below
 * that. Each player is created on first use and given the shared animCallback, so whichever one
 * reports its end clears the playing flag and notifies the outer listener. pause, resume and
 * release only reach players that have already been created.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.playopus.gift.SendGiftAnimation;
import com.zaltatro.ktv.delegate.LifecycleDelegate;

public class GiftAnimationPlayer2 implements LifecycleDelegate {
    /**
     * Set when playWith accepts a gift and cleared only in animCallback.onEnd; while it is true,
     * new gifts are dropped, not queued.
     */
    private boolean playing;
    private Context context;
    private RelativeLayout container;
    /**
     * Host for the SVGA view; the three-argument constructor makes it the same layout as
     * container.
     */
    private RelativeLayout svgaContainer;
    private Handler handler;
    private GiftAnimationPlayer bigGiftAnimator;
    private SvgaGiftPlayer svgaAnimator;
    private SendGiftAnimation sharedAnimator;
    private GiftAnimationListener listener;
    /**
     * Cleared by pause and set again by resume; playWith does nothing while it is false.
     */
    private boolean enabled = true;
    /**
     * Registered with all three players so the end of any animation resets playing; onStart is
     * received but not forwarded to the outer listener.
     */
    private GiftAnimationListener animCallback = new GiftAnimationListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
            // Clearing the flag before notifying lets a listener start the next gift from inside
            // onEnd without being rejected.
            GiftAnimationPlayer2.this.playing = false;
            if (GiftAnimationPlayer2.this.listener != null) {
                GiftAnimationPlayer2.this.listener.onEnd();
            }
        }
    };

    public GiftAnimationPlayer2(final Context context, final RelativeLayout container, final Handler handler) {
        this.context = context;
        this.container = container;
        this.svgaContainer = container;
        this.handler = handler;
    }

    public GiftAnimationPlayer2(final Context context, final RelativeLayout container, final RelativeLayout svgaContainer, final Handler handler) {
        this.context = context;
        this.container = container;
        this.svgaContainer = svgaContainer;
        this.handler = handler;
    }

    public void playWith(final int giftId, final String imgUrl, final int num, final int bigGiftId) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("SendGiftAnimation: playWith: giftId:" + giftId + " imgurl:" + imgUrl + " num:" + num);
        }

        // A null container means release has already run, so playWith after release is a no-op.
        if (this.playing || this.container == null || !this.enabled) {
            return;
        }

        // The main container is shown on every accepted gift, including the SVGA path.
        this.container.setVisibility(View.VISIBLE);
        this.playing = true;
        if (bigGiftId > 0 && this.svgaContainer != null && ConfigCenter.getInstance().getBoolean(ConfigFlags.SVGA_GIFT_ENABLED)) {
            this.svgaContainer.setVisibility(View.VISIBLE);
            // The KTV_SVGA_GIFT measurement starts before the resource check; SvgaGiftPlayer ends
            // it as successful when the animation finishes.
            ApmManager.getInstance().start(ApmDataEnum.KTV_SVGA_GIFT, -2L);
            // playSvga receives bigGiftId because the resource manager looks gifts up by that id.
            // setGiftId then records the regular giftId, which the SVGA player uses only in its
            // statistics events.
            if (GiftResourceManager.getInstance().findPlayableGift(bigGiftId) != null) {
                playSvga(bigGiftId, imgUrl, num);
                svgaAnimator.setGiftId(giftId);
                return;
            }
            // Resource not ready yet: report it, request the download and fall back to the plain animation
            ApmReporter.reportError(ApmDataEnum.KTV_SVGA_GIFT, "01", bigGiftId + "01", false);
            GiftResourceManager.getInstance().ensureGiftDownloaded(bigGiftId);
        }

        // Also reached after an SVGA fallback; for example num 50 goes to the large player and num
        // 49 to the small-gift animation.
        if (num >= 50) {
            this.playLarge(giftId, imgUrl, num);
        }
        else {
            this.playLocal(giftId, imgUrl, num);
        }
    }

    private void playLocal(final int giftId, final String imgUrl, final int num) {
        // Created once and reused for every later small gift.
        if (this.sharedAnimator == null) {
            this.sharedAnimator = new SendGiftAnimation(this.context, this.container, this.handler);
            this.sharedAnimator.setListener(this.animCallback);
        }
        this.sharedAnimator.play(giftId, imgUrl, num);
    }

    private void playLarge(final int giftId, final String imgUrl, final int num) {
        if (this.bigGiftAnimator == null) {
            this.bigGiftAnimator = new GiftAnimationPlayer(this.context, this.container);
            this.bigGiftAnimator.setListener(this.animCallback);
        }
        this.bigGiftAnimator.loadAndPlay(giftId, imgUrl, num);
    }

    private void playSvga(final int giftId, final String imgUrl, final int num) {
        // The SVGA view is created and added to svgaContainer only when the first SVGA gift plays.
        if (this.svgaAnimator == null) {
            this.svgaAnimator = new SvgaGiftPlayer(this.context, this.svgaContainer);
            this.svgaAnimator.setListener(this.animCallback);
        }
        this.svgaAnimator.play(giftId, imgUrl, num);
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * The small-gift animation is resumed through its onStart, the other two through resume.
     */
    public void resume() {
        this.enabled = true;
        if (this.sharedAnimator != null) {
            this.sharedAnimator.onStart();
        }
        if (this.svgaAnimator != null) {
            this.svgaAnimator.resume();
        }
        if (this.bigGiftAnimator != null) {
            this.bigGiftAnimator.resume();
        }
    }

    public void pause() {
        // The large player is stopped rather than paused, while the SVGA animation is paused and
        // can continue on resume.
        this.enabled = false;
        if (this.sharedAnimator != null) {
            this.sharedAnimator.onStop();
        }
        if (this.svgaAnimator != null) {
            this.svgaAnimator.pause();
        }
        if (this.bigGiftAnimator != null) {
            this.bigGiftAnimator.stop();
        }
    }

    public void release() {
        if (this.sharedAnimator != null) {
            this.sharedAnimator.release();
        }
        if (this.svgaAnimator != null) {
            this.svgaAnimator.release();
        }
        if (this.bigGiftAnimator != null) {
            this.bigGiftAnimator.release();
        }
        // The player fields are left set; only the container is nulled, which makes every later
        // playWith return at its first check.
        this.container = null;
    }

    public void setCallback(final GiftAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Also serves the two players this one drives: the small-gift animation's completion and the
     * GL player's state changes end the current gift.
     */
    public interface GiftAnimationListener extends SendGiftAnimation.OnFinishListener, OnPlayListener {
        void onStart();

        void onEnd();

        @Override
        default void onFinish() {
            onEnd();
        }

        @Override
        default void onPlayStateChanged() {
            onEnd();
        }
    }

    /**
     * Told when a gift animation ends.
     */
    public interface OnPlayListener {
        void onPlayStateChanged();
    }
}
