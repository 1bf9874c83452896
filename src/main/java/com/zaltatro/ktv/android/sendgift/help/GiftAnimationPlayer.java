/*
 * Plays a big-gift vector animation inside a supplied RelativeLayout. The constructor adds one
 * full-size view to the container and installs a callback on it. play() looks up the gift by id,
 * builds parse options from the down-sample setting and parses the gift's two files. If the parse
 * succeeds, it marks the player as playing, shows the view, optionally attaches dynamic items,
 * starts the view and notifies the listener. stop() clears the playing flag, hides and empties the
 * view and notifies the listener. On a parse or playback error it deletes the gift's cached path
 * and reports failure, unless failureCode is 256.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmHelper;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.playopus.gift.GiftSendController;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 奖励动画
 */
public class GiftAnimationPlayer {
    private RelativeLayout container;
    private Context context;
    private boolean playing;
    /**
     * Item from the last successful parse; stop() calls g() on it.
     */
    private com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.n movieItem;
    private SVGAImageView svgaView;
    private GiftAnimationHelper.AnimationListener animationListener;
    private DynamicItemProvider dynamicProvider;
    /**
     * Gift of the latest play() call; read by deleteCachedGift() and the playback error report.
     */
    private com.zaltatro.dto.sing.gift.BigGift bigGift;
    private int giftType = 0;
    /**
     * When true, b() in the callback skips stop(), and the view is told not to clear after
     * stopping.
     */
    private boolean keepAfterStop = false;
    //失败的code值
    private int failureCode;

    /**
     * Receives options.a, which is 2 when down-sampling and 0 otherwise; returning null falls back
     * to a plain setVideoItem.
     */
    public interface DynamicItemProvider {
        com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.g provideItem(int thumbWly);
    }

    /**
     * The view is added to the container only here, so each player owns exactly one view in it.
     * Loops start at 1 and are replaced on every play().
     */
    public GiftAnimationPlayer(Context context, RelativeLayout container, ImageView.ScaleType scaleType) {
        this.context = context;
        this.container = container;
        svgaView = new SVGAImageView(context);
        svgaView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        svgaView.setScaleType(scaleType);
        svgaView.setId(KtvResources.IdRes.ktv_gift_svga_view);
        svgaView.setClickable(false);
        svgaView.setLoops(1);
        this.container.addView(svgaView);
        com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.c animCallback = new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.c() {
            @Override
            public void a(int i, double v) {

            }

            // Reports success to APM and statistics, then calls stop() unless keepAfterStop is
            // set.
            @Override
            public void b() {
                ApmReporter.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_ANIMATION, true);
                ApmReporter.getInstance().end(ApmDataEnum.KTV_GIFT_ANIMATION, -2L);
                KtvStatistics.onEventWithParams(KGCommonApplication.getContext(), "ktv_animation_gift_play_success", String.valueOf(GiftSendController.getReportType()), "", String.valueOf(giftType));
                if (!keepAfterStop) {
                    stop();
                }
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {

            }

            // Uses error code "03", where a parse failure uses "02", so reports tell the two
            // apart. It also deletes the cache and, unlike the parse-failure path, calls stop().
            @Override
            public void a(Throwable throwable) {
                if (bigGift != null){
                    ApmHelper.reportError(ApmDataEnum.KTV_GIFT_ANIMATION, "03", bigGift.bigGiftId + "03", false);
                }
                deleteCachedGift();

                // Code 256 suppresses only this statistics event; the APM error and the cache
                // deletion still happen.
                if (failureCode != 256){
                    KtvStatistics.onEventWithParams(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(GiftSendController.getReportType()), "", String.valueOf(giftType));
                }

                stop();
            }
            
            
        };
        svgaView.setCallback(animCallback);
    }

    /**
     * Read only in the two error paths; the default of 0 means failure events are sent.
     */
    public void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    public GiftAnimationPlayer(Context context, RelativeLayout container) {
        this(context, container, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Clearing playing lets a later play() proceed. The listener is told on every call, including
     * calls from both callback paths.
     */
    public void stop() {
        playing = false;
        svgaView.setVisibility(View.INVISIBLE);
        svgaView.d();
        svgaView.setImageDrawable(null);
        if (animationListener != null) {
            animationListener.onAnimationStop();
        }

        if (movieItem != null) {
            movieItem.g();
        }

    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    /**
     * Returns without doing anything while playing, without a container, or when GiftHelper has no
     * gift for the id. playtimes becomes the view's loop count.
     */
    public void play(final int giftId, final String playGiftTag/*没用到*/, final int playtimes) {
        if (container == null || playing) {
            return;
        }
        final com.zaltatro.dto.sing.gift.BigGift gift = GiftHelper.getInstance().getBigGift(giftId);
        if (gift == null) {
            return;
        }
        // Stored before parsing so that deleteCachedGift() and the playback callback refer to this
        // gift.
        this.bigGift = gift;
        com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.m options = new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.m();
        // Down-sampling on gives a=2, b=2, c=false; off gives a=0, b=0, c=true.
        options.b = SvgaOptionHelper.isDownSampleEnabled() ? 2 : 0;
        options.a = SvgaOptionHelper.isDownSampleEnabled() ? 2 : 0;
        options.c = !SvgaOptionHelper.isDownSampleEnabled();
        svgaView.setLoops(playtimes);
        com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.h parser = new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.h(context);
        parser.a(gift.svgaMovieEntityFilePath,/*文件名*/gift.svgaExtraDatasFilePath,/*数据名*/options, new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.h.a() {
            @Override
            public void a(com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.n videoItem) {
                // playing is set only after a successful parse, so a failed parse leaves the
                // player free for another play().
                playing = true;
                movieItem = videoItem;
                svgaView.setVisibility(View.VISIBLE);

                if (dynamicProvider != null) {
                    com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.g dy = dynamicProvider.provideItem(options.a);
                    if (dy != null) {
                        svgaView.a(videoItem, dy);
                    } else {
                        svgaView.setVideoItem(videoItem);
                    }

                } else {
                    svgaView.setVideoItem(videoItem);
                }

                svgaView.a();
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void a(Throwable throwable) {

                if (gift != null){
                    ApmHelper.reportError(ApmDataEnum.KTV_GIFT_ANIMATION, "02", gift.bigGiftId + "02", false);
                }
                // Unlike a playback error, this path neither calls stop() nor notifies the
                // listener.
                deleteCachedGift();

                if (failureCode != 256){
                    KtvStatistics.onEventWithParams(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(GiftSendController.getReportType()), "", String.valueOf(giftType));
                }

            }
        });
    }

    /**
     * Builds the path from BIG_GIFT_PATH plus the id; for id 105 that is BIG_GIFT_PATH + "105".
     * Nothing happens if no gift has been played or the path is absent.
     */
    private void deleteCachedGift() {
        if (bigGift != null && FileUtils.isExist(KtvConstants.BIG_GIFT_PATH + bigGift.bigGiftId)) {
            FileUtils.deleteFile(KtvConstants.BIG_GIFT_PATH + bigGift.bigGiftId);
        }
    }

    /**
     * Keeps the flag and the view's clear-after-stop setting opposite, so both describe the same
     * choice.
     */
    public void setKeepAfterStop(boolean keepAfterStop) {
        this.keepAfterStop = keepAfterStop;
        if (svgaView != null) {
            svgaView.setClearsAfterStop(!keepAfterStop);
        }

    }

    public void setDynamicProvider(DynamicItemProvider dynamicProvider) {
        this.dynamicProvider = dynamicProvider;
    }

    /**
     * onAnimationStart fires only after a successful parse; onAnimationStop fires on every stop().
     */
    public void setAnimationListener(GiftAnimationHelper.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void resume() {
        if (svgaView != null) {
            svgaView.a(true);
        }
    }

    public void pause() {
        if (svgaView != null) {
            svgaView.c();
        }
    }

    /**
     * Only forwards to the view; unlike stop(), it leaves playing unchanged and does not notify
     * the listener.
     */
    public void release() {
        if (svgaView != null) {
            svgaView.b();
        }
    }
}
