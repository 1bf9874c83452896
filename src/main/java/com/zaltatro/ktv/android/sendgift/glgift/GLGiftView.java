/*
 * Plays gift animations in a translucent OpenGL ES 2 surface drawn above the window, and reports
 * each show's start and end, or failure, to a callback. show and its wrappers pass a gift to the
 * renderer and call startGift, which counts the pending show, switches to continuous rendering and
 * stamps lastActiveTime. When the renderer reports a finish, the listener lowers pendingCount,
 * ignoring finishes within 3 seconds of the last start. At zero it fires the stored callback once
 * and returns to on-demand rendering. stopGifts and release reset the count and drop the callback
 * that these paths share.
 */
package com.zaltatro.ktv.android.sendgift.glgift;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;

public class GLGiftView extends GLSurfaceView {

    private GLGiftRenderer renderer;
    private int pendingCount;
    private long lastActiveTime;
    private GiftCallback callback;
    private int callbackId;

    public GLGiftView(Context context) {
        this(context, null);
    }

    public GLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception from initView is dropped; if it comes before renderer is set, renderer
        // stays null, so show reports onGiftFailed and the pause, resume and draw-nothing calls do
        // nothing.
        try {
            initView(context);
        } catch (Exception e) {
        }
    }

    private void initView(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means ES 2.0; on
        // older devices the view is hidden and renderer stays null.
        boolean supportES2 = info.reqGlEsVersion >= 0x20000;
        setVisibility(supportES2 ? VISIBLE : GONE);
        if (supportES2) {
            setEGLContextClientVersion(2);
            setZOrderOnTop(true);
            // 8 bits per RGBA channel with an alpha channel, a 16-bit depth buffer and no stencil;
            // the alpha plus the translucent holder format let what lies behind undrawn areas show
            // through.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            renderer = new GLGiftRenderer(context);
            setRenderer(renderer);
            // Nothing is redrawn on its own until startGift switches to continuous mode.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            renderListener=new GLGiftRenderer.FinishListener() {

                @Override
                public void onFinished() {
                    // finish events within 3 seconds of the last start are ignored
                    long dt = SystemClock.elapsedRealtime() - lastActiveTime;
                    // Example: a gift started at 10000 ms that finishes at 11500 gives dt 1500 and
                    // is ignored, with pendingCount unchanged; a finish at 13200 gives dt 3200 and
                    // counts, and so does dt <= 0.
                    if (dt <= 0 || dt >= 3000) {
                        pendingCount--;
                        // stopGifts and release zero the count directly, so finishes arriving
                        // afterwards would otherwise drive it below zero.
                        if (pendingCount < 0) {
                            pendingCount = 0;
                        }
                        if (pendingCount == 0) {
                            if (callback != null) {
                                callback.onGiftEnd(callbackId);
                                // Cleared so a later finish at zero does not report the same show
                                // again.
                                callback = null;
                            }
                            if (getRenderMode() != GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            }
                        }
                    }
                }
            };
            renderer.setListener(renderListener);
        }
    }

    /**
     * Each call replaces callback and callbackId, so with overlapping shows only the latest caller
     * hears onGiftEnd, once all pending shows have finished. A count below 1 is raised to 1, e.g.
     * 0 or -3 becomes 1.
     */
    public void show(String id, Bitmap bitmap, int count, GiftCallback callback, int viewId) {
        if (count < 1) {
            count = 1;
        }
        this.callback = callback;
        this.callbackId = viewId;
        if (renderer != null) {
            if (callback != null) {
                // Start is reported before the gift is queued, so a listener sees onGiftStart
                // ahead of any finish.
                callback.onGiftStart(viewId);
            }
            renderer.addGift(id, bitmap, count);
            startGift();
        } else {
            if (callback != null) {
                callback.onGiftFailed(viewId);
            }
        }
    }

    private void startGift() {
        // One increment per show; the finish listener decrements it, and the end callback waits
        // for zero.
        pendingCount++;
        if (getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        renderer.setDrawNothing(false);
        // Restarts the 3-second window in which finish events are ignored.
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    public void pauseRendering() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    public void setIsDrawNothing(boolean isDrawNothing) {
        if (renderer != null) {
            renderer.setDrawNothing(isDrawNothing);
        }
    }

    public void resumeRendering() {
        if (renderer != null) {
            renderer.resume();
        }
    }

    /**
     * Set in initView only when ES 2 is supported, and handed to the renderer there.
     */
    private GLGiftRenderer.FinishListener renderListener;

    /**
     * Plays count images of a gift and reports its start and end (or failure) to the listener,
     * with the caller's view id.
     */
    public void playGift(String id, Bitmap bitmap, int count, final GiftAnimationListener listener, int viewId) {
        // A null listener yields a null callback, so the gift still plays but nothing is reported.
        show(id, bitmap, count, listener == null ? null : new GiftCallback() {
            @Override
            public void onFinished(int what) {
            }

            @Override
            public void onGiftStart(int what) {
                listener.onAnimationStart(what);
            }

            @Override
            public void onGiftEnd(int what) {
                listener.onAnimationEnd(what);
                listener.onFinish(what);
            }

            @Override
            public void onGiftFailed(int what) {
                // On failure the listener gets onCancel then onAnimationEnd, and never onFinish.
                listener.onCancel(what);
                listener.onAnimationEnd(what);
            }
        }, viewId);
    }

    public void showGift(String id, Bitmap bitmap, int count, GiftAnimationListener listener, int viewId) {
        playGift(id, bitmap, count, listener, viewId);
    }

    /** Drops the gifts still queued; the callback of the current show is kept. */
    public void clear() {
        if (renderer != null) {
            renderer.clearGifts();
        }
    }

    /** Drops the queued gifts and forgets the callback, so the stopped gift reports nothing. */
    public void stopGifts() {
        callback = null;
        pendingCount = 0;
        clear();
    }

    public void stopPlay() {
        stopGifts();
    }

    /** Stops and frees the renderer's gifts and textures. */
    public void release() {
        callback = null;
        pendingCount = 0;
        if (renderer != null) {
            renderer.reset();
        }
    }

}
