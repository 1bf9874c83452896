/*
 * Shows a dialog announcing a new judge level, with the level name in a formatted message and a
 * supplied image. bindJudgeInfo both fills the views and shows the dialog, so callers display it
 * through that method. Confirm dismisses the dialog and, through LoginHelper.requireLogin, opens
 * JudgeLevelFragment with the stored JudgeInfo as a parcelable argument.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;

public class JudgeLevelUpgradeDialog extends BaseDialog2 implements View.OnClickListener {
	private ImageView levelImage;
	private ImageView closeIcon;
	private View confirmView;
	private TextView messageText;
	/**
	 * Kept from bindJudgeInfo so the confirm callback can pass it to JudgeLevelFragment. It is
	 * null until a non-null info is bound.
	 */
	private JudgeInfo judgeInfo;
	public JudgeLevelUpgradeDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		initViews();
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_judge_level_upgrade_dialog_layout, null);
	}
	
	private void initViews() {
		levelImage = (ImageView) findViewById(ResourceIds.KtvViewIds.iv_judge_level_image);
		closeIcon = (ImageView) findViewById(ResourceIds.KtvViewIds.iv_judge_level_close);
		confirmView = findViewById(ResourceIds.KtvViewIds.btn_confirm);
		
		closeIcon.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		messageText = (TextView) findViewById(ResourceIds.KtvViewIds.tv_judge_level_confirm);
		// Dims the content behind the window with a dim amount of 0.8.
		getWindow().setDimAmount(0.8f);
	}

	public void bindJudgeInfo(JudgeInfo info,Bitmap bmp) {
		// Returns without showing when info is null or has no JudgeLevel. When bmp is null the
		// message is set but the dialog is never shown.
		if (info == null) return;
		this.judgeInfo = info;
		JudgeLevel level = info.getJudgeLevel();
		if (level == null) return;
		messageText.setText(mContext.getString(ResourceIds.KtvStringResource.ktv_judge_level_upgrade_tip, level.getJudgeLevelName()));
		if (bmp != null) {
			// An OutOfMemoryError while setting the bitmap is logged and swallowed, so the dialog
			// still appears without the new image.
			try {
				levelImage.setImageBitmap(bmp);
			} catch (OutOfMemoryError e) {
				LogUtils.error(e);
			}
			super.show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.KtvViewIds.btn_confirm) {//点击查看
			dismiss();
			LoginHelper.requireLogin(mContext, "JudgeLevelUpgradeDialog.ktv_dialog_confirm", new Runnable() {
				
				@Override
				public void run() {
					Bundle arguments = new Bundle();
					// judgeInfo is null only if no info was bound, and in that case the fragment
					// launches with an empty Bundle.
					if (judgeInfo != null) {
					arguments.putParcelable(" JudgeLevelJudgeInfo", judgeInfo);
					}
					FragmentLauncher.launch(JudgeLevelFragment.class, arguments);	
				}
			});
		} else if (id == ResourceIds.KtvViewIds.iv_judge_level_close) {//点击关闭
			dismiss();
		}
	}

}
