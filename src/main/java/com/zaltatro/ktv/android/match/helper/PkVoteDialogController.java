/*
 * Loads a player's vote summary for a PK, caches the last non-null result and shows it in a
 * VoteSummaryDialog on demand. The dialog is built once in the constructor with this controller as
 * its extra click and dismiss listener, so showVoteDialog only rebinds data. shouldShowVote
 * combines the cached summary with the last exit dialog time from JudgePreference, and onClick
 * passes a continue action to the OnVoteActionListener.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.match.dialog.VoteSummaryDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PlayerVoteSummaryProtocol;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class PkVoteDialogController implements DialogInterface.OnDismissListener, View.OnClickListener {

    private PlayerVoteSummaryProtocol voteSummaryProtocol;
    private PlayerVoteSummary voteSummary;
    private int selectedIndex;
    private VoteSummaryDialog voteDialog;
    private boolean continueClicked;
    private OnVoteActionListener actionListener;
    private OnVoteSummaryListener summaryListener;
    private Activity activity;
    private KtvBaseFragment fragment;
    private View anchorView;

    public interface OnVoteActionListener {
        void onContinueClicked(boolean hasVoted);
    }

    public interface OnVoteSummaryListener {
        void onSummaryReceived(PlayerVoteSummary summary);
    }

    public PlayerVoteSummary getVoteSummary() {
        return this.voteSummary;
    }

    public void setActionListener(OnVoteActionListener listener) {
        this.actionListener = listener;
    }

    public void setSummaryListener(OnVoteSummaryListener listener) {
        this.summaryListener = listener;
    }

    public PkVoteDialogController(Activity activity, KtvBaseFragment fragment, View anchorView) {
        this.activity = activity;
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.voteDialog = new VoteSummaryDialog(activity);
        this.voteDialog.setExtraClickListener(this);
        this.voteDialog.setOnDismissListener(this);
    }

    /**
     * The id is stored even when no request is made; only positive ids are fetched, and the
     * protocol is created on first use.
     */
    public void requestVoteSummary(int pkId) {
        this.selectedIndex = pkId;
        if (pkId > 0) {
            if (this.voteSummaryProtocol == null) {
                this.voteSummaryProtocol = new PlayerVoteSummaryProtocol(this.activity);
            }
            this.voteSummaryProtocol.loadPlayerVoteSummary(pkId, new PlayerVoteSummaryProtocol.PlayerVoteSummaryListener() {
                @Override
                public void onSuccess(PlayerVoteSummary summary) {
                    // A null summary keeps the old cache but is still passed on; failure also
                    // reports null and leaves the cache as it is.
                    if (summary != null) {
                        PkVoteDialogController.this.voteSummary = summary;
                    }
                    if (PkVoteDialogController.this.summaryListener != null) {
                        PkVoteDialogController.this.summaryListener.onSummaryReceived(summary);
                    }
                }

                public void onFail(int statusCode, String msg, ProtocolError error) {
                    if (PkVoteDialogController.this.summaryListener != null) {
                        PkVoteDialogController.this.summaryListener.onSummaryReceived(null);
                    }
                }
            });
        }
    }

    /**
     * Needs a cached summary plus either no stored time (0 or less) or more than 7 periods since
     * it, as counted by TimeUtils.countPeriods with third argument 0; the time is only read here.
     */
    public boolean shouldShowVote() {
        boolean result = false;
        if (this.voteSummary != null) {
            long lastShowTime = JudgePreference.getInstance().getExitDialogLastTime();
            if (lastShowTime <= 0 || TimeUtils.countPeriods(lastShowTime, System.currentTimeMillis(), 0) > 7) {
                result = true;
            }
        }
        return result;
    }

    public void showVoteDialog() {
        if (this.voteSummary != null) {
            // Reset on each show so it reflects only the current showing.
            this.continueClicked = false;
            if (this.voteDialog != null) {
                this.voteDialog.bindVoteSummary(this.voteSummary);
                this.voteDialog.show();
            }
        }
    }

    /**
     * Dismisses only while showing, so callers need not check.
     */
    private void dismissVoteDialog() {
        if (this.voteDialog != null && this.voteDialog.isShowing()) {
            this.voteDialog.dismiss();
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // qa dismisses, sets continueClicked and reports false; q_ and q6 only dismiss, and any
        // other id is ignored.
        if (viewId == R.id.qa) {
            dismissVoteDialog();
            this.continueClicked = true;
            if (this.actionListener != null) {
                this.actionListener.onContinueClicked(false);
            }
        } else if (viewId == R.id.q_ || viewId == R.id.q6) {
            dismissVoteDialog();
        }
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
