/*
 * Plays a big-gift SVGA animation in a full-size view that it adds to the given layout once. play
 * looks up the gift's downloaded files and parses them asynchronously with quality options from
 * RenderConfig. On success it shows and starts the animation and calls the listener's onStart.
 * Finishing, a parse error and a render error all end in reset, which hides and clears the view,
 * calls the listener's onEnd and frees the parsed movie. Both error paths also report to APM and
 * delete the gift's cached resource so it is downloaded again. They also log a failure event
 * unless sourceType is 256.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.playopus.panel.SendGiftController;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SvgaGiftPlayer {
    /**
     * Kept so reset can clear the parsed movie once playback ends.
     */
    private com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAVideoEntity movieItem;
    private SVGAImageView svgaView;
    private GiftAnimationPlayer2.GiftAnimationListener listener;
    /**
     * Set through setGiftId and used only in statistics events; play itself works with the
     * big-gift id.
     */
    private int giftId = 0;
    private RelativeLayout parentLayout;
    private Context context;
    /**
     * Set only when parsing succeeds and cleared by reset; play returns while it is true.
     */
    private boolean loaded;
    private BigGift bigGift;
    /**
     * Defaults to 0; the value 256 suppresses the failure statistics event on both error paths.
     */
    private int sourceType;

    private com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGACallback svgaCallback = new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGACallback() {

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            // Marks the KTV_SVGA_GIFT measurement as successful and ends it before the success
            // event is sent.
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_SVGA_GIFT, true);
            ApmManager.getInstance().end(ApmDataEnum.KTV_SVGA_GIFT, -2L);
            KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_success", String.valueOf(SendGiftController.getSendType()), "", String.valueOf(giftId));
            reset();
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onError(Throwable throwable) {
            if (bigGift != null) {
                // Error code "03" marks a render-time failure, as opposed to "02" for a parse
                // failure in play.
                ApmReporter.reportError(ApmDataEnum.KTV_SVGA_GIFT, "03", bigGift.bigGiftId + "03", false);
            }
            // Deletes the gift's downloaded resource so the next attempt fetches it again.
            clearCache();

            // Source type 256 is not counted as a play failure
            if (sourceType != 256) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(SendGiftController.getSendType()), "", String.valueOf(giftId));
            }

            reset();
        }
    };

    public SvgaGiftPlayer(final Context context, final RelativeLayout relativeLayout) {
        this.context = context;
        this.parentLayout = relativeLayout;
        // The view is created and attached once and stays in the layout; reset only hides it
        // between gifts.
        this.svgaView = new SVGAImageView(context);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.svgaView.setLayoutParams(layoutParams);
        this.svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.svgaView.setId(ResourceIds.ViewIds.ktv_svga_gift_view);
        this.svgaView.setClickable(false);
        // Starts at one loop; play replaces this with the gift count.
        this.svgaView.setLoops(1);
        this.parentLayout.addView(this.svgaView);
        this.svgaView.setCallback(svgaCallback);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Clears loaded first so a new play is accepted. The listener's onEnd is called before the
     * movie is cleared.
     */
    public void reset() {
        this.loaded = false;
        this.svgaView.setVisibility(View.INVISIBLE);
        this.svgaView.stopAnimation();
        this.svgaView.setImageDrawable(null);

        if (listener != null) {
            listener.onEnd();
        }

        if (this.movieItem != null) {
            this.movieItem.clear();
        }
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void play(final int giftId, final String imgUrl, final int num) {
        if (this.parentLayout == null || this.loaded) {
            return;
        }

        // Looked up by the big-gift id; if nothing playable is found, play returns without calling
        // the listener.
        final BigGift gift = GiftResourceManager.getInstance().findPlayableGift(giftId);
        if (gift == null) {
            return;
        }

        this.bigGift = gift;
        final com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParseOptions options = new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParseOptions();
        // When high quality is on, decodeLevel and renderLevel are 2 and lowQuality is false;
        // otherwise the levels are 0 and lowQuality is true.
        options.decodeLevel = (RenderConfig.isHighQuality() ? 2 : 0);
        options.renderLevel = (RenderConfig.isHighQuality() ? 2 : 0);
        options.lowQuality = (!RenderConfig.isHighQuality());
        // The gift count becomes the animation's loop count.
        this.svgaView.setLoops(num);
        new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParser(this.context)
                .parse(gift.svgaMovieEntityFilePath, gift.svgaExtraDatasFilePath, options, new com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAParser.ParseCompletion() {
                    public void onComplete(final com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGAVideoEntity movieItem) {
                        // Set before the animation starts, so further play calls are refused until
                        // reset.
                        SvgaGiftPlayer.this.loaded = true;
                        SvgaGiftPlayer.this.movieItem = movieItem;
                        SvgaGiftPlayer.this.svgaView.setVisibility(View.VISIBLE);
                        SvgaGiftPlayer.this.svgaView.setVideoItem(movieItem);
                        SvgaGiftPlayer.this.svgaView.startAnimation();
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    public void onError(final Throwable t) {
                        if (gift != null) {
                            // Error code "02" marks a parse failure of the gift files.
                            ApmReporter.reportError(ApmDataEnum.KTV_SVGA_GIFT, "02", gift.bigGiftId + "02", false);
                        }
                        clearCache();

                        if (sourceType != 256) {
                            KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_animation_gift_play_fail", String.valueOf(SendGiftController.getSendType()), "", String.valueOf(SvgaGiftPlayer.this.giftId));
                        }

                        reset();
                    }
                });
    }

    // Deletes the downloaded resource of the current gift so it is fetched again
    private void clearCache() {
        if (bigGift != null) {
            // The resource path is BIG_GIFT_DIR followed by the big-gift id.
            String filePath = PathConstants.BIG_GIFT_DIR + bigGift.bigGiftId;
            if (FileUtils.exists(filePath)) {
                FileUtils.deleteFile(filePath);
            }
        }
    }

    public void setListener(GiftAnimationPlayer2.GiftAnimationListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (this.svgaView != null) {
            // Destroys only the view; the fields and the listener stay set.
            this.svgaView.destroy(true);
        }
    }

    public void resume() {
        if (this.svgaView != null) {
            this.svgaView.resumeAnimation();
        }
    }

    public void pause() {
        if (this.svgaView != null) {
            this.svgaView.pauseAnimation();
        }
    }
}
