/*
 * Base type for one gift animation. While isRunning is true, the scene binds its texture, then
 * calls setup and draw. onRemoved runs once when it stops.
 */
package com.zaltatro.ktv.android.sendgift.glgift.scene;

import com.zaltatro.ktv.android.sendgift.glgift.program.GiftProgram;

public abstract class GiftEffect {

    public abstract void draw();

    public abstract void setup(GiftProgram program);

    public abstract int getTextureId();

    public abstract boolean isRunning();

    public void onRemoved() {

    }

}
