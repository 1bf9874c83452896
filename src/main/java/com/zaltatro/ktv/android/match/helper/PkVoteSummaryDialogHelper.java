/*
 * Fetches a player's vote summary and shows it in a PlayerVoteDialog, which the constructor
 * creates and wires to this object as both its click and dismiss listener. Callers run
 * requestVoteSummary and get the result through VoteSummaryListener. They then ask
 * shouldShowSummary whether enough time has passed since the stored last-summary time, and call
 * showSummaryDialog. The last non-null summary is cached in voteSummary and read by both of those
 * checks. Dialog button clicks come back to onClick, which closes the dialog and notifies
 * VoteDismissListener for the confirm button only.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.dto.sing.match.PlayerVoteSummary;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.match.dialog.PlayerVoteDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PlayerVoteSummaryProtocol;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class PkVoteSummaryDialogHelper implements DialogInterface.OnDismissListener, View.OnClickListener {
    private long lastSummaryTime;
    private Activity activity;
    private KtvBaseFragment fragment;
    private PlayerVoteSummary voteSummary;
    private PlayerVoteSummaryProtocol summaryRequest;
    private PlayerVoteDialog summaryDialog;
    private View anchorView;
    private boolean dismissedByUser;
    private VoteDismissListener summaryCallback;
    private VoteSummaryListener voteListener;

    public PlayerVoteSummary getVoteSummary() {
        return this.voteSummary;
    }

    public void setDismissListener(VoteDismissListener callback) {
        this.summaryCallback = callback;
    }

    public void setVoteListener(VoteSummaryListener callback) {
        this.voteListener = callback;
    }

    public PkVoteSummaryDialogHelper(Activity activity, KtvBaseFragment fragment, View anchorView) {
        this.activity = activity;
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.summaryDialog = new PlayerVoteDialog(activity);
        this.summaryDialog.setClickListener(this);
        this.summaryDialog.setOnDismissListener(this);
    }

    /**
     * A non-positive time is recorded but sends no request and produces no listener callback. The
     * protocol object is created on first use and reused afterwards, and the time is narrowed to
     * int for the call.
     */
    public void requestVoteSummary(long time) {
        this.lastSummaryTime = time;
        if (time > 0) {
            if (this.summaryRequest == null) {
                this.summaryRequest = new PlayerVoteSummaryProtocol(this.activity);
            }
            this.summaryRequest.loadPlayerVoteSummary((int) time, new PlayerVoteSummaryProtocol.PlayerVoteSummaryListener() {
                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    if (PkVoteSummaryDialogHelper.this.voteListener != null) {
                        PkVoteSummaryDialogHelper.this.voteListener.onVoteSummary(null);
                    }
                }

                @Override
                public void onSuccess(PlayerVoteSummary data) {
                    // A null result leaves the previously cached summary in place, yet the
                    // listener still receives the null, so the listener and showSummaryDialog can
                    // see different data.
                    if (data != null) {
                        PkVoteSummaryDialogHelper.this.voteSummary = data;
                    }
                    if (PkVoteSummaryDialogHelper.this.voteListener != null) {
                        PkVoteSummaryDialogHelper.this.voteListener.onVoteSummary(data);
                    }
                }
            });
        }
    }

    /**
     * True when a summary is cached and either no last-summary time is stored (0 or less) or that
     * time is more than 7 days ago by TimeFormatter.getDayDiff: 8 days ago gives true, exactly 7
     * gives false. It only reads the stored time and never updates it.
     */
    public boolean shouldShowSummary() {
        if (this.voteSummary == null) {
            return false;
        }
        long timestamp = JudgesPreferences.getInstance().getLastVoteSummaryTime();
        if (timestamp <= 0) {
            return true;
        }
        if (TimeFormatter.getDayDiff(timestamp, System.currentTimeMillis(), 0) > 7) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing until a summary has been cached; the dialog is rebound on every call so it
     * shows the latest data.
     */
    public void showSummaryDialog() {
        if (this.voteSummary != null) {
            this.dismissedByUser = false;
            if (this.summaryDialog != null) {
                this.summaryDialog.bindVoteSummary(this.voteSummary);
                this.summaryDialog.show();
            }
        }
    }

    private void dismissSummaryDialog() {
        if (this.summaryDialog != null && this.summaryDialog.isShowing()) {
            this.summaryDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the confirm button marks a user dismissal and calls the dismiss callback, passing
        // false; the close and cancel buttons just close the dialog.
        if (id == R.id.vote_summary_confirm) {
            dismissSummaryDialog();
            this.dismissedByUser = true;
            if (this.summaryCallback != null) {
                this.summaryCallback.onSummaryDismiss(false);
            }
        } else if (id == R.id.vote_summary_close || id == R.id.vote_summary_cancel) {
            dismissSummaryDialog();
        }
    }

    public interface VoteDismissListener {
        void onSummaryDismiss(boolean confirmed);
    }

    public interface VoteSummaryListener {
        void onVoteSummary(PlayerVoteSummary playerVoteSummary);
    }
}
