/*
 * Builds a delete prompt around the shared option dialog from KtvDialogs. Tapping the single
 * option calls the delete listener's onConfirm, and the negative action calls the cancel
 * listener's onCancel. Callers set the listener before or after calling show().
 */
package com.zaltatro.ktv.android.message.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogClickListener;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

public class MessageDeleteDialog {

    private Activity activity;
    private Dialog dialog;
    private View rootView;
    private Button firstButton;
    private Button secondButton;
    private DeleteListener deleteListener;
    private CancelListener cancelListener;

    /**
     * Inflates message_delete_dialog with no parent and finds the two buttons by id. The activity
     * is kept because show() needs it.
     */
    public MessageDeleteDialog(Activity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.message_delete_dialog, null);
        firstButton = (Button) rootView.findViewById(ResourceIds.ViewIds.dialog_first_button);
        secondButton = (Button) rootView.findViewById(ResourceIds.ViewIds.dialog_second_button);

    }

    /**
     * Each call opens a new option dialog and overwrites the stored reference. The listener fields
     * are read only at click time, so a listener set after show() is still used.
     */
    public void show() {
        dialog = KtvDialogs.showOptionDialog(activity, null, new String[]{"删除"}, new OnDialogClickListener() {
            @Override
            public void onOptionClick(DialogOption option) {
                if (deleteListener != null) {
                    deleteListener.onConfirm();
                }
            }

            @Override
            public void onNegativeClick() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        }, new View[0]);
    }

    /**
     * Returns this so calls can be chained, for example new
     * MessageDeleteDialog(activity).setDeleteListener(l).show().
     */
    public MessageDeleteDialog setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public interface DeleteListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
