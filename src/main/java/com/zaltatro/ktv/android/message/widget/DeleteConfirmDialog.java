/*
 * Shows a delete confirmation built by KtvDialogs.showOptionDialog with a single delete option. A
 * click on that option calls the OnDeleteListener and the negative click calls the
 * OnCancelListener, each only when one has been set. A caller builds the object, sets a listener
 * through the chained setter, then calls show.
 */
package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OptionDialogListener;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

public class DeleteConfirmDialog {
    private Activity activity;
    private View view;
    private Button firstButton;
    private Button secondButton;
    private Dialog dialog;
    private OnDeleteListener deleteListener;
    private OnCancelListener cancelListener;

    /**
     * Inflates the layout once at construction and looks up two buttons in it; the activity is
     * kept because show needs it to build the dialog.
     */
    public DeleteConfirmDialog(Activity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(R.layout.lz, null);
        firstButton = (Button) view.findViewById(1930234152);
        secondButton = (Button) view.findViewById(1930232353);
    }

    public void show() {
        // Each call builds a new dialog and overwrites the stored reference; the option array
        // holds exactly one entry, so any option click means delete, and the empty View array
        // passes no extra views.
        dialog = KtvDialogs.showOptionDialog(activity, null, new String[]{"删除"}, new OptionDialogListener() {
            @Override
            public void onOptionClick(DialogOption item) {
                // Without a listener a delete click does nothing here.
                if (deleteListener != null) {
                    deleteListener.onDelete();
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
     * Returns this so set-up and display chain, e.g. new
     * DeleteConfirmDialog(activity).setOnDeleteListener(l).show().
     */
    public DeleteConfirmDialog setOnDeleteListener(
            OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnCancelListener {
        public void onCancel();
    }

}
