/*
 * Drives a two-position trim mode switch and the audio trim behind it. setTrimmingInfo loads the
 * saved and layout modes and paints the switch, so bindViews must run first because applyMode
 * writes to the bound labels. switchMode toggles the mode stored in TrimmingInfo and either
 * reports cached output files at once or starts AudioScoreService.trimAudio behind a loading
 * dialog. The TrimCallback methods then post through getHandler() to close the dialog, repaint the
 * switch and post RecordEvents on EventBus. currentMode is assigned only in setTrimmingInfo, so it
 * stays the mode the screen opened with.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.dialog.ScoreDialog;
import com.zaltatro.ktv.android.record.dialog.TipsDialog;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.listener.TrimCallback;
import com.zaltatro.ktv.android.record.listener.TrimResultListener;
import com.zaltatro.ktv.android.record.drawable.SwitchThumbDrawable;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.common.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrimPanelPresenter extends BaseDelegate implements TrimCallback {

    private TipsDialog loadingDialog;
    private TrimmingInfo trimmingInfo;
    /**
     * Sliding thumb behind the switch bar; applyMode moves it left or right.
     */
    private SwitchThumbDrawable gradientBackground = new SwitchThumbDrawable();
    private View trimBar;
    private View trimContainer;
    private TextView modeOneText;
    private TextView modeTwoText;
    /**
     * Saved mode; TrimmingInfo holds the mode being tried, which may differ.
     */
    private int currentMode;

    /**
     * Read when the first layout pass runs, so setTrimmingInfo before that pass still picks the
     * margin.
     */
    private int layoutMode;
    private ViewTreeObserverRegister layoutObserver;
    private ScoreDialog progressDialog;
    private TrimResultListener scoreCallback;

    public TrimPanelPresenter(KtvBaseFragment ktvBaseFragment) {
        super(ktvBaseFragment);
        // Thumb colors are a fixed dark color and the theme's trim thumb color with alpha applied;
        // activity comes from BaseDelegate.
        gradientBackground.setColors(Color.parseColor("#3F3C48"), ColorUtils.applyAlpha(activity.getResources().getColor(ResourceIds.ColorIds.trimSwitchThumb), 90f));
        scoreCallback = new TrimResultListener(this);
    }

    public void setTrimmingInfo(TrimmingInfo trimmingInfo) {
        this.trimmingInfo = trimmingInfo;
        this.currentMode = trimmingInfo.getDefaultTrimMode();
        this.layoutMode = trimmingInfo.getLayoutMode();
        applyMode(this.currentMode);
    }

    /**
     * Does nothing without a TrimmingInfo or a score entity.
     */
    public void submitScore(SongScoreCollectEntity songScoreCollectEntity, Map<Integer, List<Integer>> map, Set<Integer> set) {
        if (trimmingInfo == null) {
            return;
        }
        if (songScoreCollectEntity != null) {
            getTrimScore(songScoreCollectEntity, map, set);
        }
    }

    public void getTrimScore(SongScoreCollectEntity songScoreCollectEntity, Map<Integer, List<Integer>> map, Set<Integer> set) {
        SongScoreCollectEntity entity = new SongScoreCollectEntity();
        // The target passed to SongScoreHelper is the new entity, not the caller's, along with the
        // line map and set.
        SongScoreHelper.getTrimScoreEntity(1, songScoreCollectEntity, entity, map, set);
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        this.trimBar = rootView.findViewById(ResourceIds.ViewIds.trimSwitchBar);
        this.trimContainer = rootView.findViewById(ResourceIds.ViewIds.trimSwitchLayout);
        this.trimBar.setBackgroundDrawable(gradientBackground);
        this.modeOneText = rootView.findViewById(ResourceIds.ViewIds.trimModeOneText);
        this.modeTwoText = rootView.findViewById(ResourceIds.ViewIds.trimModeTwoText);
        layoutObserver = new ViewTreeObserverRegister();
        // One-shot listener: sets the container's right margin to 2 dp in layout mode 1002 and 80
        // dp otherwise, then unregisters so later layouts keep it. The cast needs trimContainer
        // inside a RelativeLayout.
        layoutObserver.observe(rootView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = trimContainer.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                if (layoutMode == 1002) {
                    layoutParams1.rightMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 2f);
                } else {
                    layoutParams1.rightMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 80f);
                }
                trimContainer.requestLayout();
                layoutObserver.destroy();
            }
        });
    }

    public void applyMode(int trimmingMode) {
        // 1002 highlights the second label and slides the thumb right; every other value
        // highlights the first and slides left.
        if (trimmingMode == 1002) {
            modeOneText.setTextColor(Color.parseColor("#99FFFFFF"));
            modeTwoText.setTextColor(Color.WHITE);
            gradientBackground.animateToRight(false, null);
        } else {
            modeTwoText.setTextColor(Color.parseColor("#99FFFFFF"));
            modeOneText.setTextColor(Color.WHITE);
            gradientBackground.animateToLeft(false, null);
        }
    }

    public void switchMode(final int trimmingMode) {
        // Re-selecting the saved mode writes it back, undoing any earlier toggle, and reports no
        // change.
        if (trimmingMode == currentMode) {
            //选中一样的，不需要更换
            trimmingInfo.setTrimMode(currentMode);
            EventBus.getDefault().post(new RecordEvent(20, false));
        } else {
            // The stored mode is toggled from currentMode, not taken from trimmingMode, so any
            // requested value other than currentMode lands on the opposite mode.
            if (currentMode == 1002) {
                trimmingInfo.setTrimMode(1001);
            } else {
                trimmingInfo.setTrimMode(1002);
            }
            // All three outputs must exist to skip trimming; if any is missing, event 21 is posted
            // and the trim runs.
            if (FileUtils.isFileExist(KtvConstants.TRIM_VOICE_PATH + KtvConstants.TRIM_FILE_EXT) &&
                    FileUtils.isFileExist(KtvConstants.TRIM_ACCOMPANY_PATH + KtvConstants.TRIM_FILE_EXT)
                    && FileUtils.isFileExist(KtvConstants.TRIM_MIX_PATH + KtvConstants.TRIM_FILE_EXT)) {
                //文件已经存在
                EventBus.getDefault().post(new RecordEvent(20, true));
                return;
            } else {
                EventBus.getDefault().post(new RecordEvent(21));
            }
            int trimType;

            // trimType follows the requested mode: 1002 gives 2, 1001 gives 1, anything else 0.
            if (trimmingMode == 1002) {
                trimType = 2;
            } else if (trimmingMode == 1001) {
                trimType = 1;
            } else {
                trimType = 0;
            }
            showLoadingDialog("正在修音");
            // Start, end and delay come from trimRange shifted by recordOffset through
            // TrimTimeHelper; scoreCallback wraps this presenter as the result listener.
            AudioScoreService.getInstance().trimAudio(TrimTimeHelper.getStartTime(trimmingInfo.trimRange, trimmingInfo.recordOffset),
                    TrimTimeHelper.getEndTime(trimmingInfo.trimRange, trimmingInfo.recordOffset),
                    TrimTimeHelper.getDelay(trimmingInfo.trimRange, trimmingInfo.recordOffset),
                    trimmingInfo.getSourcePath(), KtvConstants.TRIM_VOICE_PATH + KtvConstants.TRIM_FILE_EXT, KtvConstants.TRIM_ACCOMPANY_PATH + KtvConstants.TRIM_FILE_EXT, KtvConstants.TRIM_TEMP_DIR, KtvConstants.TRIM_MIX_PATH + KtvConstants.TRIM_FILE_EXT, trimType, scoreCallback);


        }
    }

    private void showLoadingDialog(String message) {
        // Created once and reused; later calls only change the message, and show is skipped while
        // already visible.
        if (loadingDialog == null) {
            loadingDialog = new TipsDialog(activity);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void disableButton() {
        // Needs bindViews first, as trimBar is null before then.
        trimBar.setEnabled(false);
    }

    public void enableButton() {
        trimBar.setEnabled(true);
    }

    @Override
    public void onTrimDone(int i) {

    }

    /**
     * The switch display is set to the reported mode. currentMode stays the saved mode, so
     * changeFinish is true when the trim produced the other mode, as in switchMode's cached path.
     */
    @Override
    public void onTrimSelected(final int i) {
        // Posted so dialog and view work runs on getHandler()'s thread, whatever thread reports
        // the result.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                trimmingInfo.setTrimMode(i);
                dismissLoadingDialog();
                applyMode(i);
                boolean changeFinish = (currentMode != i);
                RecordEvent event = new RecordEvent(20, changeFinish);
                event.fromTrim = true;
                EventBus.getDefault().post(event);
            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes any open dialog when the screen stops.
        dismissLoadingDialog();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTrimRetry(int i) {
        // Restores TrimmingInfo and the switch to currentMode, undoing the toggle switchMode made
        // before trimming, and posts no event.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                // revert to the current mode
                trimmingInfo.setTrimMode(currentMode);

                applyMode(currentMode);
            }
        });
    }
}
