/*
 * Animates a fixed pattern of textured particles for one gift level, taking target coordinates
 * from GiftLayouts.getPoints at two floats per particle. Setup is lazy and driven by draw: until
 * both particles and texture are ready, each draw only runs tick, which builds particles from a
 * ParticleSource over the bounds and tries to load the texture. Once ready, each draw issues six
 * vertices per particle, advances the particles over 2 s, holds them until 5 s, then turns
 * inactive so DrawQueue removes it. setBounds must come before the first draw because
 * initParticles reads the bounds.
 */
package com.zaltatro.ktv.android.sendgift.glgift.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftRect;
import com.zaltatro.ktv.android.sendgift.glgift.util.ParticleSource;

/**
 * 绘制连击礼物动画
 */

public class CircleGiftDrawable extends BaseDrawable {

    private int dataSize;
    private Bitmap bitmap;
    private int textureId;

    private Context context;
    private float[] layoutPoints;
    private boolean active = true;
    private long startTime;

    private VertexBuffer vertices;
    private GiftParticle[] particles;
    private int particleCount = 0;
    private float startX, startY, endX, endY;

    private boolean initialized = false;
    private boolean textureLoaded = false;

    private int giftId;

    public CircleGiftDrawable(Context context, int giftId) {
        this.context = context;

        this.giftId = giftId;
        this.layoutPoints = GiftLayouts.getPoints(giftId);
        // Two floats per particle, so 20 layout floats give 10 particles.
        particleCount = layoutPoints.length/2;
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
        ParticleSource source = new ParticleSource(99, startX, startY, endX, endY);
        // Six vertices of four floats per particle, matching the 16-byte stride and particleCount
        // * 6 vertex count used when drawing; 10 particles need 240 floats.
        float[] vertices = new float[particleCount * 4 * 6];
        particles = new GiftParticle[particleCount];
        int index = 0;
        for (int i = 0; i < particleCount; i++) {
            float[] s = source.next();
            float x = s[0];
            float y = s[1];

            float h = layoutPoints[i*2];
            float v = layoutPoints[i*2+1];

            GiftParticle p = new GiftParticle(x, y, 0.1f, h, v);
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
        // The whole buffer is rebuilt and re-uploaded on each animated frame.
        this.vertices.update(vertices, 0, vertices.length);
    }

    @Override
    public void layout(GiftRect rect) {
        if (!isActive()) {
            return;
        }
        // vertices is still null until initParticles has run, so layout must stop here.
        if (!isReady()) {
            return;
        }
        // 顶点坐标
        vertices.setVertexAttribPointer(0, rect.getPositionLocation(), 2, 4 * 4);
        // 纹理坐标
        vertices.setVertexAttribPointer(2, rect.getTextureCoordLocation(), 2, 4 * 4);
    }

    public void draw() {
        if (!isActive()) {
            return;
        }
        if (!isReady()) {
            // While not ready, the call draws nothing; setup is retried on each frame until both
            // parts succeed.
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
        // The clock starts on the first ready draw, so time spent waiting for the texture does not
        // shorten the animation.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 0) {
            // At cost 500 each particle gets 0.25; from 2001 to 5000 ms it stays at 1.0; past 5000
            // the drawable ends. A cost of 0 updates nothing that frame.
            if (cost <= 2000) {
                updateParticles(2000, cost - 0);
            } else if (cost <= 5000) {
                updateParticles(2000, 2000);
            } else if (cost > 5000) {
                active = false;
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

        // A recycled bitmap is handled like a missing one and falls back on the dataSize path.
        if (bitmap == null || bitmap.isRecycled()) {
            if (dataSize > 0) {
                textureId = program.getTexture(getName(), context, dataSize);
            } else {
                // Nothing is left to load the texture from, so the drawable ends.
                active = false;
            }
        } else {
            textureId = program.getTexture(getName(), bitmap);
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
}
