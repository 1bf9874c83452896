/*
 * Base for dialogs shown as a full-width panel pinned to the bottom of the screen. setBottomStyle
 * rewrites the window attributes and gravity, and subclasses may override setupBlurBackground.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.ktv.android.common.dialog.BaseDialog;

public abstract class BottomStyleDialog extends BaseDialog {

    protected int contentWidth;
    private int dialogHeight;
    protected ViewGroup contentContainer;

    public BottomStyleDialog(Context context) {
        super(context);

    }

    /**
     * The bottom animation is set only when isShowAnimationFromBottom allows it. Width always
     * equals mScreenWidth. A non-positive dialogHeight is replaced by WRAP_CONTENT and stored back
     * before it is applied as the height.
     */
    @Override
    public void setBottomStyle() {
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        if (isShowAnimationFromBottom()) {
            layoutParams.windowAnimations = animationStyle();
        }

        layoutParams.width = mScreenWidth;
        if (dialogHeight <= 0) {
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = dialogHeight;
        mWindow.setAttributes(layoutParams);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /** Puts a blurred background behind the panel; plain dialogs have none. */
    protected void setupBlurBackground() {
    }
}
