/*
 * Starts a share to one channel, chosen by an integer code, as soon as the helper is initialised.
 * dispatchShareType maps the code to a channel method. Each channel method checks that the client
 * app is present and shows a message if it is not; otherwise it runs the optional pre-share
 * callback and hands the share to the entry helper. WeChat shares close the panel at once. The
 * other three keep it open and pass modelListener, which closes the panel with a delay and
 * forwards the outcome to the listener given by setShareListener.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;

public class ShareChannelDialog extends BaseShareHelper {
  /**
   * Channel code from the constructor: 2 and 3 go to WeChat, 4, 5 and 6 go to the methods
   * dispatchShareType names, and any other value only dismisses the panel.
   */
  private int shareType;
  /**
   * Receives the results relayed by modelListener; if it stays null, those results only close the
   * panel.
   */
  private ShareListener shareListener2;
  private KTVWXEventHandler.Callback wxListener;
  /**
   * Runs just before a share is handed to the entry helper, never when the client check fails.
   */
  private PreShareCallback preShareCallback;

  public ShareChannelDialog(Activity activity, int shareType) {
    super(activity);
    this.shareType = shareType;
  }

  public void setShareListener(ShareListener shareListener) {
    this.shareListener2 = shareListener;
  }

  public void setWxCallback(KTVWXEventHandler.Callback wxListener) {
    this.wxListener = wxListener;
  }

  @Override
  protected PlaylistDialog createPlaylistDialog() {
    return null;
  }

  @Override
  public void onInit(Bundle bundle) {
    super.onInit(bundle);
    // The share starts as soon as the helper is initialised, so setShareListener, setWxCallback
    // and setPreShareCallback must be called before onInit.
    dispatchShareType(shareType);
  }

  @Override
  public boolean isAutoDismiss() {
    return false;
  }

  // Closes the share panel right away unless a QQ/Weibo share was started;
  // those close it once their result arrives.
  private void dispatchShareType(int shareType) {
    // Stays true for the WeChat codes and for unknown codes, e.g. code 7 matches no branch, so the
    // panel closes without sharing.
    boolean finishDialog = true;
    if (shareType == 2) {
      shareWeixinSession();
    } else if (shareType == 3) {
      shareWeixinTimeline();
    } else if (shareType == 5) {
      finishDialog = shareQqFriend();
    } else if (shareType == 4) {
      finishDialog = shareQzone();
    } else if (shareType == 6) {
      finishDialog = shareWeibo();
    }
    if (finishDialog) {
      dismissShare();
    }
  }

  protected void shareWeixinSession() {
    ShareEntry share = getEntryHelper();
    if (!share.canShareToWx()) {
      ToastUtils.showTip(activity, "请安装最新版本的微信!");
    } else {
      if (preShareCallback != null) {
        preShareCallback.onBeforeShare();
      }
      // false here and true in shareWeixinTimeline select the target; the inherited shareListener
      // and wxListener receive the result, not modelListener.
      share.shareToWx(false, shareListener, wxListener);
    }
  }

  protected void shareWeixinTimeline() {
    ShareEntry share = getEntryHelper();
    if (!share.canShareToWx()) {
      ToastUtils.showTip(activity, "请安装最新版本的微信!");
    } else {
      if (preShareCallback != null) {
        preShareCallback.onBeforeShare();
      }
      share.shareToWx(true, shareListener, wxListener);
    }
  }

  protected boolean shareQqFriend() {
    // Starts true so that a missing client closes the panel at once; it turns false only once the
    // share is handed over, which leaves modelListener to close the panel.
    boolean finishDialog = true;
    if (!isQqInstalled()) {
      ToastUtils.showToast(activity, "请先安装qq客户端");
    } else {
      if (preShareCallback != null) {
        preShareCallback.onBeforeShare();
      }
      finishDialog = false;
      getEntryHelper().shareToQzone(shareListener, modelListener);
    }
    return finishDialog;
  }

  protected boolean shareQzone() {
    boolean finishDialog = true;
    if (!isQqInstalled()) {
      ToastUtils.showToast(activity, "请先安装qq客户端");
    } else {
      if (preShareCallback != null) {
        preShareCallback.onBeforeShare();
      }
      finishDialog = false;
      getEntryHelper().shareLinkToQq(shareListener, modelListener);
    }
    return finishDialog;
  }

  protected boolean shareWeibo() {
    boolean finishDialog = true;
    if (!isWeiboInstalled()) {
      ToastUtils.showToast(activity, "请先安装微博客户端");
    } else {
      if (preShareCallback != null) {
        preShareCallback.onBeforeShare();
      }
      finishDialog = false;
      getEntryHelper().shareQqWithPhoto(shareListener, modelListener);
    }
    return finishDialog;
  }

  /**
   * Each outcome closes the panel through finishWithDelay before it is forwarded, so the panel
   * closes even when no listener was set.
   */
  private ShareListener modelListener = new ShareListener() {

    @Override
    public void onShareFailure(ShareFailure failReason) {
      finishWithDelay();
      if (shareListener2 != null) {
        shareListener2.onShareFailure(failReason);
      }
    }

    @Override
    public void onShareSuccess(ShareSuccess successReason) {
      finishWithDelay();
      if (shareListener2 != null) {
        shareListener2.onShareSuccess(successReason);
      }
    }

    @Override
    public void onShareCancel(ShareCancel cancelReason) {
      finishWithDelay();
      if (shareListener2 != null) {
        shareListener2.onShareCancel(cancelReason);
      }
    }
  };

  public void setPreShareCallback(PreShareCallback preShareCallback) {
    this.preShareCallback = preShareCallback;
  }

  public interface PreShareCallback {
    void onBeforeShare();
  }
}
