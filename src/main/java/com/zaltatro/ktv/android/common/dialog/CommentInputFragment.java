/*
 * Hosts a CommentInputDialog in a fragment, holding the input settings and building a fresh dialog
 * from them in onCreateDialog. Most setters only store a value for the next dialog; setMaxLength,
 * setSongHelperMode and setContent also update a dialog that already exists. Every dismiss and
 * cancel path shown here hides the keyboard first. onDestroyView drops the dialog reference, and
 * onDestroy drops the callback.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.callback.CommentInputCallback;
import com.zaltatro.ktv.delegate.AbsCommentFragment;

public class CommentInputFragment extends AbsCommentFragment {

    protected Activity activity;
    protected CommentInputCallback commentCallback;
    protected String hint;
    protected CharSequence initialText;
    protected boolean multiLine = true;
    protected boolean useSkin = true;
    /**
     * 0 means no length cap.
     */
    protected int maxLength = 0;
    /**
     * A value below zero keeps the theme's dim. 0 also selects the no-dim theme, and any value of
     * 0 or more is applied to the window.
     */
    protected float dimAmount = -1;
    protected CommentInputDialog dialog;

    private int songHelperMode;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (dialog != null) {
            dialog.setMaxLength(maxLength);
        }
    }

    public static CommentInputFragment newInstance(Activity activity, CommentInputCallback callback) {
        CommentInputFragment f = new CommentInputFragment();
        // The activity and callback are set on the instance directly, not through fragment
        // arguments.
        f.activity = activity;
        f.commentCallback = callback;
        return f;
    }

    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no dim, the no-dim theme is used and useSkin is not consulted, because that
        // constructor always inflates with skin.
        if (dimAmount == 0) {
            dialog = new CommentInputDialog(activity, commentCallback, BaseDialog2.THEME_NO_DIM);
        } else {
            dialog = new CommentInputDialog(activity, commentCallback, useSkin);
        }
        dialog.setHint(hint);
        dialog.setSongHelperMode(songHelperMode);
        // Initial text goes in with the cursor at its end; for example, "hello" puts the cursor at
        // 5.
        if (!TextUtils.isEmpty(initialText)) {
            dialog.setText(initialText);
            dialog.inputView.setSelection(initialText.length());
        }
        dialog.setMultiLine(multiLine);
        if (dimAmount >= 0) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
        if (maxLength > 0) {
            dialog.setMaxLength(maxLength);
        }
        return dialog;
    }

    public void show(FragmentManager fm) {
        showDialog(fm);
    }

    public void showDialog(FragmentManager fm) {
        try {
            // Failures from show, such as committing after the state is saved, are logged instead
            // of thrown.
            this.show(fm, "dialog");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the dialog still exists, before the fragment dismisses it.
        if (dialog != null) {
            dialog.hideKeyboard();
        }
        super.dismiss();
    }

    /**
     * 设置背景
     *
     * @param dimAmount : 0是全透明
     */
    public void setDimAmount2(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setSongHelperMode(int mode) {
        songHelperMode = mode;
        // A mode of 0 or less is stored but not pushed to an open dialog.
        if (dialog != null && mode > 0) {
            dialog.setSongHelperMode(mode);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Any exception, including one from hiding the keyboard, is swallowed without logging.
        try {
            if (dialog != null) {
                dialog.hideKeyboard();
            }

            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog.hideKeyboard();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog.hideKeyboard();
        }
        super.onDismiss(dialog);
    }

    /**
     * 设置hint
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * 设置初始内容
     */
    public void setInitialText(CharSequence text) {
        this.initialText = text;
    }

    /**
     * 获取已输入内容
     */
    public CharSequence getText() {
        // Empty or missing input gives null rather than an empty string.
        if (dialog != null && dialog.inputView != null && !TextUtils.isEmpty(dialog.inputView.getText())) {
            return dialog.inputView.getText();
        }
        return null;
    }

    /**
     * 设置输入内容
     */
    public void setText(String content) {
        // Without a live dialog the text is dropped; setContent stores it for the next dialog
        // instead.
        if (dialog == null) {
            return;
        }
        dialog.setText(content);
    }

    /** Whether the input closes after a send; the live chat keeps it open. */
    protected boolean autoDismiss = true;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public CharSequence getContent() {
        return getText();
    }

    /** The text the input starts with (also put into a dialog that is open). */
    public void setContent(CharSequence content) {
        setInitialText(content);
        // Null content clears the stored initial text but leaves an open dialog's text as it is.
        if (dialog != null && content != null) {
            dialog.setText(content);
        }
    }

    public void setInputText(String content) {
        setText(content);
    }

    public void setDimAmount(float dimAmount) {
        setDimAmount2(dimAmount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the setters stop writing into a dialog whose views are gone.
        dialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is dropped on destruction, so a dialog created afterwards would receive
        // null.
        commentCallback = null;
    }
}
