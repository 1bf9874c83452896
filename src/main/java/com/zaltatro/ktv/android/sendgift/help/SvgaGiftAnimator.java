/*
 * Wraps one SVGA view that is added full-size to the given RelativeLayout, and plays a gift
 * animation looked up by id through GiftResourceManager. The gift's movie and extra-data files are
 * parsed asynchronously. On success the view is shown, given a dynamic entity from the
 * EntryProvider if one is set, and started. Finish and error events from the view report
 * statistics and call reset, which hides the view, frees the parsed movie and sends onFinish to
 * the AnimationCallback. Parse and playback errors also delete the gift's cache folder, and
 * release detaches the view and drops the callback.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGACallback;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGADynamicEntity;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParseOptions;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParser;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAVideoEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.playopus.chorus.SendGiftController;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 动画播放器封装
 */
public class SvgaGiftAnimator {
    private Context context;
    //承载所有的View的父布局
    private RelativeLayout container;
    //Svga动画播放器
    private SVGAImageView svgaView;
    //当前是否正在播放
    private boolean playing;
    //动画播放事件监听
    private SendGiftAnimationManager.AnimationCallback callback;
    //多变量时的数据集
    private EntryProvider dataProvider;
    //动画对象
    private SVGAVideoEntity movie;
    //统计上报的类型
    private int reportType = 0;
    //false 播放完清理，true反之
    private boolean keepAfterStop = false;
    private BigGift gift;
    private int errorCode;//动画播放错误时的错误码

    /**
     * Receives playback events from svgaView. Only finish and error do any work; step, pause and
     * repeat are ignored.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            ApmReporter2.getInstance().setState(ApmDataEnum.KTV_GIFT_ANIMATION, true);
            ApmReporter2.getInstance().finish(ApmDataEnum.KTV_GIFT_ANIMATION, -2L);
            KtvStatistics.reportEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_success", String.valueOf(SendGiftController.getGiftSourceCode()), "", String.valueOf(reportType));
            // When keepAfterStop is true, reset is skipped, so the last frame stays and onFinish
            // is not sent until something else calls reset.
            if (!keepAfterStop) {
                reset();//播放完成后重置
            }
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onError(Throwable e) {
            // Code "03" marks a playback error, apart from "02", which play uses for a parse
            // error.
            if (gift != null) {
                ApmReporter.reportFailure(ApmDataEnum.KTV_GIFT_ANIMATION, "03", gift.bigGiftId + "03", false);
            }
            clearGiftCache();
            if (errorCode != 256) {
                KtvStatistics.reportEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(SendGiftController.getGiftSourceCode()), "", String.valueOf(reportType));
            }
            // Runs regardless of keepAfterStop, so a failed playback always clears the playing
            // flag and sends onFinish.
            reset();//播放失败后重置
        }
    };

    public SvgaGiftAnimator(Context context, RelativeLayout root) {
        this(context, root, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The view is attached to root right away and stays there until release. The loop count of 1
     * is only a default, since play sets it again on every call.
     */
    public SvgaGiftAnimator(Context context, RelativeLayout root, ImageView.ScaleType scale) {
        this.context = context;
        this.container = root;

        //实例化后，添加到root中
        svgaView = new SVGAImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        svgaView.setLayoutParams(lp);
        svgaView.setScaleType(scale);//放大模式
        svgaView.setId(ResourceIds.ViewIds.svga_gift_view);
        svgaView.setClickable(false);//不可点击
        svgaView.setLoops(1);//播放一次
        container.addView(svgaView);

        svgaView.setCallback(svgaCallback);
    }

    /**
     * Clears playing so the next play is accepted. The callback hears onFinish on every reset:
     * after success, after a playback error, and on any outside call such as a click or release.
     */
    public void reset() {
        playing = false;

        svgaView.setVisibility(View.INVISIBLE);
        svgaView.resetAnimation();
        svgaView.setImageDrawable(null);

        if (callback != null) {
            callback.onFinish();
        }

        // Frees the parsed entity's content, but the movie field still points at it until the next
        // successful parse.
        if (movie != null) {
            movie.clear();
        }
    }

    public void setReportType(int giftShowType) {
        this.reportType = giftShowType;
    }

    /**
     * Ignored while a movie is playing. playing only turns true once parsing completes, so calls
     * made during parsing are not blocked.
     */
    public void play(final int load_giftId, String packId, int loops) {
        if (container != null && !playing) {

            final BigGift gift = GiftResourceManager.getInstance().getPlayableGift(load_giftId);

            // An unplayable or unknown id returns quietly, with no callback and no statistics.
            if (gift == null) {
                return;
            }

            // Kept in the field so the error handlers and clearGiftCache know which gift's id and
            // folder to use.
            this.gift = gift;

            final SVGAParseOptions parser = new SVGAParseOptions();
            // Live mode gives decodeMode 2, sampleRatio 2 and reduced quality; otherwise the
            // values are 0, 0 and full quality. sampleRatio is also handed to the EntryProvider.
            parser.decodeMode = LiveModeHelper.isLiveMode() ? 2 : 0;

            parser.sampleRatio = !LiveModeHelper.isLiveMode() ? 0 : 2;
            parser.fullQuality = !LiveModeHelper.isLiveMode();
            svgaView.setLoops(loops);

            //解析动画文件
            SVGAParser parserV1 = new SVGAParser(context);
            parserV1.parse(gift.svgaMovieEntityFilePath, gift.svgaExtraDatasFilePath, parser, new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    playing = true;

                    movie = videoItem;
                    svgaView.setVisibility(View.VISIBLE);

                    // The provider is called twice and may build two entities; a null result falls
                    // back to plain playback.
                    if (dataProvider != null && dataProvider.provideEntry(parser.sampleRatio) != null) {
                        svgaView.setVideoItemAndDynamicEntity(videoItem, dataProvider.provideEntry(parser.sampleRatio));
                    } else {
                        svgaView.setVideoItem(videoItem);
                    }

                    svgaView.startAnimation();

                    // onCancel is invoked here, at the moment playback starts.
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A parse failure does not call reset, so no onFinish is sent and playing
                    // stays false.
                    if (gift != null) {
                        ApmReporter.reportFailure(ApmDataEnum.KTV_GIFT_ANIMATION, "02", gift.bigGiftId + "02", false);
                    }
                    clearGiftCache();
                    if (errorCode != 256) {
                        KtvStatistics.reportEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(SendGiftController.getGiftSourceCode()), "", String.valueOf(reportType));

                    }
                }
            });
        }
    }

    /**
     * 删除ktvK歌空间下面礼物的缓存
     */
    private void clearGiftCache() {
        // Deletes the folder named by bigGiftId under the KTV gift cache path, and only if it
        // exists.
        if (gift != null) {
            String folder = KtvConstants.KTV_GIFT_CACHE_PATH + gift.bigGiftId;
            if (FileUtils.isExist(folder)) {
                FileUtils.deleteFile(folder);
            }
        }
    }

    /**
     * 设置为true时播放完成后保留画面
     */
    public void setKeepAfterStop(boolean b) {
        this.keepAfterStop = b;
        // The flag works in two places: the view keeps its last frame, and onFinished skips reset.
        if (svgaView != null) {
            svgaView.setClearsAfterStop(!b);
        }
    }

    /**
     * 设置动态数据提供者
     */
    public void setDataProvider(EntryProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setCallback(SendGiftAnimationManager.AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * 暂停播放器
     */
    public void pause() {
        if (svgaView != null)
            svgaView.pauseAnimation(true);
    }

    /**
     * 恢复播放器
     */
    public void resume() {
        if (svgaView != null)
            svgaView.resumeAnimation();
    }

    /**
     * 停止播放器
     */
    public void stop() {
        if (svgaView != null)
            svgaView.stopAnimation();
    }

    /**
     * The ratio passed in is the parse sampleRatio, 0 or 2, so providers can scale drawn sizes to
     * match the sampled frames.
     */
    public interface EntryProvider {
        SVGADynamicEntity provideEntry(int ratio);
    }

    /**
     * Stops the animation (the callback hears it once more, as with reset), forgets the callback
     * and takes the view out of the container.
     */
    public void release() {
        reset();
        callback = null;
        if (container != null && svgaView != null) {
            container.removeView(svgaView);
        }
    }
}
