/*
 * Base for dialogs pinned to the bottom edge of the screen: setBottomStyle reshapes the inherited
 * window to full screen width with bottom gravity. It uses the stored height or wrap-content, and
 * applies the subclass's slide animation only when the subclass asks for one.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

/**
 * 底部动画展开的自定义dialog
 *
 */
public abstract class BottomStyleDialog extends KtvBaseDialog {
    protected int styleFlag;
    protected ViewGroup parentView;
    //dialog高度
    private int dialogHeight;

    public BottomStyleDialog(Context context) {
        super(context);
    }

    @Override
    public void setBottomStyle() {
        WindowManager.LayoutParams params = mWindow.getAttributes();
        if (isShowAnimationFromBottom()) {
            params.windowAnimations = animationStyle();
        }
        params.width = mScreenWidth;
        // A height of zero or less counts as unset and is replaced by wrap-content, which the
        // field then keeps.
        if(dialogHeight <= 0){
            dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.height = dialogHeight;
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    /** Puts a blurred background behind the panel; plain dialogs have none. */
    protected void setupBlurBackground() {
    }
}
