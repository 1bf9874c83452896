/*
 * Keeps a concurrent queue of gift effects and draws them all with one shared program under an
 * orthographic projection. init must run on the GL thread before drawEffects. setViewport rebuilds
 * the projection whenever the surface size changes. Each drawEffects pass draws running effects,
 * drops finished ones and reports whether any remain.
 */
package com.zaltatro.ktv.android.sendgift.glgift.scene;

import android.content.Context;
import android.opengl.Matrix;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftProgram;
import com.zaltatro.ktv.android.sendgift.glgift.util.ShaderCache;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GiftScene {

    private GiftProgram program;
    private Context context;

    private int width;
    private int height;

    private float ratio;

    private final float[] projectionMatrix = new float[16];
    /**
     * The iterator of this queue is weakly consistent, so changes made during a drawing pass do
     * not throw.
     */
    private ConcurrentLinkedQueue<GiftEffect> effects;


    private ShaderCache shaderCache;

    public GiftScene(Context context) {
        this.effects = new ConcurrentLinkedQueue<>();
        this.context = context;

        this.shaderCache = new ShaderCache();
    }

    public void init() {
        program = new GiftProgram(context);
    }

    public void setViewport(int width, int height) {
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }
        this.width = width;
        this.height = height;

        // The shorter side maps to -1..1. For a 1080x1920 surface, the ratio is 1920/1080 ≈ 1.78,
        // so x spans -1..1 and y spans -1.78..1.78.
        if (width > height) {
            ratio = (float)width/height;
            Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, -1f, 1f);
        } else {
            ratio = (float)height/width;
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -ratio, ratio, -1f, 1f);
        }
    }

    public boolean drawEffects() {
        program.use();

        Iterator<GiftEffect> iterator = effects.iterator();
        while (iterator.hasNext()) {
            GiftEffect e = iterator.next();
            if (e == null) {
                iterator.remove();
            } else if (!e.isRunning()) {
                // onRemoved is called in the same step that removes the effect, so it runs once
                // for each finished effect.
                e.onRemoved();
                iterator.remove();
            }  else {
                drawEffect(e);
            }
        }
        return !effects.isEmpty();
    }

    private void drawEffect(GiftEffect effect) {
        // The matrix and texture are bound before setup, so the effect sets its own attributes on
        // an already prepared program.
        program.bind(projectionMatrix, effect.getTextureId());

        effect.setup(program);

        effect.draw();
    }
}
