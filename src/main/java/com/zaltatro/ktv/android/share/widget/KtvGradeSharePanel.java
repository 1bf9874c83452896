/*
 * Builds a share panel for a grade result image and sends that image to WeChat chat, WeChat
 * Moments, Weibo, QQ or QQ Zone through one lazily built ShareEntryHelper. setShareInfo must be
 * called before any share button is handled, because each platform method reads the head image
 * from it. Each of those methods drops fast repeat clicks, starts the platform share with one of
 * three listeners and then calls the base class. The listeners show a toast and report success or
 * failure to the optional ShareStateListener. Activity results come back through onActivityResult,
 * which passes them to the helper and the share model and then closes the panel.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCancelInfo;
import com.zaltatro.common.share.model.ShareError;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareModel;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.sharev2.base.ShareCoreBase;
import com.zaltatro.common.sharev2.framework.ShareFrameworkCallback;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntryHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;
import java.util.List;

public class KtvGradeSharePanel extends ShareCoreBase {
    private List<ShareItem> shareItems = new ArrayList<ShareItem>();
    private Context context;
    private ShareEntryHelper entryHelper;
    private ShareContent shareInfo;
    private DialogInterface.OnDismissListener dismissListener;
    private ShareFrameworkCallback frameworkCallback;
    /**
     * Set by shareToWeChat and shareToMoment just before a share starts and read back later by
     * wxListener, so the most recently started WeChat share decides which statistics event fires.
     */
    private boolean momentShare;
    private ShareStateListener stateListener;
    /**
     * Bound to the main looper, so its toast always runs on the UI thread whatever thread posts
     * the message.
     */
    private Handler messageHandler;

    public KtvGradeSharePanel(Context context) {
        this.context = context;
        // context is assigned before this call because initItems reads every label string through
        // it.
        initItems();
        initHandler();
    }

    public List<ShareItem> getShareItems() {
        return shareItems;
    }

    private void initHandler() {
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only msgQqNotInstalled has an action; any other code is ignored.
                switch (msg.what) {
                    case msgQqNotInstalled:
                        ToastUtils.showNotice(mActivity, "请安装QQ空间客户端");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    protected List<ShareItem> getShareItemList() {
        return shareItems;
    }

    protected String getShareTitle() {
        return "分享到";
    }

    /**
     * Adds five items in a fixed order, each with its own type code as the third argument: 1, 0,
     * 5, 3 and 4.
     */
    private void initItems() {
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_wexin,
                context.getString(R.string.share_wx1), 1));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_friend,
                context.getString(R.string.share_wx2), 0));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_sina,
                context.getString(R.string.share_sina), 5));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qq,
                context.getString(R.string.share_qq),
                3));
        shareItems.add(new ShareItem(R.drawable.ktv_share_item_qqspace,
                context.getString(R.string.share_qzone), 4));
    }

    @Override
    public boolean shareToWeChat(ShareItem item) {
        // A fast repeated click returns true at once: the click counts as handled, but neither the
        // share nor the base class call runs.
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }
        // false asks the helper for a chat share; shareToMoment passes true with the same image
        // and listener.
        momentShare = false;
        getEntryHelper().shareImageToWx(shareInfo.getHeadImage(), momentShare, wxListener);
        return super.shareToWeChat(item);
    }

    @Override
    public boolean shareToMoment(ShareItem item) {
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }
        momentShare = true;
        getEntryHelper().shareImageToWx(shareInfo.getHeadImage(), momentShare, wxListener);
        return super.shareToMoment(item);
    }

    /**
     * Shared by both WeChat buttons; each outcome reports to stateListener, if one is set, and
     * shows a matching toast.
     */
    KTVWXEventHandler.WeChatShareListener wxListener = new KTVWXEventHandler.WeChatShareListener() {

        @Override
        public void onSuccess() {
            // momentShare still holds the value set by the last WeChat button pressed, so it picks
            // the Moments or chat event.
            if (momentShare) {
                KtvStatistics.onEvent(mActivity, "ktv_grade_share_moment");
            } else {
                KtvStatistics.onEvent(mActivity, "ktv_grade_share_weixin ");
            }
            if (stateListener != null) {
                stateListener.onStateChanged(true);
            }
            ToastUtils.showToast(mActivity, R.string.share_success);
        }

        @Override
        public void onCancel() {
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            ToastUtils.showToast(mActivity, R.string.share_cancel);
        }

        @Override
        public void onFailure() {
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            ToastUtils.showToast(mActivity, R.string.share_failed);
        }

    };

    @Override
    public boolean shareToWeibo(ShareItem item) {
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }

        // Joins display name and subtitle directly, for example "Song A" and " live" give "Song A
        // live"; an empty subtitle adds nothing.
        String shareDesc = shareInfo.getDisplayName() + (TextUtils.isEmpty(shareInfo.getSubtitle()) ? "" : shareInfo.getSubtitle());
        // The fixed hashtag text is used only when the joined description is empty, for example an
        // empty display name with no subtitle.
        final String shareDestText = TextUtils.isEmpty(shareDesc) ? "#示例音乐#" : shareDesc;
        getEntryHelper().shareImageWithPreview(shareInfo.getHeadImage(), shareDestText, weiboCallback);
        return super.shareToWeibo(item);
    }

    /**
     * Used by the QQ and QQ Zone shares.
     */
    private ShareListener imageCallback = new ShareListener() {

        @Override
        public void onSuccess(ShareResult result) {
            boolean b = false;
            // Result codes 0 and 1 both count as success; any other code, for example 2, shows the
            // result's own message and reports false.
            if (result.getCode() != 1 && result.getCode() != 0) {
                ToastUtils.showText(mActivity, result.getMessage());
            } else {
                ToastUtils.showToast(mActivity, R.string.share_success);
                b = true;
            }

            if (stateListener != null) {
                stateListener.onStateChanged(b);
            }
        }

        @Override
        public void onFailure(ShareError error) {
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            // A failure with no error object, or an empty message, shows no toast.
            if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                ToastUtils.showText(mActivity, error.getErrorMessage());
            }
        }

        @Override
        public void onCancel(ShareCancelInfo info) {
            ToastUtils.showToast(mActivity, R.string.share_cancel);
        }

    };

    /**
     * Used only by shareToWeibo.
     */
    private ShareListener weiboCallback = new ShareListener() {

        @Override
        public void onSuccess(ShareResult result) {
            boolean b = false;
            if (result.getCode() != 1 && result.getCode() != 0) {
                ToastUtils.showText(mActivity, result.getMessage());
            } else {
                b = true;
                ToastUtils.showToast(mActivity, R.string.share_success);
            }
            if (stateListener != null) {
                stateListener.onStateChanged(b);
            }
        }

        @Override
        public void onFailure(ShareError error) {
            // A null error is treated as the client not being present, and an install prompt is
            // shown instead of an error message.
            if (error == null) {
                ToastUtils.showText(mActivity, "请先安装新浪微博客户端");
            }
            if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                ToastUtils.showText(mActivity, error.getErrorMessage());
            }

        }

        @Override
        public void onCancel(ShareCancelInfo info) {
            ToastUtils.showToast(mActivity, R.string.share_cancel);
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
        }

    };

    @Override
    public boolean shareToQq(ShareItem item) {
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }

        getEntryHelper().shareQqImage(shareInfo.getHeadImage(), imageCallback);
        return super.shareToQq(item);
    }

    @Override
    public boolean shareToQzone(ShareItem item) {
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }
        // Only the head image and callback carry data here; the first argument is null and the
        // third is an empty string.
        getEntryHelper().shareImageToQzone(null, shareInfo.getHeadImage(), "", imageCallback);
        return super.shareToQzone(item);
    }

    @Override
    public boolean dispatchFrameworkShare(ShareItem item) {
        if (ClickFilter.isFastDoubleClick()) {
            return true;
        }
        if (frameworkCallback != null) {
            frameworkCallback.onShare(item);
        }
        return super.dispatchFrameworkShare(item);
    }

    /**
     * Created on first use with mActivity, so mActivity must already be set by the base class when
     * a share or activity result arrives.
     */
    protected ShareEntryHelper getEntryHelper() {
        if (entryHelper == null) {
            entryHelper = new ShareEntryHelper(mActivity);
        }
        return entryHelper;
    }

    /**
     * Returns null until getEntryHelper has built the helper, and also while the helper has no
     * bitmap helper, so callers check for null as onActivityResult does.
     */
    protected ShareModel getShareModel() {
        return entryHelper != null && entryHelper.getBitmapHelper() != null ? entryHelper.getBitmapHelper().getShareRequest()
                : null;
    }

    public void setShareInfo(ShareContent shareInfo) {
        this.shareInfo = shareInfo;
    }

    private final int msgQqNotInstalled = 291;

    @Override
    protected void onShareSinaCallBack(Intent intent, WbShareCallback callback) {
        super.onShareSinaCallBack(intent, callback);
        // Bundle.getInt returns 0 for a missing key, so extras without the error code key also
        // count as success here.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getInt("_weibo_resp_errcode") == 0
                && stateListener != null) {
            stateListener.onStateChanged(true);
        }
    }

    @Override
    protected void onShareStatus(int status) {
        super.onShareStatus(status);
        if (stateListener != null) {
            // Passes the raw status on unchanged after the base class has handled it.
            stateListener.onStateCode(status);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10104 goes to handleShareResult and 10103 to handleQqResult; other codes
        // reach only the share model below.
        if (requestCode == 10104) {
            getEntryHelper().handleShareResult(requestCode, resultCode, data);
        } else if (requestCode == 10103) {
            getEntryHelper().handleQqResult(requestCode, resultCode, data);
        }
        if (getShareModel() != null) {
            getShareModel().handleActivityResult(requestCode, resultCode, data);
        }
        // Runs after every result, whatever its request code, so the panel closes once a result
        // has been handled.
        finishOnUiThread();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setFrameworkCallback(ShareFrameworkCallback frameworkCallback) {
        this.frameworkCallback = frameworkCallback;
    }

    public void setStateListener(ShareStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface ShareStateListener {
        void onStateChanged(boolean isSuccess);

        void onStateCode(int code);
    }


    @Override
    public boolean onFinish() {
        // Asks the hosting activity to finish its share flow before the base class finishes the
        // panel.
        if (mActivity != null) {
            mActivity.finishShare();
        }
        return super.onFinish();
    }
}
