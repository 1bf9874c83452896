/*
 * Shows a delete confirmation as a one-option dialog through ConfirmDialogHelper and forwards the
 * user's choice to optional callbacks. The option click runs the delete callback and the negative
 * click runs the cancel callback. A null callback makes that click do nothing here.
 * setDeleteCallback returns this so it can be chained before show().
 */
package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialogHelper;

/**
 * 删除弹框
 */
public class OpusDeleteDialog {

    private Activity activity;
    private View contentView;
    private Button firstButton;
    private Button secondButton;
    /**
     * Holds the dialog returned by the latest show(); each call replaces it.
     */
    private Dialog dialog;
    private DeleteCallback deleteCallback;
    private CancelCallback negativeCallback;

    public OpusDeleteDialog(Activity activity) {
        this.activity = activity;
        this.contentView = activity.getLayoutInflater().inflate(KtvResources.LayoutRes.delete_dialog_layout, null);
        this.firstButton = (Button) this.contentView.findViewById(KtvResources.IdRes.first_button);
        this.secondButton = (Button) this.contentView.findViewById(KtvResources.IdRes.second_button);
    }

    public interface DeleteCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

    public void show() {
        // The title is null and only one option is passed, so any option click is treated as the
        // delete choice, whichever option object arrives.
        dialog = ConfirmDialogHelper.showOptionDialog(activity, null, new String[]{"删除"}, new OnDialogClickListener() {
            @Override
            public void onOptionClick(DialogOption option) {
                if (deleteCallback != null) {
                    deleteCallback.onConfirm();
                }
            }

            @Override
            public void onNegativeClick() {
                if (negativeCallback != null) {
                    negativeCallback.onCancel();
                }
            }
        });
    }

    /**
     * The field is read when the click happens, so a callback set after show() still runs if it is
     * set before the user clicks.
     */
    public OpusDeleteDialog setDeleteCallback(DeleteCallback callback) {
        this.deleteCallback = callback;
        return this;
    }
}
