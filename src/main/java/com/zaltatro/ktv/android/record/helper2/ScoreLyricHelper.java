/*
 * Manages the score readout and two dialogs on the record screen: a grade dialog, and a lyric
 * dialog that shows the song's lyrics with score data. Clicks on the grade and single-word buttons
 * open them, and onRefresh, reached through the trim refresh callback, redraws the score text,
 * level icon and grade dialog. setPlaybackState stores the position and offset that the lyric
 * dialog reads when it is shown, so it has to run before the dialog opens to take effect. Dialog
 * listeners are attached once, guarded by flags, and release detaches them and dismisses both
 * dialogs.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.ScoreResultDialog;
import com.zaltatro.ktv.android.record.dialog.ScoreSummaryDialog;
import com.zaltatro.ktv.android.record.entity.RecordSourceType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScoreLyricHelper implements View.OnClickListener, RecordActionHelper.TrimRefreshCallback {
    /**
     * A WeakReference lets the fragment be garbage-collected while this helper still exists, after
     * which getFragment returns null.
     */
    protected WeakReference<RecordPlayFragment> fragmentRef;
    private Context context;
    private TextView scoreText;
    private ImageView levelIcon;
    private SongScoreCollectEntity scoreEntity;

    private LyricController lyricController;

    private ScoreResultDialog gradeDialog;
    private ScoreSummaryDialog lyricDialog;

    private long offsetMs;
    private long positionMs;

    private boolean enabled;
    private EventLyricView.OnKtvLyricSlidingListener lyricSlidingListener;

    private int recordMode;
    private Listener listener;
    private Handler handler;

    private ChorusLyricEntity chorusLyric;

    /**
     * Set once the grade dialog's dismiss listener is installed, so later shows don't install it
     * again.
     */
    private boolean dismissListenerSet;
    /**
     * The same once-only guard for the lyric dialog's show and dismiss listeners.
     */
    private boolean dialogListenerAttached;
    /**
     * Set on each lyric-dialog request that gets past the lyric-data check.
     */
    private boolean scoreRequested;

    private RecordPlayFragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    public SongScoreCollectEntity getScoreEntity() {
        return scoreEntity;
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values. positionMs and offsetMs take effect in the lyric dialog's show
     * callback, as the play range and the sync position.
     */
    public void setPlaybackState(long positionMs, long offsetMs, boolean enabled) {
        this.offsetMs = offsetMs;
        this.positionMs = positionMs;
        this.enabled = enabled;
    }
    /**
     * 刷新分数和等级图标
     */
    private void refreshScoreView() {
        // Does nothing until both the score entity and the text view exist.
        if (scoreEntity == null
                || scoreText == null) {
            return;
        }
        scoreText.setText(context.getString(ResourceIds.string.score_count_format, scoreEntity.getScoreCount()));
        // The icon and its accessibility description both come from the average score.
        levelIcon.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scoreEntity.getAverageScore()));
        levelIcon.setContentDescription(SongScoreHelper.getLevelContent(scoreEntity.getAverageScore(), null));
    }

    private void showGradeDialog() {
        if (gradeDialog == null) {
            return;
        }
        // The dismiss listener stops the dialog's animations each time it closes.
        if (!dismissListenerSet) {
            gradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (gradeDialog != null) {
                        gradeDialog.stopAnimations();
                    }
                }
            });
            dismissListenerSet = true;
        }
        gradeDialog.show();
    }

    private void showLyricDialog() {
        // Lyric data is checked only while the fragment is alive. Once the fragment has been
        // collected, the check is skipped and the dialog can still open.
        if (getFragment() != null && getFragment().getLyricData() == null) {
            ToastUtils.show(context, "未找到歌词");
            return;
        }
        scoreRequested = true;
        // A dialog that is already showing is left alone; otherwise the current score entity is
        // bound before each show.
        if (lyricDialog != null && !lyricDialog.isShowing()) {
            lyricDialog.bindScore(scoreEntity);
            if (!dialogListenerAttached) {
                lyricDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The lyric view joins the controller on show and leaves it on dismiss, so
                        // it follows playback only while visible.
                        lyricController.addLyricView(lyricDialog.getLyricView());
                        lyricDialog.getLyricView().setOnKtvLyricSlidingListener(lyricSlidingListener);

                        lyricDialog.getLyricView().setSongScoreCollectEntity(scoreEntity);
                        // For chorus recordings that have chorus lyrics, fading and play highlight
                        // are turned off, the chorus tags are loaded as the lyric list, and the
                        // dialog's extra view is hidden.
                        if (recordMode == RecordSourceType.CHORUS.getType() && chorusLyric != null) {
                            lyricDialog.getLyricView().setFadeMode(false);
                            lyricDialog.getLyricView().setShowHighLightPlayColor(false);
                            lyricDialog.getLyricView().setChorusLyricLst(
                                    (ArrayList) chorusLyric.getTags());
                            lyricDialog.hideExtraView();
                        }
                        // Both longs are cast to int. Any exception is logged, so the play-state
                        // sync below still runs.
                        try {
                            lyricDialog.getLyricView().setPlayRange((int) positionMs, (int) offsetMs);
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                        // Play state 8 syncs to the stored position before refreshing; state 6
                        // only refreshes.
                        if (KtvPlayerManager2.getInstance().getPlayState() == 8) {
                            lyricController.syncPosition(positionMs);
                            lyricController.refresh();
                        }
                        if (KtvPlayerManager2.getInstance().getPlayState() == 6) {
                            lyricController.refresh();
                        }
                    }
                });
                lyricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        lyricController.removeLyricView(lyricDialog.getLyricView());
                    }
                });
                dialogListenerAttached = true;
            }
            lyricDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id and ignores any other id.
        if (v.getId() == ResourceIds.id.btn_score_grade) {
            showGradeToast();
        } else if (v.getId() == ResourceIds.id.btn_single_word) {
            KtvStatistics.onEvent(context, "ktv_click_toningpage_singleword");
            showLyricDialog();
        }
    }

    private void showGradeToast() {
        // The statistics event and the show happen only when the dialog exists and is not already
        // open.
        if (gradeDialog == null || gradeDialog.isShowing()) {
            return;
        }
        KtvStatistics.onEvent(context, "ktv_click_grade_toast");
        // The grade dialog is shown with its score hidden.
        gradeDialog.setScoreVisible(false);
        showGradeDialog();
    }

    @Override
    public void onRefresh() {
        refreshScoreView();
        if (gradeDialog != null) {
            gradeDialog.refresh();
        }
    }

    /**
     * Listeners and helpers are cleared before dismissing, so the dismisses here run none of the
     * callbacks set above; a showing lyric view is removed from the controller here instead.
     * Pending handler messages are dropped last.
     */
    public void release() {
        if (lyricDialog != null && lyricDialog.getLyricView() != null) {
            lyricDialog.getLyricView().setOnKtvLyricSlidingListener(null);
        }
        if (gradeDialog != null) {
            gradeDialog.setResultListener(null);
            gradeDialog.setOnShowListener(null);
            gradeDialog.setOnDismissListener(null);
            gradeDialog.recycleBitmaps();
            gradeDialog.setActionHelper(null);
            if (gradeDialog.isShowing()) {
                gradeDialog.dismiss();
            }
        }
        setListener(null);
        if (lyricDialog != null) {
            lyricDialog.setClickListener(null);
            lyricDialog.setActionHelper(null);
            lyricDialog.setOnDismissListener(null);
            lyricDialog.setOnShowListener(null);
            if (lyricDialog.isShowing()) {
                lyricController.removeLyricView(lyricDialog.getLyricView());
                lyricDialog.dismiss();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing when the dialog is missing or already hidden.
     */
    public void dismissGradeDialog() {
        if (gradeDialog != null && gradeDialog.isShowing()) {
            gradeDialog.dismiss();
        }
    }

    /**
     * Has no methods. setListener is private and release only ever calls it with null.
     */
    public interface Listener {
    }
}
