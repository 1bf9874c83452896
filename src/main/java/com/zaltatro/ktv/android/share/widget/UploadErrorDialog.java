/*
 * Extends the upload progress dialog with failure handling. onUploadFailed first closes the
 * progress dialog, then picks a reaction from the error code: a toast, an offline hint, or a
 * dialog asking whether to upload on the current network. Taps in these dialogs, and the inherited
 * background and cancel actions, end in UploadErrorListener, whose onConfirm means retry and is
 * logged as a retry event.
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
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

public class UploadErrorDialog extends UploadProgressDialog {

  protected Dialog errorDialog;
  private UploadErrorListener errorListener;

  public UploadErrorDialog(Context mContext) {
    super(mContext);
    // Uses super.setUploadListener to map the parent's actions: background upload becomes onCancel
    // and cancelling becomes onSkip. A later setUploadListener call replaces this mapping.
    super.setUploadListener(new UploadDialogListener() {
      @Override
      public void onSendToBackground() {
        if (errorListener != null) {
          errorListener.onCancel();
        }
      }

      @Override
      public void onCancelUpload() {
        if (errorListener != null) {
          errorListener.onSkip();
        }
      }
    });
  }

  @Override
  protected void initViews() {
    setProgressText("0%");
    setHintText("别上传违规作品哦，运营妹纸都会认真审核哒");
  }

  private void handleUploadError(int code, String msg) {
    // A non-empty message wins for every code except 4. Otherwise, codes 1 and 2 show fixed texts,
    // code 4 checks the network, and any other code shows nothing, e.g. code 3 with an empty
    // message.
    if (code != 4 && !TextUtils.isEmpty(msg)) {
      ToastUtils.showToast(mContext, msg);
    } else {
      if (code == 1) {
        ToastUtils.showToast(mContext, mContext.getString(R.string.ktv_server_error));
      } else if (code == 2) {
        ToastUtils.showToast(mContext, mContext.getString(R.string.ktv_err_out_of_time));
      } else if (code == 4) {
        // Offline, the hint is shown only on the main thread; online, the confirm dialog is shown
        // if the network needs confirming.
        if (!EnvironmentHelper.isOnlineMode()) {
          if (Looper.getMainLooper() == Looper.myLooper()) {
            DisplayUtils.showOfflineHint(mContext);
          }
        } else {
          if (DisplayUtils.needsNetworkConfirm(mContext)) {
            showUploadConfirmDialog();
          }
        }
      }
    }
  }

  private void showUploadConfirmDialog() {
    ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
        new ConfirmDialog.ClickListener() {
          @Override
          public void onCancel(Dialog dialog) {
            dialog.dismiss();
          }

          @Override
          public void onConfirm(Dialog dialog) {
            dialog.dismiss();
            // Confirming turns the network prompt setting off before the retry.
            SettingsManager.getInstance().setNetworkPromptEnabled(false);
            // The retry event is recorded only when a listener takes the retry.
            if (errorListener != null) {
              errorListener.onConfirm();
              ApmReporter2.getInstance().record(ApmDataEnum.KTV_UPLOAD_RETRY, true);
            }
          }
        });
    confirmDialog.setConfirmText("上传");
    confirmDialog.show();
  }

  private void showRetryDialog() {
    showConfirmDialog(mContext.getString(R.string.ktv_upload_failed));
  }

  protected void showConfirmDialog(String message) {
    // The dialog is kept in errorDialog. Cancel goes through onCancelClicked, so the mapping in
    // the constructor calls onSkip and the progress dialog is dismissed as well.
    errorDialog = KtvDialogs.showDialog(mContext, message, mContext.getString(R.string.dl_retry),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (errorListener != null) {
              errorListener.onConfirm();
              ApmReporter2.getInstance().record(ApmDataEnum.KTV_UPLOAD_RETRY, true);
            }
            dialog.dismiss();
          }
        }, mContext.getString(R.string.ktv_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onCancelClicked();
            dialog.dismiss();
          }
        });
  }

  public void showDefaultErrorDialog() {
    showRetryDialog();
  }

  public void onUploadFailed(int type, String msg) {
    try {
      // Closes the progress dialog before any toast or dialog from handleUploadError is shown.
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
    handleUploadError(type, msg);
  }

  @Override
  public void dismiss() {
    // Exceptions from super.dismiss are printed and swallowed, so callers such as onUploadFailed
    // and onCancelClicked never see them.
    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setErrorListener(UploadErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public interface UploadErrorListener {
    void onConfirm();

    void onCancel();

    void onSkip();
  }

}
