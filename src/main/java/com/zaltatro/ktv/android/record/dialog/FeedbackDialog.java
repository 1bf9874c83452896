/*
 * Builds a new single-choice AlertDialog on each show() and keeps the tapped row in a field. On
 * the positive button it reports that row for the current song id, dismisses, then notifies the
 * listener. setSongId and setFeedbackListener must be called before the user submits for the
 * report and callback to use them.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Asks what was wrong with the song (accompaniment, lyric, original voice, other) and reports it
 * for the song; confirming closes the page ({@link FeedbackListener}).
 */
public class FeedbackDialog {

    private static final String[] PROBLEMS = {"伴奏有问题", "歌词有问题", "原唱有问题", "其他问题"};

    private final Context context;
    private int songId;
    private int choice = -1;
    private FeedbackListener feedbackListener;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.feedbackListener = listener;
    }

    public void show() {
        // Reset so a row tapped during an earlier showing is not reported when the user submits
        // without picking; no row is preselected either.
        choice = -1;
        new AlertDialog.Builder(context)
                .setTitle("问题反馈")
                .setSingleChoiceItems(PROBLEMS, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;
                    }
                })
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (choice >= 0) {
                            // The event value is one-based: the first problem (index 0) reports 1,
                            // the fourth reports 4.
                            KtvStatistics.onEventWithValue(context, "ktv_record_song_feedback", songId, choice + 1);
                        }
                        dialog.dismiss();
                        // The listener runs even when no row was chosen, so submitting without a
                        // pick still confirms.
                        if (feedbackListener != null) {
                            feedbackListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface FeedbackListener {
        void onConfirm();
    }
}
