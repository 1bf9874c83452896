/*
 * Base delegate that gives subclasses a loading dialog, message and confirm dialogs, toasts, and a
 * way to post events to the fragment's UI handler. The progress dialog is static, so all delegates
 * share one. Each new delegate dismisses the one showing and puts in a dialog built on its own
 * context.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;

/**
 * 带加载框、弹窗和提示的代理基类
 */
public class LoadingDelegate extends BaseDelegate {
    /**
     * Static and shared, so showLoading and dismissLoading act on the dialog of the most recently
     * built delegate.
     */
    private static KGProgressDialog progressDialog;

    public LoadingDelegate(KtvBaseFragment fragment) {
        super(fragment);
        // Dismisses the dialog of the delegate built before this one, so it is not left showing
        // when the field is replaced.
        dismissLoading();
        progressDialog = new KGProgressDialog(getContext());
    }

    /**
     * If a dialog is already showing, it is dismissed and the method calls itself again to show it
     * with the new text. Any exception from the dialog is logged and not rethrown.
     */
    public static void showLoading(String text) {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setLoadingText(text);
                progressDialog.show();
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                showLoading(text);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /** Binds the delegate to the page's views; the page calls it once its view exists. */
    public void initView(View parent) {
    }

    public static void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Tells the page: the message goes to the page's handler. */
    public void sendEvent(int what) {
        // Nothing is sent when no fragment is attached to the delegate.
        if (fragment != null) {
            fragment.getUiHandler().sendEmptyMessage(what);
        }
    }

    /** Tells the page with a value (the message's obj). */
    public void sendEventWithData(int what, Object data) {
        if (fragment != null) {
            fragment.getUiHandler().sendMessage(obtainMessage(what, data));
        }
    }

    /**
     * Same as sendEventWithData under another name.
     */
    public void sendObjectMessage(int what, Object data) {
        sendEventWithData(what, data);
    }

    public void showMessage(String msg) {
        DialogHelper.showMessageDialog(mActivity, msg, null);
    }

    public void showDialog(String content, String positive, String negative, final DialogInterface.OnClickListener listener) {
        // The dialog title is fixed; only the negative button gets no listener.
        DialogHelper.showConfirmDialog(mActivity, "提示", content, positive, listener, negative, null);
    }

    public void showToast(String msg) {
        ToastUtils.show(getContext(), msg);
    }
}
