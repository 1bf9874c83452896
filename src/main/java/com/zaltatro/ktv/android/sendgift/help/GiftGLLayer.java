/*
 * Puts a GLGiftView that fills the given RelativeLayout and drives gift animations in it.
 * loadAndShow gets the image at a URL as a bitmap through Glide and passes it to the GL view,
 * using the URL as the key. The view's finish and cancel events both reach the AnimationCallback
 * as onFinish. pause stops drawing. release removes the view, and after that any Glide result
 * still in flight returns early because glView is null.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.ktv.android.sendgift.glgift.GLGiftView;
import com.zaltatro.ktv.android.sendgift.glgift.GiftAnimationListener;

/**
 * 作用：让礼物GLSurfaceView 在 礼物动画中发挥作用
 */
public class GiftGLLayer {

    private Context context;
    private GLGiftView glView;
    private RelativeLayout container;
    private SendGiftAnimationManager.AnimationCallback listener;

    /**
     * The view is added to the container at construction time, so it is on screen before any gift
     * is shown.
     */
    public GiftGLLayer(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        glView = new GLGiftView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        glView.setLayoutParams(params);
        container.addView(glView);
    }

    /**
     * The image loads asynchronously. If the layer is released before Glide delivers the bitmap,
     * the null glView check stops the show.
     */
    public void loadAndShow(int index, final String url, final int duration) {
        if (container == null) {
            return;
        }

        /**
         * 使用glide加载图片然后拿到bitmap
         */
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // A recycled bitmap can't be uploaded as a texture, so it is skipped.
                        if (glView == null || bitmap == null || bitmap.isRecycled()) return;
                        glView.showGift(url, bitmap, duration, new GiftAnimationListener() {
                            @Override
                            public void onFrame(int index) {

                            }

                            @Override
                            public void onFinish(int index) {
                                // listener is read when the animation ends, not when it starts. A
                                // listener set later still gets the call, and after release() none
                                // does.
                                if (listener != null) {
                                    listener.onFinish();
                                }
                            }

                            // A cancel counts as a finish for the callback. It also clears the
                            // surface by drawing nothing and asking for one more frame.
                            @Override
                            public void onCancel(int index) {
                                if (listener != null) {
                                    listener.onFinish();
                                }
                                if (glView != null) {
                                    glView.setIsDrawNothing(true);
                                    glView.requestRender();
                                }
                            }
                        }, duration);
                    }
                });
    }

    public void setListener(SendGiftAnimationManager.AnimationCallback listener) {
        this.listener = listener;
    }

    public void destroy() {

    }

    public void resume() {
        if (glView != null) {
            glView.clear();
        }
    }

    /**
     * After stopping the gifts it draws one empty frame, so the last gift frame does not stay on
     * screen while paused.
     */
    public void pause() {
        if (glView != null) {
            glView.stopGifts();
            glView.setIsDrawNothing(true);
            glView.requestRender();
        }
    }

    /**
     * Stops the gifts, frees the GL view's gifts and takes the view out of the container.
     */
    public void release() {
        if (glView != null) {
            glView.stopGifts();
            glView.release();
            if (container != null) {
                container.removeView(glView);
            }
            // Nulling glView makes the later calls and pending Glide callbacks in this class do
            // nothing.
            glView = null;
        }
        listener = null;
    }
}
