/*
 * Shows a column of text rows in a dialog; the page supplies the take through setRecordData and
 * the score through setScore. Tapping the listen row plays the recorded file from startTime for
 * endTime minus startTime milliseconds with a MediaPlayer. Tapping another row stops that preview,
 * dismisses the dialog and forwards the choice to the OnActionListener. stopPreview releases the
 * shared player and cancels the delayed stop task; the other rows and onDismiss both call it.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * After re-recording a part of an earlier take: listen to the new part, then record it again,
 * keep the earlier take, or save the new one.
 */
public class PartRecordSaveDialog extends Dialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView scoreView;
    private final TextView listenButton;
    private final TextView againButton;
    private final TextView keepButton;
    private final TextView saveButton;
    private OnActionListener actionListener;
    private MediaPlayer player;

    /**
     * recordPath, startTime and endTime drive the preview: the file to play, where to seek, and
     * how long to play.
     */
    private String recordPath;
    private long startTime;
    private long endTime;
    private long lyricAdjust;
    private int effectValue;
    private int playVolume;
    private int pitchStep;
    private LyricData lyricData;
    private long partStart;
    private long partEnd;
    private float totalScore;
    private String scoreRanking;
    /**
     * Starts empty, and setScoreMap swaps a null argument for an empty map, so getScoreMap does
     * not return null.
     */
    private Map<Integer, SongScoreEntity> scoreMap = new HashMap<Integer, SongScoreEntity>();

    public PartRecordSaveDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth((int) (280 * context.getResources().getDisplayMetrics().density));
        titleView = text(context, layout, "这一段录好了");
        scoreView = text(context, layout, "");
        // text() sets a click listener, which makes a view clickable; turning that off afterwards
        // keeps taps on these two rows from reaching onClick, where any row other than listen
        // would dismiss the dialog.
        titleView.setClickable(false);
        scoreView.setClickable(false);
        listenButton = text(context, layout, "试听");
        againButton = text(context, layout, "重录这段");
        keepButton = text(context, layout, "保留原作品");
        saveButton = text(context, layout, "保存");
        setContentView(layout);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    private TextView text(Context context, LinearLayout parent, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(this);
        parent.addView(view);
        return view;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The new take (file and the part's range in it) and how it was sung.
     */
    public void setRecordData(String recordPath, long startTime, long endTime, long lyricAdjust, int effectValue,
                              int playVolume, int pitchStep, LyricData lyricData, long partStart, long partEnd) {
        this.recordPath = recordPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lyricAdjust = lyricAdjust;
        this.effectValue = effectValue;
        this.playVolume = playVolume;
        this.pitchStep = pitchStep;
        this.lyricData = lyricData;
        this.partStart = partStart;
        this.partEnd = partEnd;
    }

    public void setScore(float totalScore, String scoreRanking) {
        this.totalScore = totalScore;
        this.scoreRanking = scoreRanking;
        // The ranking comes first when given: ranking "A" with 87.6 shows "A 87", and without a
        // ranking it shows just "87"; the cast truncates.
        scoreView.setText(scoreRanking == null ? String.valueOf((int) totalScore)
                : scoreRanking + " " + (int) totalScore);
    }

    public void setScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
        this.scoreMap = scoreMap == null ? new HashMap<Integer, SongScoreEntity>() : scoreMap;
    }

    public Map<Integer, SongScoreEntity> getScoreMap() {
        return scoreMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public void onClick(View v) {
        if (v == listenButton) {
            togglePreview();
            return;
        }
        stopPreview();
        // The listener is captured before dismiss() and called after it, so the callback runs with
        // this dialog already dismissed.
        OnActionListener listener = actionListener;
        dismiss();
        // With no listener the dialog still closes and the choice is dropped.
        if (listener == null) {
            return;
        }
        if (v == againButton) {
            listener.onRecordAgain();
        } else if (v == keepButton) {
            listener.onKeepOriginal();
        } else if (v == saveButton) {
            listener.onSaveRecord();
        }
    }

    /** Plays the new part from its start; a second tap stops it. */
    private void togglePreview() {
        // A live player means this is the second tap, which stops the preview.
        if (player != null) {
            stopPreview();
            return;
        }
        if (recordPath == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(recordPath);
            player.prepare();
            player.seekTo((int) startTime);
            player.start();
            listenButton.setText("停止试听");
            // Playback length in ms: start 12000 and end 20000 stop it after 8000 ms, while a
            // reversed range gives 0 so the stop is posted at once.
            final long length = Math.max(0, endTime - startTime);
            listenButton.postDelayed(stopRunnable, length);
        } catch (Exception e) {
            // Any failure while setting up the player releases it and resets the label.
            stopPreview();
        }
    }

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPreview();
        }
    };

    private void stopPreview() {
        // Removing the pending stop first keeps a stop scheduled for an earlier preview from
        // cutting a later one short.
        listenButton.removeCallbacks(stopRunnable);
        if (player != null) {
            // stop() can throw IllegalStateException when the player never reached a playable
            // state; catching it lets release still run.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
        listenButton.setText("试听");
    }

    /** Called by the page when the dialog goes away: the preview stops. */
    public void onDismiss(DialogInterface dialog) {
        stopPreview();
    }

    public interface OnActionListener {
        void onRecordAgain();

        void onKeepOriginal();

        void onSaveRecord();
    }
}
