/*
 * Shows the follow guide dialog for a performer once OpusIdTracker reports that the threshold for
 * that user is reached. As soon as the dialog appears, the user is marked as excluded in the
 * tracker. A confirmation is forwarded to FollowListener with the user id. release dismisses the
 * dialog and drops all references, after which showDialog does nothing because the dialog is null.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * 引导关注的表演者
 */
public class FollowGuidePresenter {


    /**
     * 弹出窗口上下文
     */
    private Activity activity;

    /**
     * 关注点记录
     */
    private OpusIdTracker followManager;

    private FollowGuideDialog dialog;

    private FollowListener listener;

    /**
     * 引导关注
     */
    public FollowGuidePresenter(android.content.Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this((Activity) context);
    }

    public FollowGuidePresenter(Activity activity) {
        this.activity = activity;
        // Uses the tracker's shared instance, so exclusions made here apply to every presenter.
        followManager = OpusIdTracker.getInstance();
        dialog = new FollowGuideDialog(this.activity);
    }

    public void loadImage(String url){
        dialog.loadImage(ImageUrlUtils.getFullImageUrl(url));
    }

    public void showDialog(final int userId) {
        // Skips non-positive ids, the logged-in user's own id, a released presenter and users
        // below the threshold.
        if (userId > 0 && userId != AccountManager.getUserId() && dialog != null && followManager != null && followManager.isThresholdReached(userId)) {
            // The listener is replaced on each show and captures that call's userId.
            dialog.setListener(new FollowGuideDialog.FollowGuideListener() {
                public void onConfirm() {
                    if (listener != null) {
                        listener.onFollow(userId);
                    }
                }
            });
            // The user is excluded only when the dialog actually appears, not when showDialog is
            // called.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    notifyFollow(userId);
                }
            });
            dialog.show();
        }
    }

    public void dismissDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 记录已引导关注的用户ID
     */
    public void notifyFollow(int userId) {
        if (followManager != null) {
            followManager.exclude(userId);
        }
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    /**
     * After this, showDialog and notifyFollow are no-ops, and loadImage would fail on the null
     * dialog.
     */
    public void release(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
        listener = null;
        followManager = null;
        activity = null;
    }

    public interface FollowListener {
        void onFollow(int userId);
    }

}
