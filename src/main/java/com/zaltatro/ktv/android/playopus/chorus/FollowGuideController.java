/*
 * Decides whether to show a follow prompt dialog for a user and passes the user's confirmation on
 * to a listener. showGuideDialog checks the id, the current player and PlayTimeManager before
 * showing. Once the dialog actually appears, the user is marked as shown in that manager. release
 * drops the dialog and all references, after which showGuideDialog does nothing.
 */
package com.zaltatro.ktv.android.playopus.chorus;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class FollowGuideController {

    private Activity activity;
    private PlayTimeManager praiseAdapter;
    private FollowGuideDialog guideDialog;
    private OnConfirmListener listener;

    public FollowGuideController(Activity activity) {
        this.activity = activity;
        praiseAdapter = PlayTimeManager.getInstance();
        guideDialog = new FollowGuideDialog(this.activity);
    }

    public void showGuideImage(String imageUrl) {
        guideDialog.loadImage(ImageUrlUtils.getHeadImageUrl(imageUrl));
    }

    /**
     * Returns without showing for an id of 0 or below, for the current player, when the manager
     * refuses the user, or after release.
     */
    public void showGuideDialog(final long userId) {
        if (userId <= 0) {
            return;
        }
        if (userId == UserManager.getPlayerId()) {
            return;
        }
        if (praiseAdapter == null || !praiseAdapter.canShowGuide(userId)) {
            return;
        }
        if (guideDialog == null) {
            return;
        }
        // Listeners are replaced on each call, so a confirmation reports the userId of the latest
        // prompt.
        guideDialog.setListener(new FollowGuideDialog.OnFollowConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onUserConfirmed(userId);
                }
            }
        });
        // The user is marked only once the dialog is on screen, so a prompt that never appears is
        // not counted.
        guideDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                removeFromAdapter(userId);
            }
        });
        guideDialog.show();
    }

    public void dismissGuide() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    public void removeFromAdapter(long userId) {
        if (praiseAdapter != null) {
            praiseAdapter.markGuideShown(userId);
        }
    }


    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        public void onUserConfirmed(long userId);
    }

    public void release() {
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        listener = null;
        praiseAdapter = null;
        activity = null;
    }

}
