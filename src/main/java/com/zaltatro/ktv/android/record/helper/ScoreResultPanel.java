/*
 * Runs the score screen shown after recording. When the entity has a score map, the constructor
 * fills a small score badge and builds a grade dialog; if autoShow is set, it logs a statistics
 * event and shows the dialog at once. Choosing option 0 in the grade dialog opens an encore lyric
 * dialog after 600 ms. While that dialog is shown, its lyric view is registered with the shared
 * LyricManager, and sliding the view seeks the recording service. Dismissing either dialog fires
 * FinishCallback after 200 ms, unless the user chose lyrics or encore.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.offset.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.EncoreLyricDialog;
import com.zaltatro.ktv.android.record.dialog.ScoreResultDialog;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

public class ScoreResultPanel implements View.OnClickListener {

    public interface FinishCallback {
        void onFinish();
    }

    private ScoreResultDialog gradeDialog;
    private EncoreLyricDialog lyricDialog;
    private LyricManager lyricController;
    private SongScoreCollectEntity scoreEntity;
    private Context context;
    public FinishCallback finishCallback;
    private Handler handler;

    private ImageView levelIcon;
    private TextView countText;

    private Activity activity;
    private long startOffset;
    /**
     * Latest position reported while the lyric view slides; it is read again when sliding stops to
     * work out the seek target.
     */
    private long lyricTime;
    private long elapsedOffset = 0;
    /**
     * Upper bound of the lyric time range. It stays at Integer.MAX_VALUE until setOffsets is
     * called, so the range is open-ended by default.
     */
    private long endOffset = Integer.MAX_VALUE;
    private boolean autoShow = true;
    private long pendingTime = Integer.MAX_VALUE;
    /**
     * Set when the user picks option 0 or 2 in the grade dialog, and checked when that dialog is
     * dismissed so the finish callback does not fire.
     */
    private boolean lyricRequested = false;
    private RecordPlayFragment playFragment;
    private int songMode;
    private ChorusLyricEntity chorusLyric;
    private View anchorView;
    private SongInfo songInfo;

    EventLyricView.OnLyricSlidingListener lyricSlidingListener = new EventLyricView.OnLyricSlidingListener() {

        @Override
        public void onSliding(long location) {
            if (lyricTime != location) {
                lyricTime = location;
            }
        }

        @Override
        public void onSlidingStop(long timeToPlay, boolean isForce) {
            // When the service reports status 8, playback is started again through the fragment
            // before the seek.
            if (EventRecordServiceOne.getInstance().getPlayStatus() == 8) {
                playFragment.startPlayback();
            }
            // The seek runs 200 ms later and turns lyric time into recording time by subtracting
            // startOffset; for example, lyricTime 65000 with startOffset 5000 seeks to 60000.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    EventRecordServiceOne.getInstance().seekTo((int) (lyricTime - startOffset));
                }
            }, 200);

        }

        @Override
        public void onSlidingStart() {
        }
    };

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void setPlayFragment(RecordPlayFragment playFragment) {
        this.playFragment = playFragment;
    }

    public void setSongMode(int songMode) {
        this.songMode = songMode;
    }

    public void setChorusLyric(ChorusLyricEntity chorusLyric) {
        this.chorusLyric = chorusLyric;
    }

    public SongScoreCollectEntity getScoreEntity() {
        return scoreEntity;
    }

    /**
     * autoShow is assigned before bindViews because bindViews reads it. If the score map is null,
     * nothing is bound, so gradeDialog and lyricDialog stay null and no click listener is set on
     * the view.
     */
    public ScoreResultPanel(View view, SongScoreCollectEntity scoreEntity, final Activity activity,
            boolean autoShow) {
        this.scoreEntity = scoreEntity;
        this.autoShow = autoShow;
        this.activity = activity;
        this.handler = new Handler();
        if (scoreEntity.getScoreMap() != null) {
            view.setVisibility(View.VISIBLE);
            bindViews(view);
        }
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void setOffsets(long startOffset, long endOffset) {
        this.endOffset = endOffset;
        this.startOffset = startOffset;
    }

    public void setLyricController(LyricManager lyricManager) {
        this.lyricController = lyricManager;
    }

    private void bindViews(View convertView) {
        this.context = convertView.getContext();
        this.anchorView = convertView;
        this.countText = (TextView) convertView.findViewById(R.id.ktv_score_count_text);
        this.levelIcon = (ImageView) convertView.findViewById(R.id.ktv_score_level_icon);
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.scoreEntity.getScoreCount());
        this.countText.setText(context.getString(R.string.ktv_score_count_format, this.scoreEntity.getScoreCount()));
        this.levelIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scoreEntity
                .getAverageScore()));

        // the lyric view sits three levels above this panel
        ViewParent parent = convertView.getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent != null) {
            parent = parent.getParent();
        }

        // The cast and the lyric view setup sit inside try, so a missing view or a view of another
        // type only prints a stack trace.
        if (parent != null) {
            try {
                KtvNewLyricView3 lyricView3 = (KtvNewLyricView3) ((View) parent).findViewById(R.id.ktv_lyric_view);
                lyricView3.setStartOffsetMode(StartOffsetMode.DEFAULT);
                lyricView3.setTextSize(NetworkUtils2.dip2px(lyricView3.getContext(), 19f));
                lyricView3.setNotPlayColor(lyricView3.getContext().getResources()
                        .getColor(R.color.ktv_ffffff_alpha50));
                lyricView3.setNeedScrollAnimation(false);
                lyricView3.setPlayCellBig(false);
                lyricView3.setLine(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.gradeDialog = new ScoreResultDialog(context, activity);
        this.gradeDialog.bindScoreCollect(scoreEntity);

        if (autoShow) {
            String care = SongScoreHelper.getScoreLevelEnum(scoreEntity.getAverageScore()).getLabel();

            // Recorded length in whole seconds, measured from the real start to the record end.
            long dtime = (scoreEntity.getRecordEndTime() - scoreEntity.getRealStartTime()) / 1000;

            // Share of the total time that was actually recorded, as a percentage rounded up. For
            // example, dtime 90 with a total of 120000 ms gives ceil(90 / 120.0 * 100) = 75. A
            // total of 0 yields 0 and avoids the division.
            int report = scoreEntity.getRecordTotalTime() == 0 ? 0 : (int) Math.ceil(
                    dtime / (scoreEntity.getRecordTotalTime() / 1000f) * 100);

            StringBuffer param = new StringBuffer();
            // The event value has the form label#seconds#percent%, for example label#90#75%.
            param.append(care).append("#").append(dtime).append("#").append(report).append("%");
            KtvStatistics.onEventWithValue(context, "ktv_grade_toast", param.toString());
            gradeDialog.show();
        }
        this.gradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // close animation
                if (gradeDialog != null) {
                    gradeDialog.stopAnimations();
                }
                // The check runs 200 ms after dismissal and reads lyricRequested at that time, so
                // choosing option 0 or 2 stops the finish callback.
                countText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lyricRequested) {
                            return;
                        }
                        if (finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }
                }, 200);
            }
        });

        // bind listener
        anchorView.setOnClickListener(this);
        // bind score pannel listener
        this.gradeDialog.setListener(new ScoreResultDialog.OnGradeChosenListener() {

            @Override
            public void onGradeChosen(final int choice) {
                // 无歌词 tip
                switch (choice) {
                    // Option 0 opens the lyric dialog unless the fragment is set and has no lyric
                    // data; in that case a toast is shown and lyricRequested stays false. A null
                    // fragment skips this check.
                    case 0:
                        if (playFragment != null && playFragment.getLyricData() == null) {
                            ToastUtils.show(context, "未找到歌词");
                            break;
                        }
                        lyricRequested = true;
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                lyricDialog.show();
                            }
                        }, 600);
                        break;
                    // Option 2 only stops the finish callback from firing when the grade dialog is
                    // dismissed.
                    case 2:
                        lyricRequested = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // bind lyric dialog listener
        setupLyricDialog();
    }

    /**
     * Both listeners call lyricController, so setLyricController must be called before the lyric
     * dialog can be shown. Offsets, song mode and chorus lyrics are read when the dialog shows,
     * not when it is built.
     */
    private void setupLyricDialog() {
        this.lyricDialog = new EncoreLyricDialog(context);
        this.lyricDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                lyricController.addLyricView(lyricDialog.getLyricView());
                lyricDialog.getLyricView().setOnKtvLyricSlidingListener(lyricSlidingListener);
                lyricDialog.getLyricView().setSongScoreCollectEntity(scoreEntity);
                // Chorus mode applies only when chorus lyrics were supplied; it turns off fading
                // and highlight colouring, passes the chorus tags and hides the tip.
                if (songMode == RecordType.CHORUS.getCode() && chorusLyric != null) {
                    lyricDialog.getLyricView().setFadeMode(false);
                    lyricDialog.getLyricView().setShowHighLightPlayColor(false);
                    lyricDialog.getLyricView().setChorusLyricLst((ArrayList) chorusLyric.getTags());
                    lyricDialog.hideTip();
                }
                try {
                    // Offsets are cast to int; if setting the range fails, the error is printed
                    // and the dialog still shows.
                    lyricDialog.getLyricView().setLyricTimeRange((int) startOffset, (int) endOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With status 8, the lyric is moved back to startOffset after 400 ms; with status
                // 6, it is only refreshed after 1200 ms.
                if (EventRecordServiceOne.getInstance().getPlayStatus() == 8) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lyricController.setCurrentTime(startOffset);
                            lyricController.refresh();
                        }
                    }, 400);
                }

                if (EventRecordServiceOne.getInstance().getPlayStatus() == 6) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lyricController.refresh();
                        }
                    }, 1200);
                }
            }
        });
        this.lyricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike the grade dialog, this one skips finishing only when the encore button
                // was clicked.
                countText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lyricDialog.isEncoreClicked()) {
                            return;
                        }
                        if (finishCallback != null) {
                            finishCallback.onFinish();
                        }
                    }
                }, 200);
                // Removes the lyric view that onShow added, so each show and dismiss pair
                // registers and unregisters it once.
                lyricController.removeLyricView(lyricDialog.getLyricView());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the anchor view reacts; the listener is registered on it.
        if (v == anchorView) {
            // Reopens the grade dialog and logs a click event, but only when the dialog is not
            // already showing.
            if (gradeDialog.isShowing() == false) {
                KtvStatistics.onEvent(context, "ktv_click_grade_toast");
                gradeDialog.show();
            }
        }
    }

    /**
     * Clears the sliding listener, the grade listener, the callback and the fragment reference; it
     * does not dismiss either dialog.
     */
    public void release() {
        if (this.lyricDialog != null && this.lyricDialog.getLyricView() != null) {
            this.lyricDialog.getLyricView().setOnKtvLyricSlidingListener(null);
        }
        if (this.gradeDialog != null) {
            this.gradeDialog.setListener(null);
        }
        setFinishCallback(null);
        setPlayFragment(null);
    }

}
