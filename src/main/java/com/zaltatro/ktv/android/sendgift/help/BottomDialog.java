/*
 * Base for dialogs that sit at the bottom of the screen. setBottomStyle sets the window to full
 * screen width and to a height that is wrap content unless a positive height is set. It uses the
 * window, screen width and animation hooks of BaseDialog2. Subclasses supply only the content
 * view.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

/**
 * 作用：UI底部弹出框
 */
public abstract class BottomDialog extends BaseDialog2 {

    protected int animStyle;
    protected ViewGroup contentContainer;
    private int height;

    public BottomDialog(Context context) {
        super(context);
    }

    @Override
    protected abstract View getContentView(LayoutInflater inflater);

    /**
     * The optional animation is set on the same params object before setAttributes, so one call
     * applies width, height and animation together.
     */
    @Override
    public void setBottomStyle() {
        WindowManager.LayoutParams params = mWindow.getAttributes();
        if (isShowAnimationFromBottom()) params.windowAnimations = animationStyle(); // 如果设置弹窗的弹出动画
        params.width = mScreenWidth;
        // A height of zero or less falls back to WRAP_CONTENT and is stored in the field, so later
        // calls reuse it.
        if (height <= 0) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.height = height;
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.BOTTOM);
    }
}
