/*
 * Shows a score summary (count and level icon) with two entries that open a grade dialog and a
 * lyric dialog for single-word scores, and each dialog can open the other. The constructor builds
 * views and dialogs only when the entity has a score map. The values given to the fragment,
 * chorus, offset, playback and lyric controller setters are read when the lyric dialog shows, so
 * they must be set before that. Sliding the lyric view records a position and, 400 ms after
 * sliding ends, seeks the equalizer service relative to the song start. Trim events from a
 * correction delegate refresh the count and the grade dialog, and release() detaches listeners,
 * dismisses dialogs and drops pending handler tasks.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.EncoreDialog;
import com.zaltatro.ktv.android.record.dialog.ScoreDialog;
import com.zaltatro.ktv.android.record.entity.RecordMode;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper for song scoring panel in RecordPlayFragment
 */
public class SongScorePanelHelper implements View.OnClickListener, OneToneCorrectionDelegate.TrimChangeListener {

    public interface ScorePanelCallback {}

    /**
     * Held weakly so the helper does not keep the fragment alive. getFragment returns null once
     * the fragment is collected, or if setFragment was never given a non-null fragment.
     */
    protected WeakReference<RecordPlayFragment> fragmentRef;

    private Activity activity;
    private Context context;
    private Handler handler;

    private SongScoreCollectEntity scoreEntity;
    private ScorePanelCallback callback;

    private ImageView levelIcon;
    private TextView scoreCountView;
    private View gradeToastView;
    private View singleWordView;

    /**
     * Both dialogs are created in initViews, so they stay null when the entity has no score map.
     */
    private ScoreDialog scoreGradeDialog;
    private EncoreDialog scoreLyricDialog;
    private LyricController lyricController;

    private ChorusLyricEntity chorusLyric;
    private int chorusMode;
    /**
     * Subtracted from the seek target only when positionAdjusted is false.
     */
    private long startOffset;
    /**
     * Latest position reported while sliding the lyric view; the delayed seek reads it.
     */
    private long playPosition;
    /**
     * Upper end of the lyric play range. Until setPlaybackProgress runs it is Integer.MAX_VALUE,
     * which passes through the int cast in onShow unchanged.
     */
    private long totalDuration = Integer.MAX_VALUE;
    private long songStartTime;

    private boolean showGradeToast;
    private boolean ratingEnabled;
    private boolean autoShowLyric;
    private boolean positionAdjusted;
    /**
     * These flags make each dialog's show and dismiss listeners be installed once, even though the
     * dialogs can be opened many times.
     */
    private boolean showListenersSet = false;
    private boolean dismissListenerSet = false;
    private boolean lyricShown = false;

    /**
     * With no score map nothing is built: parentLayout keeps its visibility and context and both
     * dialogs stay null. hideInitially hides the panel with GONE but still builds it.
     */
    public SongScorePanelHelper(View parentLayout, SongScoreCollectEntity entity,
                                 Activity activity, boolean showToast, boolean scoreAnimate,
                                 boolean showLyricPanel, boolean hideInitially) {
        this.scoreEntity = entity;
        this.showGradeToast = showToast;
        this.autoShowLyric = showLyricPanel;
        this.activity = activity;
        this.ratingEnabled = scoreAnimate;
        this.handler = new Handler();

        if (entity.getScoreMap() != null) {
            parentLayout.setVisibility(hideInitially ? View.GONE : View.VISIBLE);
            initViews(parentLayout);
        }
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * A null fragment is ignored, so any earlier reference is kept.
     */
    public void setFragment(RecordPlayFragment fragment) {
        if (fragment != null) {
            this.fragmentRef = new WeakReference(fragment);
        }
    }

    private RecordPlayFragment getFragment() {
        return this.fragmentRef != null ? this.fragmentRef.get() : null;
    }

    public void setChorusMode(int chorusMode) {
        this.chorusMode = chorusMode;
    }

    public void setChorusLyric(ChorusLyricEntity chorusLyric) {
        this.chorusLyric = chorusLyric;
    }

    public SongScoreCollectEntity getScoreEntity() {
        return this.scoreEntity;
    }

    private void setCallback(ScorePanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Call after construction, since only dialogs that already exist get the delegate. Registering
     * this helper as the trim listener is what drives onTrimChanged.
     */
    public void setCorrectionDelegate(OneToneCorrectionDelegate delegate) {
        if (this.scoreGradeDialog != null && delegate != null) {
            this.scoreGradeDialog.setRecordStatus(delegate);
        }
        if (this.scoreLyricDialog != null && delegate != null) {
            this.scoreLyricDialog.setRecordStatus(delegate);
        }
        if (delegate != null) {
            delegate.setTrimChangeListener(this);
        }
    }

    /**
     * songStartTime and totalDuration become the lyric view's play range. positionAdjusted decides
     * whether startOffset is also subtracted when seeking.
     */
    public void setPlaybackProgress(long songStartTime, long totalDuration, boolean positionAdjusted) {
        this.totalDuration = totalDuration;
        this.songStartTime = songStartTime;
        this.positionAdjusted = positionAdjusted;
    }

    public void setLyricController(LyricController lyricController) {
        this.lyricController = lyricController;
    }

    private void initViews(View rootView) {
        // The dialogs and string lookups below use the context of the panel's root view.
        this.context = rootView.getContext();
        this.scoreCountView = (TextView) rootView.findViewById(ResourceIds.ViewIds.score_count_text);
        this.levelIcon = (ImageView) rootView.findViewById(ResourceIds.ViewIds.score_level_icon);
        this.gradeToastView = rootView.findViewById(ResourceIds.ViewIds.grade_toast_entry);
        this.singleWordView = rootView.findViewById(ResourceIds.ViewIds.single_word_entry);

        this.gradeToastView.setVisibility(View.VISIBLE);
        this.updateScoreCount();

        this.scoreGradeDialog = new ScoreDialog(this.context, this.activity);
        this.scoreGradeDialog.setHandler(this.handler);
        this.scoreGradeDialog.setAnimateScore(this.ratingEnabled);
        this.scoreGradeDialog.bindEntity(this.scoreEntity);

        if (this.showGradeToast) {
            // The grade-toast tag has the form "level#seconds#percent%". Example: a real start of
            // 10000 ms, an end of 70000 ms and a total of 120000 ms give a duration of 60 and
            // ceil(60 / 120.0 × 100) = 50, so the tag ends "#60#50%". A zero total reports 0
            // percent instead of dividing.
            String scoreLevel = SongScoreHelper.getScoreLevelEnum(this.scoreEntity.getAverageScore()).getLevelName();
            long startTime = this.scoreEntity.getRealStartTime();
            long endTime = this.scoreEntity.getRecordEndTime();
            long duration = (endTime - startTime) / 1000L;
            long totalTime = this.scoreEntity.getRecordTotalTime();
            int percentage = totalTime != 0 ? (int) Math.ceil(duration / (totalTime / 1000.0F) * 100.0F) : 0;

            String tag = scoreLevel + "#" + duration + "#" + percentage + "%";
            KtvStatistics.onEventWithValue(this.context, "ktv_grade_toast", tag);
            this.showGradeDialog();
        }

        this.gradeToastView.setOnClickListener(this);
        this.singleWordView.setOnClickListener(this);

        // Action 0 opens the lyric dialog, action 2 only marks the lyric as shown, and any other
        // action is ignored.
        this.scoreGradeDialog.setListener(new ScoreDialog.ScoreDialogListener() {
            public void onGradeAction(int action) {
                switch (action) {
                    case 0:
                        SongScorePanelHelper.this.showLyricDialog();
                        break;
                    default:
                        break;
                    case 2:
                        SongScorePanelHelper.this.lyricShown = true;
                }

            }
        });

        this.initLyricDialog();

        // The open is posted 50 ms later instead of called directly. release() clears the handler,
        // so a pending open is dropped if the helper is released first.
        if (this.autoShowLyric) {
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    SongScorePanelHelper.this.showLyricDialog();
                }
            }, 50L);
        }
    }

    /**
     * The text comes from a format resource filled with the score count. SongScoreHelper picks the
     * icon resource id from the average score.
     */
    private void updateScoreCount() {
        if (this.scoreEntity != null && this.scoreCountView != null) {
            this.scoreCountView.setText(context.getString(ResourceIds.StringIds.score_count_format, new Object[]{Integer.valueOf(this.scoreEntity.getScoreCount())}));
            int level = SongScoreHelper.getLevelForMidIconRest(this.scoreEntity.getAverageScore(), null);
            this.levelIcon.setImageResource(level);
        }
    }

    /**
     * The dismiss listener forwards to the dialog's own onDialogDismissed, and the flag stops it
     * being set again on every show.
     */
    private void showGradeDialog() {
        if (this.scoreGradeDialog != null) {
            if (!this.dismissListenerSet) {
                this.scoreGradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (SongScorePanelHelper.this.scoreGradeDialog != null) {
                            SongScorePanelHelper.this.scoreGradeDialog.onDialogDismissed();
                        }

                    }
                });
                this.dismissListenerSet = true;
            }

            this.scoreGradeDialog.show();
        }
    }

    /**
     * When a fragment is attached but has no lyric data, only a toast is shown; with no fragment
     * reference the dialog still opens. The entity is bound again on each open.
     */
    private void showLyricDialog() {
        if (this.getFragment() != null && this.getFragment().getLyricData() == null) {
            ToastUtils.showToast(this.context, "未找到歌词");
        } else {
            this.lyricShown = true;
            // Does nothing if the lyric dialog is already showing.
            if (this.scoreLyricDialog != null && !this.scoreLyricDialog.isShowing()) {
                this.scoreLyricDialog.bindEntity(this.scoreEntity);

                if (!this.showListenersSet) {
                    // While the dialog shows, its lyric view is registered with the shared lyric
                    // controller; the dismiss listener below unregisters it. The controller,
                    // chorus data, start time and duration are all read at show time.
                    this.scoreLyricDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            SongScorePanelHelper.this.lyricController.addLyricView(SongScorePanelHelper.this.scoreLyricDialog.getLyricView());
                            SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setOnKtvLyricSlidingListener(lyricSlidingListener);
                            SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setSongScoreCollectEntity(scoreEntity);

                            // In chorus mode with chorus lyrics, fading and the highlight play
                            // color are turned off, the chorus tag list is handed to the view and
                            // the badge is hidden.
                            if (SongScorePanelHelper.this.chorusMode == RecordMode.CHORUS.getValue() && SongScorePanelHelper.this.chorusLyric != null) {
                                SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setFadeMode(false);
                                SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setShowHighLightPlayColor(false);
                                SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setChorusLyricLst((ArrayList) SongScorePanelHelper.this.chorusLyric.getTags());
                                SongScorePanelHelper.this.scoreLyricDialog.hideBadge();
                            }

                            // Both bounds are narrowed to int. An exception here is logged and the
                            // dialog still opens.
                            try {
                                SongScorePanelHelper.this.scoreLyricDialog.getLyricView().setPlayRange((int) SongScorePanelHelper.this.songStartTime, (int) SongScorePanelHelper.this.totalDuration);
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }

                            // Play status 8 also moves the controller to the song start before
                            // refreshing; status 6 only refreshes at the current time.
                            if (KtvEqualizerService.getInstance().getPlayStatus() == 8) {
                                SongScorePanelHelper.this.lyricController.setCurrentTime(SongScorePanelHelper.this.songStartTime);
                                SongScorePanelHelper.this.lyricController.refreshLyric();
                            }

                            if (KtvEqualizerService.getInstance().getPlayStatus() == 6) {
                                SongScorePanelHelper.this.lyricController.refreshLyric();
                            }

                        }
                    });
                    this.scoreLyricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            SongScorePanelHelper.this.lyricController.removeLyricView(SongScorePanelHelper.this.scoreLyricDialog.getLyricView());
                        }
                    });
                    this.showListenersSet = true;
                }

                this.scoreLyricDialog.show();
            }
        }
    }

    /**
     * Action 0 from the lyric dialog reopens the grade dialog if it is hidden; other actions are
     * ignored.
     */
    private void initLyricDialog() {
        this.scoreLyricDialog = new EncoreDialog(this.context);
        this.scoreLyricDialog.setListener(new EncoreDialog.EncoreDialogListener() {
            public void onSingleWordScore(int action) {
                switch (action) {
                    case 0:
                        SongScorePanelHelper.this.showGradeDialogIfHidden();
                    default:
                }
            }
        });
    }

    /**
     * Sliding only records a position; the seek happens once, after sliding ends.
     */
    private EventLyricView.OnKtvLyricSlidingListener lyricSlidingListener = new EventLyricView.OnKtvLyricSlidingListener() {
        public void onSlidingEnd(long playTime, boolean state) {
            // In play status 8 the fragment syncs its progress at once, before the delayed seek.
            if (KtvEqualizerService.getInstance().getPlayStatus() == 8) {
                if (getFragment() != null) {
                    getFragment().syncPlayProgress();
                }
            }

            // After 400 ms, seeks to the slid position relative to the song start. Example:
            // playPosition 65000, songStartTime 5000 and startOffset 2000 seek to 60000 when
            // positionAdjusted is true and to 58000 otherwise.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (SongScorePanelHelper.this.positionAdjusted) {
                        KtvEqualizerService.getInstance().seekTo((int) (SongScorePanelHelper.this.playPosition - SongScorePanelHelper.this.songStartTime));
                    } else {
                        KtvEqualizerService.getInstance().seekTo((int) (SongScorePanelHelper.this.playPosition - SongScorePanelHelper.this.songStartTime - SongScorePanelHelper.this.startOffset));
                    }

                }
            }, 400L);
        }

        public void onSliding(long progress) {
            if (SongScorePanelHelper.this.playPosition != progress) {
                SongScorePanelHelper.this.playPosition = progress;
            }

        }

        public void onSlidingStart() {
        }
    };

    /**
     * The grade entry opens the grade dialog; the single-word entry logs a click event and opens
     * the lyric dialog.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.grade_toast_entry) {
            this.showGradeDialogIfHidden();
        } else if (viewId == ResourceIds.ViewIds.single_word_entry) {
            KtvStatistics.onEvent(this.context, "ktv_click_toningpage_singleword");
            this.showLyricDialog();
        }

    }

    /**
     * Opened on request, so the score is not animated again, and the event is logged only when the
     * dialog actually opens. This is reached only through listeners set up in initViews, so the
     * dialog exists here.
     */
    private void showGradeDialogIfHidden() {
        if (!this.scoreGradeDialog.isShowing()) {
            KtvStatistics.onEvent(this.context, "ktv_click_grade_toast");
            this.scoreGradeDialog.setAnimateScore(false);
            this.showGradeDialog();
        }
    }

    /**
     * After a trim, the count, level icon and grade dialog content are recomputed from the entity.
     */
    public void onTrimChanged() {
        this.updateScoreCount();
        if (this.scoreGradeDialog != null) {
            this.scoreGradeDialog.refresh();
        }
    }

    /**
     * Detaches every listener this helper installed, then dismisses any open dialog.
     */
    public void release() {
        if (this.scoreLyricDialog != null && this.scoreLyricDialog.getLyricView() != null) {
            this.scoreLyricDialog.getLyricView().setOnKtvLyricSlidingListener(null);
        }

        if (this.scoreGradeDialog != null) {
            this.scoreGradeDialog.setListener(null);
            this.scoreGradeDialog.setOnShowListener(null);
            this.scoreGradeDialog.setOnDismissListener(null);
            this.scoreGradeDialog.destroy();
            this.scoreGradeDialog.setRecordStatus(null);
            if (this.scoreGradeDialog.isShowing()) {
                this.scoreGradeDialog.dismiss();
            }
        }

        this.setCallback(null);

        if (this.scoreLyricDialog != null) {
            this.scoreLyricDialog.setListener(null);
            this.scoreLyricDialog.setRecordStatus(null);
            this.scoreLyricDialog.setOnDismissListener(null);
            this.scoreLyricDialog.setOnShowListener(null);
            if (this.scoreLyricDialog.isShowing()) {
                // The dismiss listener was cleared just above, so the lyric view is removed from
                // the controller here instead.
                this.lyricController.removeLyricView(this.scoreLyricDialog.getLyricView());
                this.scoreLyricDialog.dismiss();
            }
        }

        // Drops the pending 50 ms auto-open and any 400 ms seek so neither runs after release.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissGradeDialog() {
        if (this.scoreGradeDialog != null && this.scoreGradeDialog.isShowing()) {
            this.scoreGradeDialog.dismiss();
        }
    }
}
