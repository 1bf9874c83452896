/*
 * Post-recording score dialog showing a lyric preview, a level icon and a score count, with close,
 * encore (record again) and per-word score actions. getContentView inflates the layout, caches the
 * child views, wires the click handlers and styles the lyric view; bindScore fills the score
 * widgets afterwards, and callers drive the lyric view through getLyricView. The encore action
 * goes through handleEncoreRestriction, which either blocks with a toast, asks for confirmation,
 * or lets onClick post a RestartRecordEvent on the default EventBus at once. The per-word action
 * is passed to an optional ScoreClickListener.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView2;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.RestartRecordEvent;
import com.zaltatro.ktv.android.record.helper2.OneToneCorrectionDelegate;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class ScoreSummaryDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Kept so hideExtraView can find the extra layout later; null until getContentView has run.
     */
    private View contentView;
    private KtvNewLyricView2 lyricView;
    private View closeButton;
    private RoundRectTextView encoreButton;
    private View singleWordButton;
    private View extraButton;
    private ImageView levelIcon;
    private TextView scoreCountText;
    private boolean encoreClicked;
    /**
     * Optional; when it is null, handleEncoreRestriction returns false and encore restarts
     * recording without any checks.
     */
    private OneToneCorrectionDelegate actionHelper;
    private ScoreClickListener clickListener;

    public void setClickListener(ScoreClickListener scoreClickListener) {
        this.clickListener = scoreClickListener;
    }

    public KtvNewLyricView2 getLyricView() {
        return this.lyricView;
    }

    public void setActionHelper(OneToneCorrectionDelegate oneToneCorrectionDelegate) {
        this.actionHelper = oneToneCorrectionDelegate;
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        this.contentView = layoutInflater.inflate(ResourceIds.LayoutIds.dialog_score_summary, null);
        this.encoreButton = (RoundRectTextView) this.contentView.findViewById(ResourceIds.ViewIds.score_summary_encore);
        // The encore button is drawn as a white outline without fill.
        this.encoreButton.setNormalColor(Color.WHITE);
        this.encoreButton.setNoFillStyle(true);
        this.encoreButton.setTextColor(Color.WHITE, Color.BLACK);
        this.lyricView = (KtvNewLyricView2) this.contentView.findViewById(ResourceIds.ViewIds.score_summary_lyric);
        this.closeButton = this.contentView.findViewById(ResourceIds.ViewIds.score_summary_close);
        this.extraButton = this.contentView.findViewById(ResourceIds.ViewIds.score_summary_extra);
        this.closeButton.setOnClickListener(this);
        this.encoreButton.setOnClickListener(this);
        this.singleWordButton = this.contentView.findViewById(ResourceIds.ViewIds.score_summary_single_word);
        this.singleWordButton.setOnClickListener(this);
        this.levelIcon = (ImageView) this.contentView.findViewById(ResourceIds.ViewIds.score_summary_level_icon);
        this.scoreCountText = (TextView) this.contentView.findViewById(ResourceIds.ViewIds.score_summary_score_count);
        setupLyricView();
        return this.contentView;
    }

    /**
     * A null entity leaves the icon and count as they were. The average score drives both the icon
     * and its accessibility description, so the two always describe the same level.
     */
    public void bindScore(SongScoreCollectEntity songScoreCollectEntity) {
        if (songScoreCollectEntity != null) {
            this.levelIcon.setImageResource(SongScoreHelper.getLevelForMidIconRest(songScoreCollectEntity.getAverageScore(), null));
            // Concatenating with an empty string turns the count into text, so setText does not
            // take it as a string resource id if it is an int.
            this.scoreCountText.setText(songScoreCollectEntity.getScoreCount() + "");
            this.levelIcon.setContentDescription(SongScoreHelper.getLevelContent(songScoreCollectEntity.getAverageScore(), null));
        }
    }

    private void setupLyricView() {
        // Unsung lyric text is translucent white, the highlighted line opaque white, and the sung
        // part yellow.
        this.lyricView.setNotPlayColor(Color.parseColor("#67ffffff"));
        this.lyricView.setHighLightPlayColor(Color.parseColor("#ffffff"));
        // Text size is converted from sp so it follows the system font scale, while the line
        // spacing uses dp.
        this.lyricView.setTextSize(DisplayUtils.spToPx(getContext(), 16.0f));
        this.lyricView.setCellMargin(DimenUtils.dipToPx(getContext(), 14.0f));
        this.lyricView.setPlayCellBig(false);
        this.lyricView.setStartOffsetMode(StartOffsetMode.SCORE_PREVIEW);
        this.lyricView.setPlayFrontColor(Color.parseColor("#FFE032"));
        this.lyricView.setShowHighLightPlayColor(true);
        // Starts the preview scrolled to the beginning.
        this.lyricView.setScrollPosition(0, 0);
    }

    @Override
    public void onClick(View view) {
        // Close and encore are matched by view reference, the per-word button by its id.
        if (view == this.closeButton) {
            dismiss();
        } else if (view == this.encoreButton) {
            dismiss();
            this.encoreClicked = true;
            KtvStatistics.recordClick(this.mContext, "ktv_click_grade_encore");
            // A true result means a toast or a confirmation dialog already dealt with the click,
            // so the restart event is posted here only on false.
            if (!handleEncoreRestriction(this.mContext, this.actionHelper)) {
                EventBus.getDefault().post(new RestartRecordEvent());
            }
        } else if (view.getId() == ResourceIds.ViewIds.score_summary_single_word) {
            dismiss();
            // The click statistic is recorded only when a listener is set; index 0 is always
            // passed.
            if (this.clickListener != null) {
                KtvStatistics.recordClick(this.mContext, "ktv_click_grade_singleword_score");
                this.clickListener.onScoreSelected(0);
            }
        }
    }

    public void hideExtraView() {
        // Needs contentView, so this may only be called after getContentView has run.
        this.contentView.findViewById(ResourceIds.ViewIds.score_summary_extra_layout).setVisibility(View.GONE);
    }

    /**
     * Returns true when it has dealt with the encore itself and false when the caller should
     * restart right away. A null context, a null delegate, isSupportCorrect() being false or
     * isWithoutHeadset() being true all give false. Otherwise trim state 1 shows a toast and
     * blocks, trim state 3 gives false, and any other state shows a confirmation. Example: a
     * supported delegate, isWithoutHeadset() false and trim state 0 open the confirm dialog and
     * return true.
     */
    public static boolean handleEncoreRestriction(Context context, OneToneCorrectionDelegate delegate) {
        if (context == null) {
            return false;
        }
        if (delegate == null || !delegate.isSupportCorrect() || delegate.isWithoutHeadset()) {
            return false;
        }
        if (delegate.getTrimState() == 1) {
            ToastUtils.showToast(context, context.getString(ResourceIds.KtvStringResource.correction_in_progress));
            return true;
        } else if (delegate.getTrimState() == 3) {
            return false;
        } else {
            // The OK handler posts the RestartRecordEvent itself, and cancel only dismisses, so
            // the caller must not post the event again.
            DialogHelper.showConfirm(context, context.getString(ResourceIds.KtvStringResource.encore_confirm_message), context.getString(ResourceIds.KtvStringResource.encore_confirm_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EventBus.getDefault().post(new RestartRecordEvent());
                }
            }, context.getString(ResourceIds.KtvStringResource.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            return true;
        }
    }

    protected ScoreSummaryDialog() {
        super(null);
    }

    /**
     * Receives the index of the selected score; this dialog only sends 0.
     */
    public interface ScoreClickListener {
        void onScoreSelected(int index);
    }
}
