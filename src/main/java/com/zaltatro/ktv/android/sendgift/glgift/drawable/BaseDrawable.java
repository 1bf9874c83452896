/*
 * Base for the animations DrawQueue walks each frame: it binds getTextureId, calls layout and then
 * draw, and once isActive turns false it calls release and removes the drawable. Subclasses share
 * the texture cache and name set here.
 */
package com.zaltatro.ktv.android.sendgift.glgift.drawable;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftRect;
import com.zaltatro.ktv.android.sendgift.glgift.util.TextureCache;

/**
 * 可被DrawQueue管理的抽象Drawable
 */
public abstract class BaseDrawable {

    protected TextureCache program;
    protected String name;

    public void setProgram(TextureCache program) {
        this.program = program;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 布置
     */
    public abstract void layout(GiftRect rect);

    public abstract void draw();

    /**
     * 当前可见
     */
    public abstract boolean isActive();

    public abstract int getTextureId();

    /**
     * No-op by default; DrawQueue calls it once just before removing an inactive drawable.
     */
    public void release() {
    }
}
