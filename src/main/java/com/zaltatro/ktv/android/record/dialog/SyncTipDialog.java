/*
 * Wraps one AlertDialog created up front with a single positive button that calls whichever
 * listener the latest showWithListener passed in. The dialog ignores back and outside taps, so
 * only its button or dismiss() closes it. setContent can change the text while it is shown.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Tip of the sync-sing page (connection lost, device left); its one button confirms.
 */
public class SyncTipDialog {

    private final AlertDialog dialog;
    private OnConfirmListener listener;

    public SyncTipDialog(Context context, String title, String content) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setContent(title, content);
    }

    public void setContent(String title, String content) {
        // An empty title shows no title, and an empty message falls back to the default
        // exited-chorus text.
        dialog.setTitle(TextUtils.isEmpty(title) ? null : title);
        dialog.setMessage(TextUtils.isEmpty(content) ? "已退出合唱模式" : content);
    }

    public void showWithListener(OnConfirmListener listener) {
        this.listener = listener;
        // Calling again while the dialog is shown only swaps the listener, without showing it a
        // second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
