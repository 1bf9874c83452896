/*
 * Owns the GL state shared by all gift animations: the rect program, one texture cache given to
 * every drawable, and an orthographic projection whose shorter side spans -1 to 1. addGift maps a
 * count to a level, builds a LineGiftDrawable or CircleGiftDrawable, and hands it the cache plus
 * bounds from the current aspect. drawAll draws each active drawable and removes finished ones
 * from a ConcurrentLinkedQueue, whose iterator tolerates adds and clears made during the walk.
 * initRect must run before drawAll, and setViewport before addGift, since bounds come from aspect.
 */
package com.zaltatro.ktv.android.sendgift.glgift.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftRect;
import com.zaltatro.ktv.android.sendgift.glgift.util.TextureCache;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 主要负责：
 *
 * 1.初始化GL需要的数据
 * 2.管理可绘制对象
 */

public class DrawQueue {

    private Context context;
    private TextureCache program;
    private GiftRect rect;

    private int viewWidth;
    private int viewHeight;
    private float aspect;

    //投影矩阵
    private final float[] projectionMatrix = new float[16];

    private ConcurrentLinkedQueue<BaseDrawable> drawables = new ConcurrentLinkedQueue<>();

    public DrawQueue(Context context) {
        this.context = context;
        this.program = new TextureCache();
    }

    public void initRect() {
        rect = new GiftRect(context);
    }

    public void setViewport(int w, int h) {
        // Zero sizes become 1 so the aspect division below cannot divide by zero.
        w = w == 0 ? 1 : w;
        h = h == 0 ? 1 : h;

        viewWidth = w;
        viewHeight = h;
        //按宽高比设置正交投影，较短的一边长度为2
        if (w > h) {
            aspect = w / (float)h;
            Matrix.orthoM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, -1f, 1f);
        } else {
            aspect = h / (float)w;
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -aspect, aspect, -1f, 1f);
        }
    }

    /**
     * 绘制所有drawable
     *
     * @return 如果没有可绘制对象了，返回false
     */
    public boolean drawAll() {
        //启动GLSL程序
        rect.useProgram();
        //遍历
        Iterator<BaseDrawable> iterator = drawables.iterator();
        while (iterator.hasNext()) {
            BaseDrawable next = iterator.next();
            if (next == null) {
                iterator.remove();
                continue;
            }
            if (!next.isActive()) {
                // Released before removal so the drawable can free what it holds.
                next.release();
                iterator.remove();
                continue;
            }
            drawOne(next);
        }
        //如果没有可绘制对象了，返回false
        return !drawables.isEmpty();
    }

    private void drawOne(BaseDrawable drawable) {
        // Before a drawable's texture has loaded, its id is still 0 here.
        rect.bindData(projectionMatrix, drawable.getTextureId());
        drawable.layout(rect);
        drawable.draw();
    }

    /**
     * 构造合适的drawable加入队列
     */
    public void addGift(String giftName, Bitmap bitmap, int giftCount) {
        int giftLevel;
        giftLevel = getGiftLevel(giftCount);
        // Level 0 covers counts below 50, including zero and negative ones; these get a
        // LineGiftDrawable sized by GiftLayouts.getParticleCount.
        if (giftLevel == 0) {
            int newGiftCount = GiftLayouts.getParticleCount(giftCount);
            LineGiftDrawable layout = new LineGiftDrawable(context, newGiftCount);
            layout.setBitmap(bitmap);
            layout.setName(giftName);
            enqueueLine(layout);
        } else {
            CircleGiftDrawable layout = new CircleGiftDrawable(context, giftLevel);
            layout.setName(giftName);
            layout.setBitmap(bitmap);
            enqueueCircle(layout);
        }
    }

    /**
     * 把drawable加入队列
     */
    private void enqueueLine(LineGiftDrawable drawable) {
        drawable.setProgram(program);
        // The four values are x minimum, x maximum, y minimum, y maximum: for 1920x1080 they are
        // (-1.78, 1.78, -1, 1).
        if (viewWidth > viewHeight) {
            drawable.setBounds(-aspect, aspect, -1f, 1f);
        } else {
            drawable.setBounds(-1f, 1f, -aspect, aspect);
        }
        drawables.add(drawable);
    }

    /**
     * 把drawable加入队列
     */
    private void enqueueCircle(CircleGiftDrawable drawable) {
        drawable.setProgram(program);
        if (viewWidth > viewHeight) {
            drawable.setBounds(-aspect, aspect, -1f, 1f);
        } else {
            drawable.setBounds(-1f, 1f, -aspect, aspect);
        }
        drawables.add(drawable);
    }

    /**
     * Unlike clearGifts, this also empties the shared texture cache.
     */
    public void release() {
        clearGifts();
        program.clear();
    }

    public void clearGifts() {
        drawables.clear();
    }

    public static int getGiftLevel(int giftCount) {
        // For example, 98 gives 50, exactly 99 gives 99, 100 gives 100 and 49 gives 0.
        if (giftCount >= 50 && giftCount < 99) {
            return 50;
        } else if (giftCount == 99) {
            return 99;
        } else if (giftCount >= 100 && giftCount < 300) {
            return 100;
        } else if (giftCount >= 300 && giftCount < 520) {
            return 300;
        } else if (giftCount >= 520 && giftCount < 1314) {
            return 520;
        } else if (giftCount >= 1314 && giftCount < 3344) {
            return 1314;
        } else if (giftCount >= 3344 && giftCount < 6666) {
            return 3344;
        } else if (giftCount >= 6666 && giftCount < 9999) {
            return 6666;
        } else if (giftCount >= 9999) {
            return 9999;
        }
        return 0;
    }
}
