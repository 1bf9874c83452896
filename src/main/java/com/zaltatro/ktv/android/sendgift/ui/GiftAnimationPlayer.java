package com.zaltatro.ktv.android.sendgift.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.ktv.android.sendgift.glgift.GLGiftView;
import com.zaltatro.ktv.android.sendgift.glgift.GiftAnimationListener;

/**
 * Plays a gift animation on a GL view that fills the container; the listener hears once, at the
 * end (or when the image fails to load).
 */
public class GiftAnimationPlayer {
    private Context context;
    private GLGiftView giftView;
    private GiftAnimationPlayer2.OnPlayListener listener;
    private RelativeLayout container;

    public GiftAnimationPlayer(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        // The GL view is created and attached in the constructor, so the container must be
        // non-null here even though loadAndPlay checks it again.
        giftView = new GLGiftView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftView.setLayoutParams(layoutParams);
        this.container.addView(giftView);
    }

    public void loadAndPlay(final int giftId, final String url, int point) {
        if (container == null) {
            return;
        }
        // The image is fetched as a Bitmap; playback starts only when the load delivers a bitmap
        // that is not recycled; a failed load plays nothing and notifies the listener once.
        com.bumptech.glide.Glide.with(context).load(url).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onPlayStateChanged();
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    giftView.playGift(url, bitmap, point, new GiftAnimationListener() {
                        @Override
                        public void onAnimationStart(int width) {
                        }

                        @Override
                        public void onAnimationUpdate(int width) {

                        }

                        @Override
                        public void onAnimationEnd(int width) {
                            if (listener != null) {
                                listener.onPlayStateChanged();
                            }

                            // After the end callback the view is set to draw nothing and
                            // re-rendered, so the last frame is not left on screen.
                            if (giftView != null) {
                                giftView.setIsDrawNothing(true);
                                giftView.requestRender();
                            }
                        }
                    }, point);
                } else if (listener != null) {
                    listener.onPlayStateChanged();
                }
            }
        });
    }

    public void setListener(GiftAnimationPlayer2.OnPlayListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (giftView != null) {
            giftView.release();
        }
    }

    public void resume() {
    }

    /**
     * Stopping drops the queued gifts and blanks the GL surface in the same way as a natural end;
     * the gift's callback is kept, so the listener still hears its end once the view draws again.
     */
    public void stop() {
        if (giftView != null) {
            giftView.clear();
            giftView.setIsDrawNothing(true);
            giftView.requestRender();
        }
    }
}
