/*
 * Base delegate for fragments that need a loading dialog, alerts and toasts. The loading dialog is
 * one static instance shared by all delegates. Each construction dismisses any dialog that is
 * showing and replaces it with one tied to the new delegate's context, and the static show and
 * dismiss methods act on the most recent one.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

/**
 * 处理LoadingView和toast
 *
 */
public class ProgressDelegate extends BaseDelegate
{
    //loading
    private static KGProgressDialog progressDialog;

    public ProgressDelegate(KtvBaseFragment fragment) {
        super(fragment);
        dismissProgress();
        progressDialog = new KGProgressDialog(getContext());
    }

    /** Binds the delegate to the page's views; the page calls it once its view exists. */
    public void initView(View contentView) {
    }

    public static void showProgress(String msg){
        try {
            // If the dialog is already showing, it is dismissed and the call repeats, which then
            // takes the first branch and shows the dialog with the new text.
            if(progressDialog !=null &&  !progressDialog.isShowing()) {
                progressDialog.setLoadingText(msg);
                progressDialog.show();
            }else if(progressDialog !=null &&  progressDialog.isShowing()){
                progressDialog.dismiss();
                showProgress(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dismissProgress(){
        if(progressDialog !=null &&  progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void showAlert(String msg) {
        KtvDialogs.showAlert(activity, msg, null);
    }


    public void showConfirmDialog(String msg, String btnText1,
                                       String btnText2, DialogInterface.OnClickListener btnListener1){
        // Only the first button gets a listener; the second is passed none.
        KtvDialogs.showConfirm(activity, "提示",
                msg, btnText1,
                btnListener1, btnText2, null);
    }

    public void showToast(String msg) {
        ToastUtils.show(getContext(), msg);
    }

}
