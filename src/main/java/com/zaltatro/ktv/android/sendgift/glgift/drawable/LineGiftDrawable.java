/*
 * Animates a gift whose count falls below the lowest level, with one textured particle per unit of
 * the given count and a size from chooseRadius. Above ten particles it uses BACKGROUND_LAYOUT,
 * fixed particles placed across the bounds that end after 3 s; at ten or fewer it uses
 * LINE_LAYOUT, where each particle gets the bottom centre and a source point as its two coordinate
 * pairs and update is given a fraction rising from 0 to 1 over 1 s, held until 4 s. As in
 * CircleGiftDrawable, draw lazily runs tick until particles and texture are ready, and setBounds
 * must come before the first draw.
 */
package com.zaltatro.ktv.android.sendgift.glgift.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftRect;
import com.zaltatro.ktv.android.sendgift.glgift.util.ParticleSource;

/**
 * 绘制非连击礼物动画
 */

public class LineGiftDrawable extends BaseDrawable {

    private int dataSize;
    private Bitmap bitmap;
    private int textureId;

    private Context context;
    private boolean active = true;
    private long startTime;

    private VertexBuffer vertices;
    private GiftParticle[] particles;
    private int particleCount = 0;
    private float startX, startY, endX, endY;

    private boolean initialized = false;
    private boolean textureLoaded = false;

    private int layoutMode = BACKGROUND_LAYOUT;

    private float radius = 0.2f;

    public LineGiftDrawable(Context context, int giftCount) {
        this.context = context;
        //粒子数量
        this.particleCount = giftCount;

        // Exactly ten particles still takes LINE_LAYOUT.
        if (giftCount > 10) {
            layoutMode = BACKGROUND_LAYOUT;
        } else {
            layoutMode = LINE_LAYOUT;
        }

        //决定小圆点大小
        chooseRadius(giftCount);
    }

    /**
     * 决定小圆点大小
     */
    private void chooseRadius(int num) {
        // 1 to 10 gives 0.25, 11 to 20 gives 0.2, 21 to 49 gives 0.15, 50 and up gives 0.1; zero
        // or negative counts keep the 0.2 default.
        if (0 < num && num <= 10) {
            this.radius = 0.25f;
        } else if (num > 10 && num <= 20) {
            this.radius = 0.2f;
        } else if (num > 20 && num < 50) {
            this.radius = 0.15f;
        } else if (num >= 50) {
            this.radius = 0.1f;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBounds(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * 初始化粒子数据
     */
    private void initParticles() {
        int count = this.particleCount;
        ParticleSource source;
        // With DrawQueue's bounds, startX and startY are the x range and endX and endY the y
        // range. r is three quarters of the width, so the y range shrinks to the top r units: in
        // portrait with aspect 1.78, r is 1.5 and y runs from 0.28 to 1.78.
        if (count <= 10) {
            float newEndY = endY;
            float r = (startY - startX) * 3 / 4;
            float newStartY = newEndY - r;
            source = new ParticleSource(particleCount, startX, startY, newStartY, newEndY);
        } else {
            source = new ParticleSource(particleCount, startX, startY, endX, endY);
        }
        // Six vertices of four floats per particle, matching the stride and vertex count used in
        // layout and draw.
        float[] vertices = new float[particleCount * 4 * 6];
        particles = new GiftParticle[particleCount];
        int index = 0;
        for (int i = 0; i < particleCount; i++) {
            GiftParticle p = createParticle(source.next());
            //保存下来以便后续更新
            particles[i] = p;
            //填充数组以便绘制
            System.arraycopy(p.vertices, 0, vertices, index, p.vertices.length);
            index += p.vertices.length;
        }
        this.vertices = new VertexBuffer(vertices);
        initialized = true;
    }

    /**
     * 创建某个位置的粒子
     *
     * @param p 粒子的坐标
     */
    private GiftParticle createParticle(float[] p) {
        GiftParticle particle;
        if (layoutMode == BACKGROUND_LAYOUT) {
            float px = p[0];
            float py = p[1];
            particle = new GiftParticle(px, py, radius);
        } else {
            // endX holds the lower y bound set by DrawQueue, so (0, endX) is the bottom centre of
            // the view in either orientation.
            float rlpy = endX;
            float px = p[0];
            float py = p[1];
            particle = new GiftParticle(0, rlpy, radius, px, py);
        }
        return particle;
    }

    /**
     * 更新粒子数据
     */
    private void uploadVertices() {
        float[] vertices = new float[particleCount * 4 * 6];
        int index = 0;
        for (int i = 0; i < particleCount; i++) {
            GiftParticle p = particles[i];
            //填充数组以便绘制
            System.arraycopy(p.vertices, 0, vertices, index, p.vertices.length);
            index += p.vertices.length;
        }
        // The full buffer is re-uploaded on each animated frame.
        this.vertices.update(vertices, 0, vertices.length);
    }

    @Override
    public void layout(GiftRect rect) {
        if (!isActive()) {
            return;
        }
        // vertices is null until initParticles runs, so nothing can be bound before that.
        if (!isReady()) {
            return;
        }
        // 顶点坐标
        vertices.setVertexAttribPointer(0, rect.getPositionLocation(), 2, 4 * 4);
        // 纹理坐标
        vertices.setVertexAttribPointer(2, rect.getTextureCoordLocation(), 2, 4 * 4);
    }

    @Override
    public void draw() {
        if (!isActive()) {
            return;
        }
        if (!isReady()) {
            // Nothing is drawn on frames spent in setup; tick is retried each frame.
            tick();
            return;
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, particleCount * 6);
        updateAnimation();
    }

    /**
     * 更新动画帧
     */
    private void updateAnimation() {
        // Timing starts on the first ready draw, after the texture has loaded.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long cost = System.currentTimeMillis() - startTime;
        if (layoutMode == BACKGROUND_LAYOUT) {
            // Background particles are never updated, so their vertices keep their initial
            // positions until 3 s pass.
            if (cost > 3000) {
                active = false;
            }
        } else if (layoutMode == LINE_LAYOUT) {
            if (cost > 0) {
                // At cost 250 each particle gets 0.25; from 1001 to 4000 ms it stays at 1.0; past
                // 4000 the drawable ends.
                if (cost <= 1000) {
                    updateParticles(1000, cost - 0);
                } else if (cost <= 4000) {
                    updateParticles(1000, 1000);
                } else if (cost > 4000) {
                    active = false;
                }
            }
        }
    }

    private void updateParticles(long total, long cost) {
        for (int i = 0; i < particleCount; i++) {
            GiftParticle p = particles[i];
            p.update(cost * 1.0f / total);
        }
        uploadVertices();
    }

    private void loadTexture() {
        if (program == null) {
            return;
        }

        // A recycled bitmap is not caught here; it is checked after getTexture below.
        if (bitmap == null) {
            if (dataSize > 0) {
                textureId = program.getTexture(getName(), context, dataSize);
            } else {
                // Nothing is left to load the texture from, so the drawable ends.
                active = false;
            }
        } else {
            textureId = program.getTexture(getName(), bitmap);
            // A bitmap recycled before its upload can't load it either, unless it is cached.
            if (textureId == 0 && bitmap.isRecycled()) {
                active = false;
            }
        }
        // Only a positive id counts as loaded; otherwise loading is retried on the next draw, unless
        // the drawable ended above.
        textureLoaded = textureId > 0;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return initialized && textureLoaded;
    }

    public int getTextureId() {
        return textureId;
    }

    private void tick() {
        if (!initialized) {
            initParticles();
        }
        if (!textureLoaded) {
            loadTexture();
        }
    }

    /**
     * Chosen in the constructor from the particle count and read by createParticle and
     * updateAnimation.
     */
    public static final int LINE_LAYOUT = 1;     //线性
    public static final int BACKGROUND_LAYOUT = 0;   //连续跳动
}
