/*
 * Decides whether to show the follow guide dialog for a player and passes the confirm tap on to a
 * FollowListener. The guide appears only for a positive id that is not the logged-in player's own
 * and that OpusFollowManager says still needs it. When the dialog is actually shown, the player is
 * marked as shown through the same manager. release drops the dialog, listener, manager and
 * activity; after that, showFollowGuide and reportFollowShown do nothing because of their null
 * checks.
 */
package com.zaltatro.ktv.android.playopus.panel;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class FollowGuideController {
    private Activity activity;
    private FollowGuideDialog followDialog;
    private OpusFollowManager followManager;
    private FollowListener listener;

    /**
     * Receives the id of the player the guide was shown for when the user confirms.
     */
    public interface FollowListener {
        public void onFollow(int playerId);
    }

    public FollowGuideController(Activity activity) {
        this.activity = activity;
        followManager = OpusFollowManager.getInstance();
        followDialog = new FollowGuideDialog(this.activity);
    }

    public void showGuideImage(String url) {
        followDialog.loadImage(ImageUrlUtils.getImageUrl(url));
    }

    /**
     * Both dialog listeners are set again on each call, so the confirm and show callbacks carry
     * this playerId.
     */
    public void showFollowGuide(final int playerId) {
        if (playerId > 0
                && playerId != UserInfoHelper.getPlayerId() && followManager != null && followManager.shouldShowGuide(playerId) && followDialog != null) {
            followDialog.setListener(new FollowGuideDialog.FollowConfirmListener() {

                @Override
                public void onConfirm() {
                    if (listener != null) {
                        listener.onFollow(playerId);
                    }
                }
            });
            // The guide is marked as shown only once the dialog is actually on screen, not when
            // show() is called.
            followDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    reportFollowShown(playerId);
                }
            });
            followDialog.show();
        }
    }

    public void dismissFollowGuide() {
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.dismiss();
        }
    }

    public void reportFollowShown(int playerId) {
        if (followManager != null) {
            followManager.markGuideShown(playerId);
        }
    }

    /**
     * The listener is read at confirm time, so it may be set before or after showFollowGuide.
     */
    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (followDialog != null) {
            followDialog.dismiss();
            followDialog = null;
        }
        listener = null;
        followManager = null;
        activity = null;
    }

}
