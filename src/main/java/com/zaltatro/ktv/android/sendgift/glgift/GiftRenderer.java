/*
 * Draws queued gift effects onto a transparent GL surface at no more than about 30 frames per
 * second. The GL thread calls onSurfaceCreated, onSurfaceChanged and onDrawFrame, and each of
 * these passes its work to the GiftScene. On every frame where the scene reports that nothing is
 * left to draw, a message goes to a main-thread handler, which calls the frame listener. The
 * frameListener and drawNothing fields are set from outside the GL thread and read during drawing.
 */
package com.zaltatro.ktv.android.sendgift.glgift;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.fanxing.core.common.utils.HandlerUtils;
import com.zaltatro.ktv.android.sendgift.glgift.scene.GiftScene;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GiftRenderer implements GLSurfaceView.Renderer {
    private int width;
    private int height;
    private GiftScene scene;

    private long lastFrameTime;

    private FrameHandler frameHandler;
    private FrameListener frameListener;

    private boolean drawNothing;
    private boolean active;

    public GiftRenderer(Context context) {
        scene = new GiftScene(context);
        this.frameHandler = new FrameHandler(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);  // set transparent
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        scene.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;

        GLES20.glViewport(0, 0, width, height);

        // The zero guard only changes the local value handed to the scene; the stored height field
        // and the viewport keep the original value.
        if (height == 0) {
            height = 1;
        }

        scene.setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        throttleFrame();

        finishFrame();

        GLES20.glClearColor(0f, 0f, 0f, 0f);  // set transparent
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        active = true;
        // drawEffects returns false once its queue is empty, so the message is sent again on every
        // empty frame and the listener can be told more than once.
        boolean result = scene.drawEffects();
        if (!result) {
            HandlerUtils.sendEmptyMessage(frameHandler, 0x110);
            active = false;
        }

        // Clearing after the scene has drawn lets effects keep advancing while the visible frame
        // stays empty.
        if (drawNothing) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);  // set transparent
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    private void finishFrame() {

    }

    // keeps the frame interval at about 33 ms
    private void throttleFrame() {
        // If the last frame ended 20 ms ago, this sleeps 13 ms. At 40 ms the result is negative
        // and there is no sleep. On the first frame lastFrameTime is 0, so there is no sleep
        // either.
        long sleep = 33L - (SystemClock.elapsedRealtime() - lastFrameTime);
        if (sleep > 0) {
            SystemClock.sleep(sleep);
        }
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setDrawNothing(boolean value) {
        this.drawNothing = value;
    }

    public interface FrameListener {
        void onFrame();
    }

    /**
     * Runs on the main looper, so onFrame is delivered on the UI thread. The weak reference keeps
     * pending messages from holding the renderer in memory.
     */
    private static class FrameHandler extends Handler {
        private WeakReference<GiftRenderer> rendererRef;

        public FrameHandler(GiftRenderer renderer) {
            super(Looper.getMainLooper());
            this.rendererRef = new WeakReference<GiftRenderer>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftRenderer renderer = rendererRef.get();

            // The renderer has been collected, so the message is dropped.
            if (renderer == null) {
                return;
            }

            if (msg.what == 0x110) {

                if (renderer.frameListener != null) {
                    renderer.frameListener.onFrame();
                }
            }
        }
    }
}
