/*
 * Shows an options dialog with a single delete option and forwards the user's choice to optional
 * callbacks. The constructor inflates a content view and looks up two buttons in it.
 * showDeleteDialog builds the dialog through DialogHelper and keeps it. An option click calls the
 * OptionCallback and a negative click calls the CancelCallback, each only when one is set.
 */
package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;

public class DeleteDialogHelper {
    private Activity activity;
    private Dialog dialog;
    private View contentView;
    private Button firstButton, secondButton;
    private OptionCallback optionCallback;
    private CancelCallback cancelCallback;

    public DeleteDialogHelper(Activity activity) {
        this.activity = activity;
        // The view is inflated without a parent. If the layout lacks either id, findViewById
        // returns null and that button field stays null.
        contentView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.delete_dialog_content, null);
        firstButton = (Button) contentView.findViewById(ResourceIds.ViewIds.first_button);
        secondButton = (Button) contentView.findViewById(ResourceIds.ViewIds.second_button);
    }

    public void showDeleteDialog() {
        // No title is passed, and each call replaces the stored dialog with a new one.
        dialog = DialogHelper.showOptionsDialog(activity, null, new String[]{"删除"},
                new DialogListener() {
                    @Override
                    public void onOptionClick(DialogOption option) {
                        // The callback is read at click time, so one set after showing still
                        // receives the click.
                        if (optionCallback != null) {
                            optionCallback.onOptionSelected();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        // Without a CancelCallback, a negative click does nothing here.
                        if (cancelCallback != null) {
                            cancelCallback.onCancel();
                        }
                    }
                }, new View[0]);
    }

    /**
     * Returns this so calls chain, for example new
     * DeleteDialogHelper(a).setOptionCallback(cb).showDeleteDialog().
     */
    public DeleteDialogHelper setOptionCallback(OptionCallback optionCallback){
        this.optionCallback = optionCallback ;
        return this;
    }

    public interface OptionCallback{
        void onOptionSelected();
    }

    public interface CancelCallback{
        void onCancel();
    }
}
