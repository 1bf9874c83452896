/*
 * Shares to a single channel, chosen by the shareType given to the constructor, as soon as the
 * dialog is created; setters must therefore be called before creation. Each channel first checks
 * that its client is available, then calls preShareListener, then takes an image path in kgMode or
 * a web-page path otherwise, using content from the inherited shareListener. QQ, Qzone and Weibo
 * report through internalShareCallback, which schedules finishDelayed and forwards the result to
 * the caller's shareCallback. WeChat reports to wxCallback instead.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.dialog8.playlist.PlaylistDialog;
import com.zaltatro.common.share.model.ShareCallback;
import com.zaltatro.common.share.model.ShareCancelEvent;
import com.zaltatro.common.share.model.ShareResponse;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntryInfo;
import com.zaltatro.ktv.android.share.entry.ShareHelper;

public class ShareDialog extends ShareBase {
    private ShareCallback shareCallback;
    /**
     * Each event schedules finishDelayed before forwarding, so the dialog closes even without a
     * caller callback.
     */
    private ShareCallback internalShareCallback = new ShareCallback() {

        @Override
        public void onShareResult(ShareResult shareResponse) {
            ShareDialog.this.finishDelayed();
            if (ShareDialog.this.shareCallback != null) {
                ShareDialog.this.shareCallback.onShareResult(shareResponse);
            }
        }

        @Override
        public void onShareResponse(ShareResponse shareResponse) {
            ShareDialog.this.finishDelayed();
            if (ShareDialog.this.shareCallback != null) {
                ShareDialog.this.shareCallback.onShareResponse(shareResponse);
            }
        }

        @Override
        public void onShareCancel(ShareCancelEvent err) {
            ShareDialog.this.finishDelayed();
            if (ShareDialog.this.shareCallback != null) {
                ShareDialog.this.shareCallback.onShareCancel(err);
            }
        }
    };
    private PreShareListener preShareListener;// 分享之前回调
    private KTVWXEventHandler.WxCallback wxCallback;

    private ShareEntryInfo shareInfo;
    private String shareText;
    /**
     * Codes: 2 WeChat friend, 3 WeChat timeline, 4 QQ, 5 Qzone, 6 Weibo, the same ids
     * ShareItemAdapter gives its items. Any other value shares nothing and dismisses at once.
     */
    private int shareType = 0;
    private boolean kgMode;

    /**
     * 直接分享
     */
    public ShareDialog(Activity context, int shareType) {
        super(context);
        this.shareType = shareType;
    }

    public void setShareListener(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setWxCallback(KTVWXEventHandler.WxCallback wxCallback) {
        this.wxCallback = wxCallback;
    }

    @Override
    public void onDialogCreate(Bundle savedInstanceState) {
        super.onDialogCreate(savedInstanceState);

        dispatchShare(shareType);
    }

    public void setShareText(String mShareText) {
        this.shareText = mShareText;
    }

    private void dispatchShare(int type) {
        // WeChat always dismisses right away. QQ, Qzone and Weibo return true only when their
        // client check fails. When a share starts, they return false and the dialog stays open
        // until internalShareCallback calls finishDelayed.
        boolean dismiss = true;
        if (type == 2) {
            shareWeixinFriend();
            dismiss = true;
        } else if (type == 3) {
            shareWeixinTimeline();
            dismiss = true;
        } else if (type == 5) {
            dismiss = shareQzone();
        } else if (type == 4) {
            dismiss = shareQq();
        } else if (type == 6) {
            dismiss = shareWeibo();
        }
        if (dismiss) {
            dismissDialog();
        }
    }

    protected void shareWeixinFriend() {
        ShareHelper helper = getEntryHandler();
        // Without a supported WeChat app, the method only toasts; dispatchShare still dismisses
        // the dialog.
        if (!helper.isWxAppSupported()) {
            ToastUtils.showShortToast(activity, "请安装最新版本的微信!");
            return;
        }

        if (preShareListener != null) {
            preShareListener.onPreShare();
        }

        // A shareInfo with a web URL takes precedence over kgMode and is shared as a web page
        // through a new ShareHelper. Only the friend path has this branch.
        if (shareInfo != null && !StringUtils.isEmpty(shareInfo.getWebUrl())) {
            helper = new ShareHelper(activity);
            helper.shareWebPage(false, shareInfo.getTitle(),
                    shareInfo.getDescription(), shareInfo.getThumbUrl(), shareInfo.getWebUrl(),
                    shareInfo.getExtraInfo(), wxCallback);
        } else if (kgMode) {
            helper.shareWxImage(shareListener.getImageUrl(), false, wxCallback);
        } else {
            helper.shareWx(false, shareListener, wxCallback);
        }
    }

    protected void shareWeixinTimeline() {
        ShareHelper helper = getEntryHandler();
        if (!helper.isWxAppSupported()) {
            ToastUtils.showShortToast(activity, "请安装最新版本的微信!");
            return;
        }
        if (preShareListener != null) {
            preShareListener.onPreShare();
        }

        if (kgMode) {
            helper.shareWxImage(shareListener.getImageUrl(), true, wxCallback);
        } else {
            helper.shareWx(true, shareListener, wxCallback);
        }
    }

    protected boolean shareQzone() {
        if (!isEntryReady()) {
            ToastUtils.showToast(activity, "请先安装qq客户端");
            return true;
        }
        if (preShareListener != null) {
            preShareListener.onPreShare();
        }
        if (kgMode) {
            // In kgMode, Qzone goes through ShareUtil.shareToApp with the Qzone package. A false
            // result means it was not handled, so the method toasts and returns true to dismiss.
            boolean handled = ShareUtil.shareToApp(activity, "com.qzone",
                    "星星音乐", shareListener.getTitle(),
                    shareListener.getImageUrl(), shareListener.getTargetUrl(),
                    true, 10104);
            if (!handled) {
                ToastUtils.showToast(activity, "请先安装qq空间");
                return true;
            }
        } else {
            getEntryHandler().shareWebQq(shareListener, internalShareCallback);
        }
        return false;
    }

    protected boolean shareQq() {
        if (!isEntryReady()) {
            ToastUtils.showToast(activity, "请先安装qq客户端");
            return true;
        }
        if (preShareListener != null) {
            preShareListener.onPreShare();
        }
        if (kgMode) {
            getEntryHandler().shareImageQq(shareListener.getImageUrl(),
                    internalShareCallback);
        } else {
            getEntryHandler().shareWebQqWrapper(shareListener,
                    internalShareCallback);
        }
        return false;
    }

    protected boolean shareWeibo() {
        // When shouldIntercept returns false, Weibo is treated as unavailable: the method toasts
        // and the dialog is dismissed.
        if (!shouldIntercept()) {
            ToastUtils.showToast(activity, "请先安装微博客户端");
            return true;
        }
        if (preShareListener != null) {
            preShareListener.onPreShare();
        }
        if (kgMode) {
            // The Weibo text joins the content and the target URL with one space, so content "x"
            // and URL "y" give "x y".
            getEntryHandler().onShareText(
                    shareListener.getImageUrl(),
                    shareListener.getContent()
                            + " "
                            + shareListener.getTargetUrl(),
                    internalShareCallback);
        } else {
            getEntryHandler().shareWithLoadedImage(shareListener,
                    internalShareCallback);
        }
        return false;
    }

    public void setPreShareListener(PreShareListener listener) {
        this.preShareListener = listener;
    }

    @Override
    protected PlaylistDialog createPlaylistDialog() {
        // No playlist dialog is offered by this dialog.
        return null;
    }

    public boolean isShowPlaylist() {
        return false;
    }

    public interface PreShareListener {
        void onPreShare();

        /** The share is starting (the same moment as onPreShare). */
        default void onShareStart() {
        }
    }

}
