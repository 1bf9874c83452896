/*
 * Plays a sent-gift effect inside a caller-supplied RelativeLayout: an 800px stage holds a glow
 * view, a frame-by-frame background, the gift icon loaded by Glide and a count label beneath it.
 * play picks a timing profile from the gift id and rebuilds the info and glow animator sets with
 * it. Once the icon loads, play starts playNormalGift or playBigGift. These start several clocks
 * at the same moment: glow set, info set, a delayed label pop, the frame sequence and the icon
 * set. The icon set's end listener clears playing and notifies the completion listener, and
 * release tears everything down.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.helper.PreDrawRegister;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;

public class SendGiftAnimation {

    /**
     * Side in pixels of the square big-gift background; it fits inside the 800px stage built in
     * initViews.
     */
    private static final int BIG_BG_SIZE = 650;

    private Context context;
    private RelativeLayout parentLayout;
    private ImageViewCompat giftImage;
    private ImageViewCompat normalBgImage;
    private ImageViewCompat bigBgImage;
    private ImageViewCompat glowView;
    /**
     * Background view of the current path, either normalBgImage or bigBgImage; the frame sequence
     * and the end listeners act on it.
     */
    private ImageViewCompat currentImage;
    private ScaleAnimation infoScaleAnimation;
    private Animation glowAnimation;
    /**
     * normal and big animate the icon and end the play, glow fades the glow view in and out, and
     * info fades the count label out.
     */
    private AnimatorSet normalAnimatorSet, bigAnimatorSet, glowAnimatorSet, infoAnimatorSet;
    private PreDrawRegister preDrawRegister;
    private int[] frameIds;
    private RelativeLayout stageLayout;
    private View infoView;
    private int iconSize;
    private TextView countText;
    private Handler handler;
    /**
     * Rebuilt by initInfoAnim on every play and posted by the play methods; release removes it
     * from infoView's queue.
     */
    private Runnable infoStartRunnable;

    /**
     * Gift id that selects the big path: large background, slide-in icon and the big frame
     * sequence.
     */
    private int bigGiftId = 27;

    private TextView subtitleView;
    RelativeLayout.LayoutParams imageParams;

    /**
     * Builds every view, plus the normal background and its animator set, up front so play only
     * configures and starts them. The icon is a 100dp square, converted to pixels for the screen,
     * centred in the stage.
     */
    public SendGiftAnimation(Context context, RelativeLayout parent, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.parentLayout = parent;
        iconSize = ScreenUtils.dpToPx(this.context, 100.0F);
        giftImage = new ImageViewCompat(context);
        giftImage.setLayerType(View.LAYER_TYPE_NONE, null);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftImage.setLayoutParams(imageParams);
        giftImage.setId(ResourceIds.ViewIds.giftImage);
        initViews();
        initNormalBgAnim();
    }

    /**
     * playing is set before the image request, so calls made while the icon is still loading are
     * dropped too. When parentLayout is null, as after release, the call does nothing and playing
     * stays false.
     */
    public void play(final int giftId, final String img, int num) {
        if (DebugLog.isDebug) {
            DebugLog.log("SendGiftAnimation: playWith: giftId:" + giftId + " imgurl:" + img + " num:" + num);
        }
        // a new gift is ignored while the current one is still playing
        if (playing) {
            return;
        }
        if (parentLayout!=null){
            parentLayout.setVisibility(View.VISIBLE);

            // Every play restores the default profile first, so overrides from an earlier gift 54
            // never carry over.
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            countText.setText("" + num);
            startScale = 3.3f;
            hideDelay = 1600;
            glowDelay = 1400;
            glowDuration = 200;
            playing = true;
            subtitleView.setVisibility(View.VISIBLE);
            // Gift 54 keeps the normal path with a slower profile. The label pops from 1.3x
            // instead of 3.3x and the icon fades at 3000ms instead of 1600ms. The glow lasts 400ms
            // per fade, with its fade-out starting at 2800ms. The count shows a fixed string
            // resource in place of num.
            if (giftId==bigGiftId){
                // The big set is built only on the first big gift, so it keeps the 1600ms
                // hideDelay restored above.
                initBigBgAnim();
            }else if (giftId==54){
                startScale = 1.3f;
                hideDelay = 3000;
                glowDuration = 400;
                glowDelay = 2800;
                subtitleView.setVisibility(View.GONE);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                countText.setText(ResourceIds.StringIds.specialGiftCount);
                // Runs after the overrides, so the rebuilt normal set fades the icon at the 3000ms
                // hideDelay.
                initNormalBgAnim();
            }else{
                initNormalBgAnim();
            }
            // The info and glow sets are rebuilt on every play so they pick up the per-gift
            // startScale, hideDelay, glowDelay and glowDuration. This runs before the load
            // request, as a cached image can report ready inside it.
            initInfoAnim();
            initGlowAnim();
            com.bumptech.glide.Glide.with(context)
                    .load(img)
                    .placeholder(ResourceIds.DrawableIds.giftDefaultIcon)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        // A failed load plays nothing: the flag is cleared and the completion
                        // listener is still notified.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            playing = false;
                            if (completionListener!=null){
                                completionListener.onComplete();
                            }
                        }

                        // Arrives asynchronously. giftImage is null if release ran in the
                        // meantime, and then nothing starts. The path is chosen again from giftId,
                        // matching the set prepared above.
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                            if (giftImage != null) {
                                giftImage.setImageDrawable(drawable);
                                if (giftId == bigGiftId) {
                                    if (bigBgImage != null) playBigGift();
                                } else {
                                    if (normalBgImage != null) playNormalGift();
                                }
                            }
                        }
                    });
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Runs once, from the constructor. The stage is 800x800 px, centred horizontally, with a top
     * margin of two sevenths of the free height minus 150. On a 1920px screen that is (1920 - 800)
     * * 2 / 7 - 150 = 170.
     */
    private void initViews() {
        int deviceH = ScreenUtils.getScreenHeight(context);
        if (stageLayout == null) {
            stageLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 800);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            deviceH -= 800;
            params.topMargin = deviceH * 2 / 7 - 150;
            stageLayout.setLayoutParams(params);
            // Clipping is off so children scaled or moved past the stage box, such as the label
            // popping at 3.3x, still draw.
            stageLayout.setClipChildren(false);
            stageLayout.setClipToPadding(false);
            stageLayout.setLayerType(View.LAYER_TYPE_NONE, null);
            stageLayout.setGravity(Gravity.CENTER);
            parentLayout.addView(stageLayout);
            parentLayout.setLayerType(View.LAYER_TYPE_NONE, null);

            final LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null) {
                infoView = inflater.inflate(ResourceIds.LayoutIds.giftCountInfo, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rule 3 is RelativeLayout.BELOW and 14 is CENTER_HORIZONTAL, so the label sits
                // centred under the view carrying the giftImage id.
                layoutParams.addRule(3, ResourceIds.ViewIds.giftImage);
                layoutParams.addRule(14);
                infoView.setLayoutParams(layoutParams);
                countText = ((TextView) infoView.findViewById(ResourceIds.ViewIds.giftCountText));
                Typeface typeface = SongFileHelper.loadTypeface(context, ResourceIds.FontIds.giftCountFont);
                countText.setTypeface(typeface);
                subtitleView = (TextView) infoView.findViewById(ResourceIds.ViewIds.giftSubtitleText);
            }

        }

        // The glow view becomes the stage's first child. Backgrounds are later inserted at index
        // 1, directly above it. It starts transparent, and the glow set fades it in and out.
        glowView = new ImageViewCompat(context);
        glowView.setImageResource(ResourceIds.DrawableIds.giftGlow);
        glowAnimation = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.giftGlow);
        imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        glowView.setLayoutParams(imageParams);
        glowView.setLayerType(View.LAYER_TYPE_NONE, null);
        stageLayout.addView(glowView);
        glowView.setAlpha(0f);
    }

    /**
     * Timing profile of the current play, in milliseconds apart from startScale. play resets these
     * to the defaults shown; initInfoAnim, initGlowAnim and initNormalAnim read them when they
     * build their sets.
     */
    private float startScale = 3.3f;
    private int hideDelay = 1600;
    private int glowDelay = 1400;
    private int glowDuration = 200;

    /**
     * The label is driven by two clocks. infoStartRunnable, posted 500ms (normal) or 700ms (big)
     * after start, makes it opaque and scales it from startScale down to 1 about its centre over
     * 180ms, with an overshoot. infoAnimatorSet fades it to 0 over 200ms once hideDelay has
     * passed. By default the label is shown from 500ms to 1600ms and gone at 1800ms.
     */
    private void initInfoAnim() {
        infoScaleAnimation = new ScaleAnimation(startScale, 1, startScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        infoScaleAnimation.setDuration(180);
        infoScaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());

        infoAnimatorSet = new AnimatorSet();
        infoStartRunnable = new Runnable() {
            @Override
            public void run() {
                if (infoView != null && infoScaleAnimation != null) {
                    infoView.setAlpha(1f);
                    infoScaleAnimation.cancel();
                    infoView.startAnimation(infoScaleAnimation);
                }
            }
        };
        ObjectAnimator infoFadeOutAnim = ObjectAnimator.ofFloat(infoView, "alpha", 1, 0).setDuration(200);
        infoAnimatorSet.play(infoFadeOutAnim).after(hideDelay);
    }


    /**
     * The fade-out waits on both a glowDelay timer and the fade-in, so it starts when the later of
     * the two finishes. Default: fade-in 0 to 200ms, fade-out 1400 to 1600ms. Gift 54: fade-in 0
     * to 400ms, fade-out 2800 to 3200ms.
     */
    private void initGlowAnim() {
        glowAnimatorSet = new AnimatorSet();
        ObjectAnimator glowFadeIn = ObjectAnimator.ofFloat(glowView, "alpha", 0, 1).setDuration(glowDuration);
        ObjectAnimator glowfadeOut = ObjectAnimator.ofFloat(glowView, "alpha", 1, 0).setDuration(glowDuration);
        glowAnimatorSet.play(glowfadeOut).after(glowDelay).after(glowFadeIn);
    }

    /**
     * The icon grows from 0.2x to full size between 200ms and 400ms, then fades out over 200ms
     * from hideDelay. The set, and the play, therefore end at 1800ms by default, or 3200ms for
     * gift 54.
     */
    private void initNormalAnim() {
        ObjectAnimator giftFadeIn = ObjectAnimator.ofFloat(giftImage, "scaleX", 0.2f, 1).setDuration(200);
        ObjectAnimator giftScaleY = ObjectAnimator.ofFloat(giftImage, "scaleY", 0.2f, 1).setDuration(200);
        ObjectAnimator giftFadeOut = ObjectAnimator.ofFloat(giftImage, "alpha", 1, 0).setDuration(200);
        normalAnimatorSet = new AnimatorSet();
        normalAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Runs when the set finishes, and also when release cancels a running set. On the
            // normal path this and a failed load are the only places that clear playing, so the
            // next gift can play only after one of them.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentImage != null) {
                    currentImage.clearAnimation();
                }
                if (infoView != null) {
                    infoView.clearAnimation();
                }
                if (glowAnimation != null) {
                    glowAnimation.cancel();
                }
                if (glowAnimation != null) {
                    glowAnimation.cancel();
                }
                playing = false;
                if(completionListener!=null){
                    completionListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        normalAnimatorSet.play(giftFadeIn).with(giftScaleY).after(200);
        normalAnimatorSet.play(giftFadeOut).after(hideDelay);
    }


    /**
     * The icon fades in while sliding from 80dp right and 30dp up to its place, between 300ms and
     * 600ms. From hideDelay it fades out over 500ms while moving 80dp left and 30dp down. With the
     * default 1600ms delay the play ends at 2100ms.
     */
    private void initBigAnim() {
        int giftMoveRange = ScreenUtils.dpToPx(context, 80f);
        int bigImageMoveY = ScreenUtils.dpToPx(context, 30f);
        ObjectAnimator giftFadeIn = ObjectAnimator.ofFloat(giftImage, "alpha", 0, 1).setDuration(300);
        ObjectAnimator giftFadeOut = ObjectAnimator.ofFloat(giftImage, "alpha", 1, 0).setDuration(500);
        ObjectAnimator giftFadeInX = ObjectAnimator.ofFloat(giftImage, "translationX", giftMoveRange, 0).setDuration(300);
        ObjectAnimator giftFadeInY = ObjectAnimator.ofFloat(giftImage, "translationY", -bigImageMoveY, 0).setDuration(300);
        ObjectAnimator giftFadeOutX = ObjectAnimator.ofFloat(giftImage, "translationX", 0, -giftMoveRange).setDuration(500);
        ObjectAnimator giftFadeOutY = ObjectAnimator.ofFloat(giftImage, "translationY", 0, bigImageMoveY).setDuration(500);
        bigAnimatorSet = new AnimatorSet();
        bigAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The exit leaves the icon translated off centre. setX and setY subtract the
                // view's left and top, so placing a CENTER_IN_PARENT view at half the free space
                // zeroes its translation. For an 800px stage and a 300px icon, (800 - 300) >> 1 =
                // 250; subtraction binds tighter than the shift.
                int giftWidth = giftImage.getWidth();
                int giftHeight = giftImage.getHeight();
                giftImage.setX(stageLayout.getWidth() - giftWidth >> 1);
                giftImage.setY(stageLayout.getHeight() - giftHeight >> 1);

                if (currentImage != null) {
                    currentImage.clearAnimation();
                }
                if (infoView != null) {
                    infoView.clearAnimation();
                }
                if (glowAnimation != null) {
                    glowAnimation.cancel();
                }
                if (glowAnimation != null) {
                    glowAnimation.cancel();
                }
                playing = false;
                if(completionListener!=null){
                    completionListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        bigAnimatorSet.play(giftFadeIn).with(giftFadeInX).with(giftFadeInY).after(300);
        bigAnimatorSet.play(giftFadeOut).with(giftFadeOutX).with(giftFadeOutY).after(hideDelay);
    }

    /**
     * Resets each animated view to its starting look before any clock starts, since the previous
     * play leaves them faded out or shrunk.
     */
    private void playNormalGift() {
        if (DebugLog.isDebug) {
            DebugLog.log("sendGiftAnimation:playNormalGift");
        }
        currentImage = normalBgImage;
        startFrame = normalStartFrame;
        frameIds = normalFrameIds;
        glowView.setAlpha(0f);
        infoView.setAlpha(0f);
        giftImage.setScaleX(0f);
        giftImage.setScaleY(0f);
        giftImage.setAlpha(1f);
        // Views are added only on first use; a background goes right above the glow view, beneath
        // the icon and count. Switching paths leaves the other background view attached to the
        // stage.
        if (currentImage.getParent() == null) {
            stageLayout.addView(currentImage, 1);
        }
        if (giftImage.getParent() == null) {
            stageLayout.addView(giftImage);
        }
        if (infoView.getParent() == null) {
            stageLayout.addView(infoView);
        }

        // All start times count from this call: the label pops at 500ms, while the glow, info and
        // icon sets and the frame sequence start at once.
        if (infoStartRunnable != null) {
            infoView.postDelayed(infoStartRunnable, 500);
        }

        if (glowAnimatorSet != null) {
            glowAnimatorSet.start();
        }
        if (infoAnimatorSet != null) {
            infoAnimatorSet.start();
        }
        glowView.startAnimation(glowAnimation);
        startFrameAnim();
        if (normalAnimatorSet != null) {
            normalAnimatorSet.start();
        }
    }

    /**
     * Same order as playNormalGift with the big assets: frames from bigFrameIds starting at 15,
     * and the label posted at 700ms. The icon starts at alpha 0 instead of scale 0 because the big
     * set animates alpha and translation, not scale.
     */
    private void playBigGift() {
        currentImage = bigBgImage;
        startFrame = bigStartFrame;
        frameIds = bigFrameIds;
        glowView.setAlpha(0f);
        infoView.setAlpha(0f);
        giftImage.setAlpha(0f);
        if (currentImage.getParent() == null) {
            stageLayout.addView(currentImage, 1);
        }
        if (giftImage.getParent() == null) {
            stageLayout.addView(giftImage);
        }
        if (infoView.getParent() == null) {
            stageLayout.addView(infoView);
        }
        glowAnimatorSet.start();
        if (infoStartRunnable != null) {
            infoView.postDelayed(infoStartRunnable, 700);
        }
        if (infoAnimatorSet != null) {
            infoAnimatorSet.start();
        }
        glowView.startAnimation(glowAnimation);
        startFrameAnim();
        if (bigAnimatorSet != null) {
            bigAnimatorSet.start();
        }
    }

    public void setCompletionListener(GiftCompleteCallback callback){
        this.completionListener = callback;
    }

    private GiftCompleteCallback completionListener;

    private int bigStartFrame = 15,
            normalStartFrame = 10;

    private int startFrame = 0;

    /**
     * One PreDrawRegister serves both paths. It is created with the first background, then
     * repointed before each start with setters for the current image, frames and start frame. The
     * finish callback is set once and reads currentImage when it fires, hiding whichever
     * background is current then.
     */
    private void startFrameAnim() {
        if (currentImage != null) {
            currentImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            currentImage.setAlpha(1f);

            if (preDrawRegister == null) {
                preDrawRegister = new PreDrawRegister(currentImage, 1, frameIds, startFrame, handler);
                preDrawRegister.setCallback(new PreDrawRegister.Callback() {

                    @Override
                    public void onFinish() {
                        if (currentImage != null) {
                            currentImage.setAlpha(0f);
                        }
                    }
                });
            } else {
                preDrawRegister.setImage(currentImage);
                preDrawRegister.setFrameIds(frameIds);
                preDrawRegister.setStartFrame(startFrame);
            }
            preDrawRegister.start();
        }
    }

    /**
     * Fifteen frames: nine normal ones, then big frames 18 to 23, which the big sequence also
     * uses.
     */
    private int[] normalFrameIds = new int[]{
            ResourceIds.DrawableIds.normalFrame01,
            ResourceIds.DrawableIds.normalFrame02,
            ResourceIds.DrawableIds.normalFrame03,
            ResourceIds.DrawableIds.normalFrame04,
            ResourceIds.DrawableIds.normalFrame05,
            ResourceIds.DrawableIds.normalFrame06,
            ResourceIds.DrawableIds.normalFrame07,
            ResourceIds.DrawableIds.normalFrame08,
            ResourceIds.DrawableIds.normalFrame09,
            ResourceIds.DrawableIds.bigFrame18,
            ResourceIds.DrawableIds.bigFrame19,
            ResourceIds.DrawableIds.bigFrame20,
            ResourceIds.DrawableIds.bigFrame21,
            ResourceIds.DrawableIds.bigFrame22,
            ResourceIds.DrawableIds.bigFrame23
    };
    private int[] bigFrameIds = new int[]{
            ResourceIds.DrawableIds.bigFrame01,
            ResourceIds.DrawableIds.bigFrame02,
            ResourceIds.DrawableIds.bigFrame03,
            ResourceIds.DrawableIds.bigFrame04,
            ResourceIds.DrawableIds.bigFrame05,
            ResourceIds.DrawableIds.bigFrame06,
            ResourceIds.DrawableIds.bigFrame07,
            ResourceIds.DrawableIds.bigFrame08,
            ResourceIds.DrawableIds.bigFrame09,
            ResourceIds.DrawableIds.bigFrame10,
            ResourceIds.DrawableIds.bigFrame11,
            ResourceIds.DrawableIds.bigFrame12,
            ResourceIds.DrawableIds.bigFrame13,
            ResourceIds.DrawableIds.bigFrame14,
            ResourceIds.DrawableIds.bigFrame15,
            ResourceIds.DrawableIds.bigFrame16,
            ResourceIds.DrawableIds.bigFrame17,
            ResourceIds.DrawableIds.bigFrame18,
            ResourceIds.DrawableIds.bigFrame19,
            ResourceIds.DrawableIds.bigFrame20,
            ResourceIds.DrawableIds.bigFrame21,
            ResourceIds.DrawableIds.bigFrame22,
            ResourceIds.DrawableIds.bigFrame23
    };

    /**
     * True from play until the icon set ends or the image load fails; while it is true, play
     * returns at once.
     */
    public boolean playing = false;

    /**
     * The background view is made once, but initNormalAnim runs on every call so the icon set uses
     * the current hideDelay.
     */
    private void initNormalBgAnim() {
        if (DebugLog.isDebug) {
            DebugLog.log("SendGiftAnimation:initNormalBgAnim");
        }
        if (normalBgImage == null) {
            normalBgImage = new ImageViewCompat(context);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            normalBgImage.setLayoutParams(imageParams);
            normalBgImage.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        initNormalAnim();
    }

    private void initBigBgAnim() {
        if (bigBgImage == null) {
            bigBgImage = new ImageViewCompat(context);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(BIG_BG_SIZE, BIG_BG_SIZE);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bigBgImage.setLayoutParams(imageParams);
            bigBgImage.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        if (bigAnimatorSet == null) {
            initBigAnim();
        }
    }

    /**
     * Animator sets are cancelled while the views are still set, because cancelling a running set
     * runs its end listener, which reads those views and calls the completion listener. The
     * pending label post is removed before infoView is dropped, since removeCallbacks needs the
     * view. Clearing parentLayout turns any later play into a no-op.
     */
    public void release() {
        if (glowAnimation != null) {
            glowAnimation.cancel();
            glowAnimation = null;
        }
        if (infoScaleAnimation != null) {
            infoScaleAnimation.cancel();
            infoScaleAnimation = null;
        }
        if (normalAnimatorSet != null) {
            normalAnimatorSet.cancel();
            normalAnimatorSet = null;
        }
        if (bigAnimatorSet != null) {
            bigAnimatorSet.cancel();
            bigAnimatorSet = null;
        }
        if (glowAnimatorSet != null) {
            glowAnimatorSet.cancel();
            glowAnimatorSet = null;
        }
        if (infoAnimatorSet != null) {
            infoAnimatorSet.cancel();
            infoAnimatorSet = null;
        }
        glowView = null;
        currentImage = null;
        normalBgImage = null;
        bigBgImage = null;
        giftImage = null;
        if (infoView != null && infoStartRunnable != null) {
            infoView.removeCallbacks(infoStartRunnable);
        }
        infoView = null;
        infoStartRunnable = null;
        countText = null;
        if (preDrawRegister != null) {
            preDrawRegister.release();
            preDrawRegister = null;
        }
        if (stageLayout != null) {
            stageLayout.removeAllViews();
            stageLayout = null;
        }
        parentLayout = null;
    }

}
