/*
 * Shows the progress of a publish upload and routes the base dialog's cancel and
 * send-to-background events to a PublishResultListener. When a result arrives, it dismisses itself
 * and shows a toast chosen from the error code and message. On failure it can instead open a
 * two-button retry dialog. The wrapper listener registered in the constructor and the retry button
 * both read listener2 when the event fires, so setPublishResultListener may be called after
 * construction, and events are ignored while it is null.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;

/**
 * 发布上传对话框
 */
public class PublishUploadDialog extends UploadProgressDialog {

    /**
     * The most recent retry dialog built by showConfirmDialog; each call replaces it.
     */
    protected Dialog dialog;

    private PublishResultListener listener2;

    public PublishUploadDialog(Context context) {
        super(context);

        // The wrapper reads listener2 when the event fires rather than capturing it here, because
        // the field is still null during construction.
        super.setUploadListener(new UploadProgressDialog.UploadDialogListener() {
            @Override
            public void onCancelUpload() {
                if (listener2 != null) {
                    listener2.onCancel();
                }
            }

            @Override
            public void onSendToBackground() {
                if (listener2 != null) {
                    listener2.onBackground();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Every fresh dialog starts from a 0% label.
        setProgressText("0%");
        setHintText("发布的作品可以被喜欢它的用户设置为铃声哦");
    }

    private void showErrorToast(int errorCode, String errorMsg) {
        // The server message wins unless it is empty or the code is 4. Code 2 with a non-empty
        // message toasts that message, and code 2 with an empty one shows the busy tip. Code 4
        // ignores any message and may show network tips. Any other code with an empty message
        // shows nothing.
        if (errorCode == 4 || TextUtils.isEmpty(errorMsg)) {
            if (errorCode == 1) {
                ToastUtils.showToast(mContext, mContext.getString(ResourceIds.KtvStringResource.ktv_publish_error_tip));
            } else if (errorCode == 2) {
                ToastUtils.showToast(mContext, mContext.getString(ResourceIds.KtvStringResource.ktv_publish_busy_tip));
            } else if (errorCode == 4
                    && !EnvironmentHelper.isOfflineMode()
                    && (Looper.getMainLooper() == Looper
                    .myLooper())) {
                DimenUtils.showNetworkTips(mContext);
            }
        } else {
            ToastUtils.showToast(mContext,
                    errorMsg);
        }
    }

    /**
     * 显示提示重试对话框
     */
    private void showRetryPrompt() {
        String message = mContext.getString(ResourceIds.KtvStringResource.ktv_publish_retry_message);
        showConfirmDialog(message);
    }

    protected void showConfirmDialog(String message) {
        // The retry button calls onRetry and reports KTV_PUBLISH_RETRY only when a listener is
        // set. Both buttons dismiss the dialog whether or not a listener exists.
        dialog = DialogHelper.createTwoButtonDialog(mContext,
                message, mContext.getString(ResourceIds.KtvStringResource.ktv_retry),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener2 != null) {
                            listener2.onRetry();

                            ApmReporter2.getInstance().reportState(ApmDataEnum.KTV_PUBLISH_RETRY, true);
                        }
                        dialog.dismiss();
                    }
                }, mContext.getString(ResourceIds.KtvStringResource.ktv_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onCancelClicked is inherited from the base dialog, so cancelling here
                        // goes through the same path as the base dialog's own cancel.
                        onCancelClicked();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void showPublishFailure() {
        showRetryPrompt();
    }

    /**
     * The toast is shown even if dismissing throws, because the exception is only logged.
     */
    public void onPublishResult(int errorCode, String errorMsg) {
        try {
            dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }


        showErrorToast(errorCode, errorMsg);
    }


    @Override
    public void dismiss() {
        try {
            // Exceptions from the base dismiss are logged and swallowed, so callers never see a
            // failure from closing the dialog.
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /** Moves the bar to percent (0 to 100) over duration ms. */
    public void setProgress(int percent, int duration) {
        setProgressClamped(percent, duration);
    }

    /** Back to 0% for a new upload. */
    public void reset() {
        resetProgress();
    }

    public void setPublishResultListener(PublishResultListener listener2) {
        this.listener2 = listener2;
    }

    /**
     * Receives the user's choices from the upload dialog and the retry prompt. onCancel and
     * onBackground come from the base dialog's buttons, and onRetry comes from the retry dialog.
     */
    public interface PublishResultListener {
        void onCancel();

        void onRetry();

        void onBackground();
    }

}
