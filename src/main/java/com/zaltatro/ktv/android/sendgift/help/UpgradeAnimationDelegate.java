/*
 * Shows a level-up animation over a mask layer. playUpgradeAnimation maps the level to a gift id
 * through ConfigManager and loads the level image with Glide. Once the bitmap arrives, it plays
 * that gift's SVGA with the image, the level title and a "tap to continue" text injected as
 * dynamic content. The animator keeps the last frame until a tap on the container calls reset.
 * Reset's onFinish callback then hides the mask and reports success. initView has to run first,
 * because it binds both layouts and creates the animator.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SVGADynamicEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.config.ConfigManager;
import com.zaltatro.ktv.config.UpgradeEventHost;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class UpgradeAnimationDelegate extends BaseDelegate implements UpgradeEventHost {
    /**
     * 动画类
     */
    private SvgaGiftAnimator animationView;
    /**
     * Created lazily on the first provider call and then reused, so their text sizes stay fixed by
     * the ratio seen that first time.
     */
    private TextPaint continuePaint, titlePaint;
    private String clickToContinueText="点击屏幕继续";
    private RelativeLayout maskLayout,   //动画遮罩层
    clickLayer;//动画容器，点击后关闭动画

    public UpgradeAnimationDelegate(KtvBaseFragment context) {
        super(context);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        bindViews(view);

        // The animator adds its SVGA view into clickLayer, so the view shares that container's
        // size and visibility.
        animationView = new SvgaGiftAnimator(context, clickLayer);
        animationView.setCallback(new SendGiftAnimationManager.AnimationCallback() {
            @Override
            public void onFinish() {
                // Runs on every animator reset, including error resets and taps while idle, so the
                // success event is counted in those cases too.
                if (maskLayout != null) {
                    maskLayout.setVisibility(View.GONE);
                }
                //升级动画播放成功统计
                KtvStatistics.reportSimpleEvent(context, "ktv_ktvroom_upgrade_animation_play_success");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animationView != null) {
            animationView.resume();
        }
    }

    /**
     * 播放升级动画
     */
    public void playUpgradeAnimation(final int level) {
        //等级为0时不播放
        if (level == 0) {
            return;
        }
        //根据等级换算出礼物id
        final int giftId = toGiftId(level);
        //没有对应的礼物id
        if (giftId == 0) {
            return;
        }

        // Checked before any statistics or image loading, so nothing shows for an unavailable
        // gift; play repeats this lookup.
        if (GiftResourceManager.getInstance().getPlayableGift(giftId) == null) {
            return;
        }

        KtvStatistics.reportSimpleEvent(context, "ktv_ktvroom_upgrade_animation_play");

        final String imageUrl = ConfigManager.getInstance().getLevelImageUrl(Integer.valueOf(level));
        final String title = ConfigManager.getInstance().getLevelTitle(Integer.valueOf(level));
        try {
            // The cast needs an Activity context. A failing cast or Glide call lands in the catch
            // below, which keeps the mask hidden.
            com.bumptech.glide.Glide.with((Activity) context).load(ImageUrlUtils.toFullUrl(imageUrl))
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Mask and container only become visible once the bitmap is ready; if
                            // loading fails, nothing is shown.
                            maskLayout.setVisibility(View.VISIBLE);
                            clickLayer.setVisibility(View.VISIBLE);
                            animationView.setDataProvider(new SvgaGiftAnimator.EntryProvider() {
                                @Override
                                public SVGADynamicEntity provideEntry(int ratio) {
                                    SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
                                    // The keys here and in the two setDynamicText calls below must
                                    // match image and text keys inside the gift's SVGA file, or
                                    // the content is not drawn.
                                    svgaDynamicEntity.setDynamicImage(bitmap, "pic_jw");
                                    if (titlePaint == null) {
                                        int textSize = DisplayUtils.dip2px(context, 20f);
                                        // Divides by the sample ratio so text keeps its size on
                                        // down-sampled frames. For example, 60 px with ratio 2
                                        // becomes 30 px, while ratio 0 leaves it unchanged.
                                        if (ratio != 0) {
                                            textSize = (int) (textSize * 1.0f / ratio);
                                        }
                                        titlePaint = new TextPaint();
                                        titlePaint.setColor(Color.WHITE);
                                        titlePaint.setTextSize(textSize);
                                    }
                                    if (continuePaint == null) {
                                        int textSize = DisplayUtils.dip2px(context, 13f);
                                        if (ratio != 0) {
                                            textSize = (int) (textSize * 1.0f / ratio);
                                        }
                                        continuePaint = new TextPaint();
                                        continuePaint.setColor(Color.parseColor("#ffffff"));
                                        continuePaint.setTextSize(textSize);
                                    }
                                    svgaDynamicEntity.setDynamicText(title, titlePaint, "title_bj_bg");
                                    svgaDynamicEntity.setDynamicText(clickToContinueText, continuePaint, "btn_contiue_bg");
                                    return svgaDynamicEntity;
                                }
                            });
                            // Keeps the final frame on screen until the user taps the container.
                            animationView.setKeepAfterStop(true);
                            animationView.play(giftId, "", 1);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                    });
        } catch (Exception e) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据等级获取礼物id
     */
    private int toGiftId(int level) {
        return ConfigManager.getInstance().getLevelGiftId(level);
    }

    /**
     * 绑定视图
     */
    public void bindViews(View view) {
        maskLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.upgrade_mask_layout);
        clickLayer = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.upgrade_animation_container);
        int width = DisplayUtils.getScreenWidth(context);
        // Height is width / 0.5625, a 9:16 box; a 1080 px wide screen gives 1080 × 1920.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (width / 0.5625f));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clickLayer.setLayoutParams(lp);
        // Resets even when nothing is playing, which still sends onFinish and so hides the mask
        // and logs success.
        clickLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后结束动画
                animationView.reset();
            }
        });
    }
}
