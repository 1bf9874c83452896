/*
 * Gives a fragment's screen one reusable progress dialog, plus shortcuts for message dialogs,
 * confirm dialogs and toasts. The progress dialog is created once in the constructor and reused,
 * and showProgress and dismissProgress act on it only while it is set.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.DialogInterface;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

public class GiftDialogDelegate extends KtvBaseDelegate {

    /**
     * The progress dialog of this delegate's screen; showProgress and dismissProgress act on it.
     */
    private KGProgressDialog progressDialog;

    public GiftDialogDelegate(KtvBaseFragment activity) {
        super(activity);
        dismissProgress();
        progressDialog = new KGProgressDialog(getActivity());
    }

    /**
     * If the dialog is already showing, it is dismissed and the method calls itself once. That
     * call takes the first branch and shows the dialog again with the new text. Exceptions from
     * the dialog are logged, not thrown.
     */
    public void showProgress(String msg) {
        try {
            if (progressDialog != null&&!progressDialog.isShowing()) {
                progressDialog.setLoadingText(msg);
                progressDialog.show();
            }else if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
                showProgress(msg);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlert(String message) {
        KtvDialogs.showMessageDialog(fragment, message, null);
    }

    public void showConfirm(String message, String okButtonText, String cancelButtonText,
                            DialogInterface.OnClickListener listener) {
        // The title is fixed. Only the OK button reports to listener; the cancel button is given a
        // null listener.
        KtvDialogs.showConfirmDialog(fragment, "提示", message,
                okButtonText, listener, cancelButtonText, null);
    }

    public void showToast(String message) {
        ToastUtils.show(getActivity(), message);
    }

}
