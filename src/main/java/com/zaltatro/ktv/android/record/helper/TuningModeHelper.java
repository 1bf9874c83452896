/*
 * Switches a recording's trim result between the two mode constants MAIBA (1002) and DOLBY (1001).
 * setTrimmingInfo takes the saved and display modes and colours the two labels, so bindViews must
 * run first. onModeSelected either reuses trim output files already on disk or starts a trim
 * through KtvPlaybackController while a progress dialog is shown. onTrimSuccess and onTrimFailed
 * finish that work on the UI handler. Outcomes are announced through EventBus RecordEvent2 posts,
 * not return values.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.utils.SkinColorUtils;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.record.callback.FeatureDownloadCallback;
import com.zaltatro.ktv.android.record.callback.TrimListener;
import com.zaltatro.ktv.android.record.dialog.TrimProgressDialog;
import com.zaltatro.ktv.android.record.dialog.TrimScoreDialog;
import com.zaltatro.ktv.android.record.drawable.ModeGradientDrawable;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.event.RecordEvent2;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 调音辅助器
 *
 */
public class TuningModeHelper
		extends KtvBaseDelegate
		implements TrimListener {

	/**
	 * savedMode and displayMode hold one of these; any other value is handled like DOLBY by
	 * applyMode and by the layout margin.
	 */
	public static final int SAVED_MODE_MAIBA = 1002;

	public static final int SAVED_MODE_DOLBY = 1001;

	private TrimmingInfo trimmingInfo;
	private TrimScoreDialog pendingDialog;

	/**
	 * 用于记录是麦霸还是原有数据
	 */
	private int savedMode;

	/**
	 * 用于记录是什么模式
	 */
	private int displayMode;

	private View colorBarView;
	private View rightPanelView;
	private TextView leftLabel;
	private TextView rightLabel;

	private ModeGradientDrawable gradientDrawable = new ModeGradientDrawable();

	/**
	 * Holds the one-shot layout listener so it can unregister itself after the first pass.
	 */
	private ViewTreeObserverRegister layoutRegister;
	private FeatureDownloadCallback tuneCallback;
	private TrimProgressDialog progressDialog;

	public TuningModeHelper(KtvBaseFragment fragment) {
		super(fragment);

		// 默认为灰色
		gradientDrawable.setColors(
				Color.parseColor("#3F3C48"),
				SkinColorUtils.withAlpha(context.getResources().getColor(ResourceIds.ColorIds.gradientEnd), 90.0F));

		// Passed to startTrim as its callback.
		tuneCallback = new FeatureDownloadCallback(this);
	}

	/**
	 * 添入当前绑定的数据
	 */
	public void setTrimmingInfo(TrimmingInfo info) {
		this.trimmingInfo = info;
		// info must be non-null, and applyMode needs the labels that bindViews looks up.
		this.savedMode = info.getSavedMode();
		this.displayMode = info.getDisplayMode();
		applyMode(savedMode);
	}


	public void submitScore(SongScoreCollectEntity score, Map<Integer, List<Integer>> pointScoreList,
                                 Set<Integer> perfectPoints) {
		// Without bound trimming info or a score, nothing is collected.
		if (trimmingInfo == null || score == null) {
			return;
		}
		collectTrimScore(score, pointScoreList, perfectPoints);
	}

	public void collectTrimScore(SongScoreCollectEntity songScoreCollectEntity, Map<Integer, List<Integer>> pointScoreList,
                                 Set<Integer> perfectPoints) {
		// A fresh entity is handed to SongScoreHelper.getTrimScoreEntity together with the source
		// score, point scores and perfect points. It is not kept after the call.
		SongScoreCollectEntity trimScoreCollectEntity = new SongScoreCollectEntity();
		SongScoreHelper.getTrimScoreEntity(1,
				songScoreCollectEntity, trimScoreCollectEntity,
				pointScoreList, perfectPoints);
	}

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
		colorBarView = view.findViewById(ResourceIds.ViewIds.color_bar);
		rightPanelView = view.findViewById(ResourceIds.ViewIds.right_panel);
		colorBarView.setBackgroundDrawable(gradientDrawable);
		leftLabel = (TextView) view.findViewById(ResourceIds.ViewIds.left_label);
		rightLabel = (TextView) view.findViewById(ResourceIds.ViewIds.right_label);

		layoutRegister = new ViewTreeObserverRegister();
		// Runs on the first global layout only. The value of displayMode at that moment picks a
		// 2dp right margin for MAIBA or 80dp otherwise, then the listener removes itself.
		layoutRegister.register(view, new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightPanelView.getLayoutParams();
				if (displayMode == SAVED_MODE_MAIBA) {
					lp.rightMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 2.0F);
				} else {
					lp.rightMargin = ScreenUtils.dip2px(KGCommonApplication.getContext(), 80.0F);
				}
				rightPanelView.requestLayout();
				layoutRegister.unregister();
			}
		});
	}

	public void applyMode(int mode) {
		// MAIBA dims the left label and brightens the right one; any other mode does the reverse.
		if (mode == SAVED_MODE_MAIBA) {
			leftLabel.setTextColor(Color.parseColor("#99FFFFFF"));
			rightLabel.setTextColor(Color.WHITE);
			gradientDrawable.showRight(false, null);
		} else {
			rightLabel.setTextColor(Color.parseColor("#99FFFFFF"));
			leftLabel.setTextColor(Color.WHITE);
			gradientDrawable.showLeft(false, null);
		}
	}

	public void onModeSelected(int mode) {

		if (mode == savedMode) {
			// 需要展示的是原有的数据
			trimmingInfo.setCurrentMode(savedMode);
			// 发出事件
			EventBus.getDefault().post(new RecordEvent2(
					20,
					false
					));
		} else {
			// 切换到另一种模式
			if (savedMode == SAVED_MODE_MAIBA) {
				// The new current mode is the opposite of savedMode, not the argument. For
				// example, a saved mode of 1001 sets 1002.
				trimmingInfo.setCurrentMode(SAVED_MODE_DOLBY);
			} else {
				trimmingInfo.setCurrentMode(SAVED_MODE_MAIBA);
			}

			final String path1 = PathConstants.TRIM_FIRST_PATH + "_other";
			final String path2 = PathConstants.TRIM_SECOND_PATH + "_other";
			final String path3 = PathConstants.TRIM_THIRD_PATH + "_other";

			// Trimming is skipped only when all three "_other" outputs from an earlier trim exist.
			// If any one is missing, the whole trim runs again.
			if (FileUtil.isExist(path1) &&
					FileUtil.isExist(path2) &&
					FileUtil.isExist(path3)
					) {
				EventBus.getDefault().post(new RecordEvent2(
						20,
						true
				));
			} else {
				EventBus.getDefault().post(new RecordEvent2(
						21
				));
				// engineType follows the requested mode: 2 for MAIBA, 1 for DOLBY and 0 for
				// anything else.
				int engineType = 0;
				if (mode == SAVED_MODE_MAIBA) {
					engineType = 2;
				} else if (mode == SAVED_MODE_DOLBY) {
					engineType = 1;
				}
				showProgressDialog("正在修音");
				// The inputs are the three track paths for this record. The outputs are path1,
				// path2, the shared path and path3, in that argument order.
				KtvPlaybackController.getInstance().startTrim(
						TrimPathHelper.getFirstTrackPath(
								trimmingInfo.recordKey,
								trimmingInfo.recordId
								),
						TrimPathHelper.getSecondTrackPath(
								trimmingInfo.recordKey,
								trimmingInfo.recordId
								),
						TrimPathHelper.getThirdTrackPath(
								trimmingInfo.recordKey,
								trimmingInfo.recordId
								),

						trimmingInfo.getTrimParams(),
						path1,
						path2,
						PathConstants.TRIM_SHARED_PATH,
						path3,
						engineType,
						tuneCallback
						);
			}
		}
	}


	private void showProgressDialog(String txt) {
		// One dialog is created lazily and reused; a call while it is showing only changes the
		// message.
		if (progressDialog == null) {
			progressDialog = new TrimProgressDialog(context);
		}
		progressDialog.setMessage(txt);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void disableColorBar() {
		colorBarView.setEnabled(false);
	}

	public void enableColorBar() {
		colorBarView.setEnabled(true);
	}


	@Override
	public void onTrimProgress(int mode) {
		// 用不到
	}

	@Override
	public void onTrimSuccess(final int mode) {
		// Posted to the UI handler so the mode change, the dialog dismissal and the event post run
		// on the UI thread.
		getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				trimmingInfo.setCurrentMode(mode);
				dismissProgressDialog();
				// Event flag is true when the finished trim is the other mode, the same
				// meaning as the flag posted from onModeSelected.
				boolean isOther = savedMode != mode;
				RecordEvent2 event = new RecordEvent2(
						20,
						isOther
				);
				event.trimFinished = true;
				EventBus.getDefault().post(event);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onTrimFailed(int mode) {
		getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();

				// A failed trim reverts both the current mode and the label colours to the saved
				// mode, and posts no event.
				trimmingInfo.setCurrentMode(savedMode);
				applyMode(savedMode);
			}
		});
	}
}
