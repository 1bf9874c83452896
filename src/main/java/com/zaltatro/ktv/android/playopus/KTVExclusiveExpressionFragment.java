/*
 * Shows an ExpressionDialog for an expression item in place of the parent's comment input dialog,
 * and applies the parent's default text, listeners, dim amount and length limit to it. newInstance
 * records the creating activity and a key made of that activity's component name and the current
 * trace info. The key is saved with the instance state and restored when the fragment is
 * recreated. If building the dialog fails, the failure is reported with this key and the parent's
 * dialog is returned instead.
 */
package com.zaltatro.ktv.android.playopus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.crash.CrashReporter;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.playopus.view.ExpressionDialog;
import com.zaltatro.ktv.model.ExpressionItem;

public class KTVExclusiveExpressionFragment extends CommentInputFragment {

    /**
     * Holds the context of the newInstance call that created this fragment, kept across
     * recreation through the saved state.
     */
    private String crashKey = "";

    public static KTVExclusiveExpressionFragment newInstance(Activity activity, ExpressionItem expressionItem) {
        KTVExclusiveExpressionFragment fragment = new KTVExclusiveExpressionFragment();
        fragment.activity = activity;
        fragment.expressionItem = expressionItem;
        String activityName = "";
        // With a null activity, the first part of the key stays empty.
        if (activity != null) {
            activityName = activityName + activity.getComponentName();
        }
        fragment.crashKey = activityName + "|" + LogUtils.getTraceInfo();

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("crashKey", crashKey);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // The activity field is set only by newInstance, so on a recreated instance it is
            // empty and the host activity is used instead.
            if (activity == null) {
                activity = getActivity();
            }
            // Reads the key from saved state only when the field is empty, as on a recreated
            // instance, so a key set by newInstance is kept.
            if (savedInstanceState != null && TextUtils.isEmpty(crashKey)) {
                crashKey = savedInstanceState.getString("crashKey", "");
            }

            inputDialog = new ExpressionDialog(activity, expressionItem, dialogType);
            inputDialog.setInputListener(inputListener);
            if (!TextUtils.isEmpty(defaultText)) {
                inputDialog.setText(defaultText);
                // Places the cursor after the prefilled text.
                inputDialog.editText.setSelection(defaultText.length());
            }

            inputDialog.setDialogCallback(dialogCallback);

            // A negative dimAmount leaves the window's default dim; zero or more overrides it.
            if (dimAmount >= 0) {
                inputDialog.getWindow().setDimAmount(dimAmount);
            }
            if (maxLength > 0) {
                inputDialog.setMaxLength(maxLength);
            }
            return inputDialog;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e, crashKey, true);
        }
        return super.onCreateDialog(savedInstanceState);
    }
}
