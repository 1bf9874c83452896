/*
 * Loads a blurred background for the judges' view. loadImage fetches the bitmap from a URL with
 * Glide, or decodes a bundled default drawable when the URL is empty or the download fails.
 * sendBitmap queues the bitmap to a handler on a dedicated HandlerThread started in the
 * constructor. On that thread handleBitmap shrinks the bitmap, blurs it and posts back to
 * bgImageView's UI thread to show it, then clears bgView's placeholder background 150 ms later.
 * lastImageUrl suppresses repeat requests for the same URL, and release quits the thread, after
 * which sendBitmap drops any bitmap once the thread has ended.
 */
package com.zaltatro.ktv.android.match.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.base.ImageBlurUtil;
import com.zaltatro.common.utils.BitmapBlurUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.widget.JudgesBgImageView;

import java.lang.ref.WeakReference;

/**
 * 处理评委信息的背景图，在后台线程中做模糊处理
 */
public class JudgesImageDelegate extends BaseDelegate {
    // 模糊线程
    private HandlerThread handlerThread;
    // 模糊线程处理
    private JudgesImageHandler imageHandler;
    // 模糊图
    private JudgesBgImageView bgImageView;
    // 模糊图生成前显示背景的视图
    private View bgView;
    // 缓存最后的处理的图
    private String lastImageUrl;

    /**
     * Both views are looked up inside the passed root, and the thread is started here so
     * imageHandler exists before the first loadImage call.
     */
    public JudgesImageDelegate(KtvBaseFragment baseFragment, View view) {
        super(baseFragment);
        bgImageView = view.findViewById(ResourceIds.ViewIds.judges_bg_image);
        bgView = view.findViewById(ResourceIds.ViewIds.judges_bg_mask);
        startThread();
    }

    private void startThread() {
        handlerThread = new HandlerThread("ktv_judges_image_handle_thread");
        handlerThread.start();
        // The handler is bound to the background thread's looper, so handleMessage, and with it
        // the scaling and blurring, runs off the main thread.
        imageHandler = new JudgesImageHandler(handlerThread.getLooper(), this);
    }

    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing the cache means a later call with the previous non-empty URL is downloaded
            // again instead of being skipped.
            lastImageUrl = null;
            try {
                // arg2 is set to 1 for the default drawable and 0 for downloaded bitmaps, and
                // handleBitmap does not read it. Decode failures, including running out of memory,
                // are only logged, and the background is left as it was.
                sendBitmap(BitmapBlurUtils.decodeResource(activity.getResources(),
                        ResourceIds.DrawableRes.judges_default_bg, 100, 100), 1);
            } catch (Exception | OutOfMemoryError e) {
                LogUtils.printException(e);
            }
            return;
        }
        // Repeat calls with an unchanged URL return here, so calling loadImage("a") twice starts
        // only one Glide request.
        if (lastImageUrl != null && lastImageUrl.equals(url)) {
            return;
        }
        lastImageUrl = url;
        com.bumptech.glide.Glide.with(activity)
                .load(url)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            // A null bitmap falls back to the bundled default image instead of
                            // leaving the background unset.
                            if (resource != null && imageHandler != null) {
                                sendBitmap(resource, 0);
                            } else {
                                loadDefaultImage();
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            LogUtils.printException(e);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadDefaultImage();
                    }
                });
    }

    private void loadDefaultImage() {
        try {
            sendBitmap(BitmapBlurUtils.decodeResource(activity.getResources(),
                    ResourceIds.DrawableRes.judges_default_bg, 100, 100), 1);
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.printException(e);
        }
    }

    /**
     * 发送图片 to 线程
     */
    private void sendBitmap(Bitmap bitmap, int arg) {
        // Once the thread has ended, for example after release, the bitmap is silently dropped.
        if (handlerThread != null && handlerThread.isAlive()) {
            Message message = new Message();
            // what = 1 is the only case handleBitmap acts on, so both values must stay in step.
            message.what = 1;
            message.obj = bitmap;
            message.arg2 = arg;
            imageHandler.sendMessage(message);
        }
    }

    /**
     * 收到模糊线程的消息，开始处理图片
     */
    private void handleBitmap(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 1: {
                Bitmap bitmap = (Bitmap) message.obj;
                // 图片已被回收则直接返回
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // 获取bitmap的宽度与高度
                final int w = bitmap.getWidth();
                final int h = bitmap.getHeight();
                // Zero-sized bitmaps are skipped, because createScaledBitmap would throw on them.
                if (w > 0 && h > 0) {
                    // 对bitmap进行压缩,加快模糊处理速度
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 12), Math.max(1, h / 12), true);
                    Bitmap filterBitmap = null;
                    try {
                        // If blurring throws, filterBitmap stays null and the unblurred scaled
                        // bitmap is shown instead.
                        filterBitmap = ImageBlurUtil.blur(activity, scaled, 5);
                    } catch (OutOfMemoryError | Exception e) {
                        LogUtils.printException(e);
                    }
                    // 在 UI 线程设置新的背景图
                    if (bgImageView != null) {
                        final Bitmap blurredBitmap = filterBitmap;
                        // The views may only be touched on the UI thread, so the result is posted
                        // through the view rather than set from the worker.
                        bgImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bgImageView == null) {
                                    return;
                                }
                                if (blurredBitmap != null) {
                                    bgImageView.setImageBitmap(blurredBitmap);
                                    // scaled is recycled only when the blurred copy is displayed.
                                    // In the fallback branch scaled is itself on screen and must
                                    // stay alive.
                                    scaled.recycle();
                                } else {
                                    bgImageView.setImageBitmap(scaled);
                                }
                                // 生成图片以后，移走原背景
                                if (bgView != null && bgView.getBackground() != null) {
                                    // The placeholder is removed 150 ms after the new image is
                                    // set. The isActive check skips this once the delegate is no
                                    // longer active.
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isActive) {
                                                return;
                                            }
                                            if (bgView != null) {
                                                bgView.setBackgroundDrawable(null);
                                            }
                                        }
                                    }, 150L);
                                }
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Quitting the looper discards queued messages, so bitmaps still waiting are never
        // processed.
        handlerThread.quit();
    }


    /**
     * 真正处理图片的线程 handle
     */
    static class JudgesImageHandler extends Handler {
        /**
         * Weak reference, so messages queued on the background thread do not keep the delegate
         * alive. If it has been collected, messages are ignored.
         */
        private WeakReference<JudgesImageDelegate> delegateWeakReference;

        public JudgesImageHandler(Looper looper, JudgesImageDelegate imageDelegate) {
            super(looper);
            delegateWeakReference = new WeakReference<>(imageDelegate);
        }

        @Override
        public void handleMessage(Message message) {
            JudgesImageDelegate delegate = delegateWeakReference.get();
            if (delegate != null) {
                delegate.handleBitmap(message);
            }
        }
    }
}
