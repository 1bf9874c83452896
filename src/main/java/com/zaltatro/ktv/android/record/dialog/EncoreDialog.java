/*
 * Shows a dialog after a recording with three click targets: dismiss, sing again, and single-word
 * scoring. getContentView inflates the layout, wires the targets and styles the lyric view, so
 * bindEntity and hideBadge must run after it. The sing-again click first goes through
 * handleEncore, which reads the correction state from setRecordStatus. If handleEncore declines,
 * the click posts RecordAgainEvent itself.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView2;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.RecordAgainEvent;
import com.zaltatro.ktv.android.record.helper.OneToneCorrectionDelegate;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class EncoreDialog extends BaseDialog implements View.OnClickListener
{
	private View dismissArea;
	private View spacerView;
	private View contentView;
	private RoundRectTextView encoreButton;
	private EncoreDialogListener listener;
	private KtvNewLyricView2 lyricView;
	private View singleWordView;
	private ImageView levelIcon;
	private TextView countText;
	/**
	 * May stay null. handleEncore then returns false, and a sing-again click posts
	 * RecordAgainEvent directly.
	 */
	private OneToneCorrectionDelegate recordStatus;
	private boolean encoreClicked = false;

	public EncoreDialog(Context context)
	{
		super(context);
	}

	public void setListener(EncoreDialogListener listener)
	{
		this.listener = listener;
	}

	public KtvNewLyricView2 getLyricView()
	{
		return lyricView;
	}

	public void setRecordStatus(OneToneCorrectionDelegate recordStatus) {
		this.recordStatus = recordStatus;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		contentView = inflater.inflate(R.layout.ktv_dialog_encore, null);
		encoreButton = (RoundRectTextView)contentView.findViewById(R.id.ktv_encore_button);
		encoreButton.setNormalColor(Color.WHITE);
		encoreButton.setNoFillStyle(true);
		encoreButton.setTextColor(Color.WHITE, Color.BLACK);
		
		lyricView = (KtvNewLyricView2)contentView.findViewById(R.id.ktv_encore_lyric);
		dismissArea = contentView.findViewById(R.id.ktv_encore_dismiss_area);
		spacerView = contentView.findViewById(R.id.ktv_encore_spacer);
		dismissArea.setOnClickListener(this);
		encoreButton.setOnClickListener(this);
		singleWordView = contentView.findViewById(R.id.ktv_encore_single_word);
		singleWordView.setOnClickListener(this);
		
		levelIcon = (ImageView)contentView.findViewById(R.id.ktv_encore_level_icon);
		countText = (TextView)contentView.findViewById(R.id.ktv_encore_count);
		
		setupLyricView();
		return contentView;
	}
	
	public void bindEntity(SongScoreCollectEntity entity) {
		if (entity != null) {
			// Maps the average score to a level icon resource. The second argument is passed as
			// null.
			int iconResId = SongScoreHelper.getLevelForMidIconRest(entity.getAverageScore(), null);
			levelIcon.setImageResource(iconResId);
			// Concatenating with an empty string picks setText(CharSequence), not setText(int),
			// which would treat the count as a resource id.
			countText.setText("" + entity.getScoreCount());
		}
	}
	
	private void setupLyricView() {
		// Unplayed lines are partly transparent white, and played lines are opaque white.
		lyricView.setNotPlayColor(Color.parseColor("#67ffffff"));
		lyricView.setHighLightPlayColor(Color.parseColor("#ffffff"));
		// Both helpers convert dp to pixels, so text size and line spacing scale with screen
		// density.
		lyricView.setTextSize(ScreenUtils.dpToPx(getContext(), 16));
		lyricView.setCellMargin(DensityUtils.dipToPx(getContext(), 14));
		lyricView.setPlayCellBig(false);
		lyricView.setStartOffsetMode(StartOffsetMode.TOP);
		lyricView.setPlayFrontColor(Color.parseColor("#FFE032"));
		lyricView.setShowHighLightPlayColor(true);
		lyricView.setLyricOffset(0, 0);
	}

	@Override
	public void onClick(View v)
	{
		// The dismiss area and button are matched by identity, and the single-word view by id.
		if (v == dismissArea)
		{
			dismiss();
		}
		else if(v == encoreButton)
		{
			// Dismissing first means any toast or confirmation from handleEncore appears without
			// this dialog behind it.
			dismiss();
			encoreClicked = true;
			KtvStatistics.onEvent(mContext, "ktv_click_grade_encore");
            // True means handleEncore showed a toast or a confirmation whose positive button posts
            // the event. False means nothing was shown, so the event is posted here.
            if (!handleEncore(mContext, recordStatus)) {
                EventBus.getDefault().post(new RecordAgainEvent());
            }
		} else if (v.getId() == R.id.ktv_encore_single_word) {
			dismiss();
			// With no listener the dialog still closes, but no statistic is sent.
			if(listener != null)
			{
				KtvStatistics.onEvent(mContext, "ktv_click_grade_singleword_score");
				listener.onSingleWordScore(0);
			}
		}
	}
	
	public void hideBadge() {
		contentView.findViewById(R.id.ktv_encore_badge).setVisibility(View.GONE);
	}
	
	/**
	 * 单字纠错模式下，处理重唱
	 */
	public static boolean handleEncore(Context context, OneToneCorrectionDelegate recordStatus) {
		// Missing inputs count as not handled, so the caller restarts the recording directly.
		if (context == null || recordStatus == null) {	
			return false;
		}
		
		// For example, with correction enabled, a headset present and trim mode 2, a confirmation
		// appears and true is returned. The restart event is posted only on its positive button.
		// With trim mode 1 only a toast appears and true is returned, so no restart happens.
		if (recordStatus.isCorrectionEnabled() && !recordStatus.isNoHeadset()) {
			if (recordStatus.getTrimMode() == 1) {
				ToastUtils.show(context, context.getString(R.string.ktv_re_sing_fail_tip_force_trim));
			} else if (recordStatus.getTrimMode() == 3) {
				return false;
			} else {
				KtvDialogs.show(context, 
						context.getString(R.string.ktv_relocation_hint), 
						context.getString(R.string.re_sing), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EventBus.getDefault().post(new RecordAgainEvent());
							}}, 
						context.getString(R.string.cancel), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the confirmation and posts nothing.
								dialog.dismiss();
							}});
			}
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Receives single-word scoring requests. The dialog always passes 0 as the action.
	 */
	public interface EncoreDialogListener
	{
		void onSingleWordScore(int action);
	}

}
