/*
 * Runs a decorative avatar ring animation. Every two seconds one of the supplied image views is
 * revealed at its layout circle radius and filled with a randomly chosen circle-cropped avatar.
 * The view is then pushed outward while fading, and finally hidden. Avatar addresses come from a
 * remote config JSON list, falling back to a built-in list. setImages must be called before
 * startRotation, since the tick handler indexes into the array; stopRotation cancels the timer and
 * the last ring animation and hides the views. The views must sit in a ConstraintLayout with
 * circular positioning, because the radius is read from and written to its layout params.
 */
package com.zaltatro.ktv.android.pk.animation;

import rx.functions.Action1;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.useraccount.utils.RxUtils;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.fanxing.allinone.base.util.json.GsonUtils;
import com.zaltatro.fanxing.shortvideo.common.listener.AnimatorEndListener;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.pk.ChildPkMainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class PkAvatarCarousel {

    /**
     * Pool that nextImageUrl samples from; filled once in the constructor, from config or else the
     * built-in list.
     */
    private final List<String> imageUrls = new ArrayList<String>();
    private final Random random = new Random();
    /**
     * Pixels the circle radius grows by during one ring animation, converted from 20 dp.
     */
    private final int ringSpread = DimenUtils.dp2px(20.0F);
    private final RequestManager requestManager;
    private ImageView[] images;
    private boolean running;
    private Subscription subscription;
    /**
     * Position of the next view to reveal, wrapped modulo the array length so views are used in
     * turn.
     */
    private int index;
    /**
     * Most recently started ring animation, kept only so stopRotation can cancel it.
     */
    private AnimatorSet animatorSet;

    public PkAvatarCarousel(ChildPkMainFragment fragment) {
        requestManager = Glide.with(fragment);

        // The config value is parsed as a JSON array of strings; a missing or empty value, or one
        // that parses to an empty list, leaves the pool empty so the defaults below are used.
        String conf = ConfigManager.getInstance().getString(ConstantKeys.pkAvatarUrls);
        if (!TextUtils.isEmpty(conf)) {
            List<String> list = GsonUtils.getGson().fromJson(conf, new TypeToken<List<String>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(list)) {
                imageUrls.addAll(list);
            }
        }

        if (imageUrls.isEmpty()) {
            imageUrls.addAll(defaultImageUrls());
        }
    }

    /**
     * Parses a fixed JSON array of avatar addresses; subclasses may override it to supply a
     * different fallback.
     */
    @SuppressWarnings("unchecked")
    protected List<String> defaultImageUrls() {
        List<String> def = GsonUtils.getGson().fromJson(
                "[\"http://imge.avatar.example/usericon/165/20211023/20211023200629299989.jpg\",\"http://imge.avatar.example/usericon/165/20211030/20211030181915842049.jpg\",\"http://c1.avatar-cdn.example/v2/usericon/20211123093002838709.jpg\",\"http://imge.avatar.example/usericon/165/20171002/20171002043647650773.jpg\",\"http://imge.avatar.example/usericon/165/20210320/20210320075609735094.jpg\",\"http://imge.avatar.example/usericon/165/20211122/20211122161808274239.jpg\",\"http://imge.avatar.example/usericon/165/20210131/20210131233059237069.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123020802466681.jpg\",\"http://imge.avatar.example/usericon/165/20211102/20211102090508277005.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123052153925467.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123070916468878.jpg\",\"http://imge.avatar.example/usericon/165/20161204/20161204164254781230.jpg\",\"http://imge.avatar.example/usericon/165/20160122/20160122215931797925.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123081001932939.jpg\",\"http://imge.avatar.example/usericon/165/20210325/20210325113801713300.jpg\",\"http://imge.avatar.example/usericon/165/20210906/20210906032946388911.jpg\",\"http://imge.avatar.example/usericon/165/20210831/20210831215732692816.jpg\",\"http://imge.avatar.example/usericon/165/20210831/20210831131600201075.jpg\",\"http://imge.avatar.example/usericon/165/20211106/20211106215449886415.jpg\",\"http://imge.avatar.example/usericon/165/20210903/20210903020446692321.jpg\",\"http://imge.avatar.example/usericon/165/20210905/20210905125247654589.jpg\",\"http://imge.avatar.example/usericon/165/20210123/20210123095133404635.jpg\",\"https://webimg.avatar-cdn.example/f36f1ef33e82b946a449e23ae2794f09.jpg\",\"http://imge.avatar.example/usericon/165/20211027/20211027073406166260.jpg\",\"https://webimg.avatar-cdn.example/6f5d3bbc71c294093ed57ae48255da11.jpg\",\"https://webimg.avatar-cdn.example/e54b48f2bc5ae8464cc5f2a8ab0fc0d2.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123130019343392.jpg\",\"http://imge.avatar.example/usericon/165/20180221/20180221213233667109.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123115839339089.jpg\",\"http://imge.avatar.example/usericon/165/20211123/20211123092614165256.jpg\"]",
                new TypeToken<List<String>>() {
                }.getType());
        return def;
    }

    /**
     * Picks uniformly at random with replacement, so the same avatar can appear twice in a row.
     */
    public String nextImageUrl() {
        return imageUrls.get(random.nextInt(imageUrls.size()));
    }

    public void setImages(ImageView... images) {
        this.images = images;
    }

    /**
     * The guard returns early only when already running and images is non-empty; otherwise a fresh
     * interval is subscribed. Ticks start immediately (delay 0) and repeat every 2000 ms, produced
     * off the main thread and delivered on it for view work.
     */
    public void startRotation() {
        if (running && !CollectionUtils.isEmpty(images)) {
            return;
        }

        running = true;
        subscription = Observable.interval(0L, 2000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    public void call(Long tick) {
                        if (running) {
                            showImageAt(index);
                            // With three views the index goes 0, 1, 2, 0 and so on.
                            index = (index + 1) % images.length;
                        }
                    }
                }, RxUtils.ERROR_ACTION);
    }

    /**
     * Reveals the view at once at its base radius, but starts the ring and fade only when Glide
     * delivers the avatar, so a slow load delays the expansion rather than the reveal.
     */
    protected void showImageAt(int i) {
        final ImageView iv = (ImageView) CollectionUtils.getItem(images, i);
        if (iv != null) {
            revealImage(iv);

            String imageUrl = nextImageUrl();

            requestManager.load(imageUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(iv.getContext())})
                    .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                            if (resource != null) {
                                iv.setImageDrawable(resource);
                            } else {
                                // Fallback drawable when the load reports a null resource.
                                iv.setImageResource(ResourceIds.DrawableRes.pkDefaultAvatar);
                            }
                            animateAndHide(iv);
                        }
                    });
        }
    }

    /**
     * Ring growth and a 0.5 to 1 to 1 to 0.5 alpha curve run together for 1500 ms; the view is set
     * GONE on both end and cancel, so a cancelled animation leaves no half-faded view on screen.
     */
    private void animateAndHide(final ImageView iv) {
        ValueAnimator ringAnimator = createRingAnimator(iv);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iv, "alpha", 0.5f, 1f, 1f, 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ringAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                iv.setVisibility(View.GONE);
            }
        });
        animatorSet.setDuration(1500);
        animatorSet.start();

        // Overwrites the previous reference, so stopRotation cancels only the latest set; an
        // earlier set still running finishes on its own.
        this.animatorSet = animatorSet;
    }

    private void revealImage(final ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        iv.setAlpha(0.5f);

        // the initial circle radius is cached in the view's tag
        Integer radius = (Integer) iv.getTag();
        // Cached on first reveal so every later reveal resets to the layout's original radius
        // rather than the enlarged one left by the last ring animation; the view's tag must not be
        // used for anything else.
        if (radius == null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
            radius = params.circleRadius;
            iv.setTag(radius);
        }
        setCircleRadius(iv, radius);
    }

    private ValueAnimator createRingAnimator(final ImageView iv) {
        // Reads the base radius cached by revealImage, which must have run first for this view,
        // and animates it out by ringSpread, e.g. from 100 px to 100 px plus 20 dp.
        Integer radius = (Integer) iv.getTag();
        ValueAnimator ringAnimator = ValueAnimator.ofInt(radius, radius + ringSpread);
        ringAnimator.setDuration(1500);
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setCircleRadius(iv, value);
            }
        });
        return ringAnimator;
    }

    /**
     * Layout params are reassigned so the parent lays the view out again at the new circle radius.
     */
    protected void setCircleRadius(ImageView iv, int value) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        params.circleRadius = value;
        iv.setLayoutParams(params);
    }

    public void stopRotation() {
        if (!running) {
            return;
        }

        // Stopping the subscription first prevents a tick from revealing a view after they are
        // hidden below.
        RxUtils.unsubscribe(new Subscription[]{subscription});

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        final int len = CollectionUtils.size(images);
        for (int i = 0; i < len; i++) {
            images[i].setVisibility(View.GONE);
        }
        // Cleared last; index is not reset, so the next start continues where the rotation
        // stopped.
        running = false;
    }
}
