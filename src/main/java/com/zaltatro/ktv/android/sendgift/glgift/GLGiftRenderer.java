/*
 * Renders queued gift animations through a DrawQueue on the GLSurfaceView callbacks and reports to
 * the main thread once nothing is left to draw. onSurfaceCreated sets alpha blending and calls
 * initRect, which must happen before onDrawFrame reaches drawAll, and onSurfaceChanged sets the
 * viewport and projection. Each frame sleeps to hold roughly 30 fps, clears, draws every drawable,
 * and when drawAll returns false posts WHAT_FINISHED to a main-looper handler that calls the
 * listener. pause and resume toggle drawNothing, which adds a second clear after drawing so frames
 * show blank while the animations keep advancing.
 */
package com.zaltatro.ktv.android.sendgift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.fanxing.core.common.utils.HandlerUtils;
import com.zaltatro.ktv.android.sendgift.glgift.drawable.DrawQueue;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL渲染类
 */

public class GLGiftRenderer implements GLSurfaceView.Renderer {

    /**
     * 包含繁琐的图形初始化
     */
    private DrawQueue manager;
    private int viewHeight;
    private int viewWidth;
    private boolean drawing;
    private Handler handler;
    private FinishListener listener;

    //帧率控制
    private long lastFrameTime;
    private long resetTime;
    private int frameCount;

    /**
     * 当前是否应该绘制空帧
     */
    private boolean drawNothing;

    public GLGiftRenderer(Context context) {
        manager = new DrawQueue(context);
        handler = new RenderHandler(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // 开启 blend
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置 blend 算法
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        manager.initRect();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        //因为要除以height，height不能为0
        height = height == 0 ? 1 : height;
        manager.setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        //帧率控制
        limitFrameRate();

        // Currently an empty method, so this call has no effect on the frame.
        drawEmpty();

        // 清屏
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawing = true;

        //如果已没有可绘制对象，发送完成通知
        if (!manager.drawAll()) {
            // Sent on every frame that finds the queue empty, so onFinished can run more than once
            // while rendering continues.
            HandlerUtils.sendMessage(handler, RenderHandler.WHAT_FINISHED);
            drawing = false;
        }

        //做最后的清除，为了避免残影
        if (drawNothing) {
            // 清屏
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // drawAll has already run, so animation timing and removal of finished drawables go
            // on; only the visible result is wiped.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    /**
     * 限制帧率大约每秒30帧
     */
    private void limitFrameRate() {
        //休眠前的结束时间
        long end = SystemClock.elapsedRealtime();
        //计算出需要休眠的时间
        long sleepTime = 1000 / 30 - (end - lastFrameTime);
        // 1000 / 30 is integer 33 ms: if the last frame ended at 1000 and now is 1010, the thread
        // sleeps 23 ms. On the first frame lastFrameTime is 0, so the result is negative and no
        // sleep happens.
        if (sleepTime > 0) {
            SystemClock.sleep(sleepTime);
        }
        //记录本帧时间
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    public void addGift(String giftName, Bitmap bitmap, int count) {
        manager.addGift(giftName, bitmap, count);
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void clearGifts() {
        manager.clearGifts();
    }

    /**
     * 重置
     */
    public void reset() {
        // Drops every drawable and clears the texture cache; zeroing lastFrameTime lets the next
        // frame skip the sleep.
        manager.release();

        lastFrameTime = 0;
        resetTime = 0;
        frameCount = 0;
    }

    /**
     * 存储是否应该绘制空帧
     */
    public void setDrawNothing(boolean drawNothing) {
        this.drawNothing = drawNothing;
    }

    /** Pausing blanks the frames until resume. */
    public void pause() {
        setDrawNothing(true);
    }

    public void resume() {
        setDrawNothing(false);
    }

    private void drawEmpty() {
    }

    /**
     * 完成时的回调
     */
    public interface FinishListener {
        void onFinished();
    }

    /**
     * 主线程的Handler
     */
    private static class RenderHandler extends Handler {

        private WeakReference<GLGiftRenderer> rendererRef;

        public RenderHandler(GLGiftRenderer manager) {
            // Bound to the main looper so onFinished runs on the UI thread, and the weak reference
            // keeps queued messages from holding the renderer.
            super(Looper.getMainLooper());
            rendererRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            GLGiftRenderer manager = rendererRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_FINISHED:
                    if (manager.listener != null) {
                        manager.listener.onFinished();
                    }
                    break;
            }
        }

        private static final int WHAT_FINISHED = 0x110;
    }
}
