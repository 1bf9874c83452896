/*
 * Holds one pending canvass vote, made of player, opus and canvass player ids read from fragment
 * bundles, and shows its result once. onVoteResult accepts only a result matching the stored ids,
 * then clears them and sets voteSubmitted so repeats are ignored. A new bundle carrying both
 * playerId and opusId re-arms it. Result code 2 gives a toast; any other code shows the vote icon
 * and view for 3 seconds and logs a statistics event.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SchoolPkCanvassDelegate extends BaseDelegate {
    private ImageView voteIcon;
    private View voteView;
    private int playerId;
    private long opusId;
    private int canvassPlayerId;

    public int getCanvassPlayerId() {
        return canvassPlayerId;
    }

    public long getOpusId() {
        return opusId;
    }

    public SchoolPkCanvassDelegate(KtvBaseFragment ktvFragment, Bundle bundle, View parentView) {
        super(ktvFragment);
        readArguments(bundle);
        initViews(parentView);
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        readArguments(bundle);
        if (hasPlayerAndOpus(bundle)) {
            // Re-arms only when the new bundle has both keys; otherwise a finished vote stays
            // finished.
            voteSubmitted = false;
        }
    }

    private void initViews(View parentView) {
        voteIcon = (ImageView) parentView.findViewById(R.id.g9);
        voteView = parentView.findViewById(R.id.g8);
    }

    public void readArguments(Bundle bundle) {
        // Only keys present in the bundle overwrite fields, so a bundle without opusId keeps the
        // previous one.
        if (bundle != null && bundle.containsKey("playerId")) {
            playerId = bundle.getInt("playerId");
        }
        if (bundle != null && bundle.containsKey("opusId")) {
            opusId = bundle.getLong("opusId");
        }
        if (bundle != null && bundle.containsKey("canvassPlayerId")) {
            canvassPlayerId = bundle.getInt("canvassPlayerId");
        }
    }

    public boolean hasPlayerAndOpus(Bundle arguments) {
        return arguments != null && arguments.containsKey("playerId") && arguments.containsKey("opusId");
    }

    public boolean isSameOpus(long opusId, int playerId) {
        // Always false while no opus is stored (opusId 0 or less), whatever ids are passed.
        return this.opusId > 0 && this.opusId == opusId && playerId == this.playerId;
    }

    private boolean voteSubmitted;

    public void onVoteResult(long opusId, int playerId, int voteCount, int code) {
        // Matches only while both stored ids are positive and equal to the reported ones. Clearing
        // them afterwards also stops later matches.
        if (!voteSubmitted && this.playerId > 0 && this.opusId > 0 && this.playerId == playerId
                && this.opusId == opusId) {
            voteSubmitted = true;
            this.playerId = 0;
            this.opusId = 0l;
            this.canvassPlayerId = 0;
            if (code == 2) {
                ToastUtils.showToastRes(activity, R.string.w0);
            } else {
                voteIcon.setVisibility(View.VISIBLE);
                voteView.setVisibility(View.VISIBLE);
                // A voteCount of 1 switches the icon to drawable s9; other counts keep its current
                // image.
                if (voteCount == 1) {
                    voteIcon.setImageResource(R.drawable.s9);
                }
                KtvStatistics.onEvent(activity, "ktv_schoolpk_canvass_votefriend");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The views are hidden only if the delegate is still alive after the
                        // 3-second delay.
                        if (alive) {
                            voteView.setVisibility(View.GONE);
                            voteIcon.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
            }
        }
    }
}
