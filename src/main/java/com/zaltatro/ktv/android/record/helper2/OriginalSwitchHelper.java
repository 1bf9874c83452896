/*
 * Drives the follow-sing toggle button on the recording screen. It decides from the song info and
 * the section count whether original vocals may be switched on, paints the button for the off (0),
 * on (1) and smart (2) states, and tells an OriginalSwitchListener about each change. switchState
 * is written only by updateOriginalUi and showSmartMode. setSongInfo and setSectionCount both
 * re-evaluate availability. The constructor starts APM timing for KTV_RECORD_ORIGINAL, and
 * reportRecordStatus ends it on its first complete report. A click toggles only between off and
 * on; smart is reached through applyMode(2) or showSmartMode.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatTracker;
import com.zaltatro.common.statistics.core.event.StatEvent;
import com.zaltatro.common.statistics.core.event.StatKeys;
import com.zaltatro.common.utils.RoundBackgroundBuilder;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.entity.RecordSourceType;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class OriginalSwitchHelper implements View.OnClickListener {
    private Activity activity;
    private View button;
    private TextView titleText;
    private ImageView iconView;
    /**
     * Both icons are mutated in the constructor, so the tints and alpha set here stay on these
     * drawables and do not spread to other drawables loaded from the same resource.
     */
    private Drawable normalIcon;
    private Drawable smartIcon;
    private RecordFragment recordFragment;
    private SongInfo songInfo;
    private int switchState = 0;//初始值是off
    private boolean pkMode;
    private int sectionCount;
    private OriginalSwitchListener listener;
    /**
     * One-shot guard: once set, the "ktv_record_original_no" event and endTiming are not repeated.
     */
    private boolean reported = false;
    /**
     * While this is 0, reportRecordStatus returns before reporting anything.
     */
    private int paramValue = 0;

    public interface OriginalSwitchListener {
        void onOriginalChanged(boolean on, boolean fromUser);

        void onSmartChanged(boolean fromUser);
    }

    public OriginalSwitchHelper(Activity activity, RecordFragment recordFragment, View button) {
        this.activity = activity;
        this.recordFragment = recordFragment;
        normalIcon = activity.getResources().getDrawable(ResourceIds.DrawableRes.originalIcon).mutate();
        smartIcon=activity.getResources().getDrawable(ResourceIds.DrawableRes.smartIcon).mutate();
        bindViews(button);
        setClickListener();
        ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_RECORD_ORIGINAL, -2L);
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    private void bindViews(View button) {
        this.button = button.findViewById(ResourceIds.ViewIds.followSingButton);
        // The passed view is the root; the button, text and icon are all looked up inside it, and
        // only the button gets the rounded background with radius 30.
        RoundBackgroundBuilder.create().cornerRadius(30).color(activity.getResources().getColor(ResourceIds.ColorRes.followSingBackground)).applyTo(this.button);
        titleText = button.findViewById(ResourceIds.ViewIds.followSingText);
        iconView = button.findViewById(ResourceIds.ViewIds.followSingIcon);
    }

    private void setClickListener() {
        button.setOnClickListener(this);
    }

    public void setSectionCount(int section) {
        this.sectionCount = section;
        // If the switch is already on or smart, the listener is only re-notified with fromUser
        // false and the button is not repainted; only the off state refreshes availability and
        // attempts the APM report.
        if (getSwitchState() == 1) {
            if (listener != null)
                listener.onOriginalChanged(true, false);
        } else if (getSwitchState() == 2) {
            if (listener != null)
                listener.onSmartChanged(false);
        } else {
            refreshSwitch(false);
            reportRecordStatus();
        }
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
        refreshSwitch(false);
    }

    public void setParamValue(int paramValue) {
        this.paramValue = paramValue;
    }

    //上报apm字段
    public void reportRecordStatus() {
        // Needs both a param value and a section count, so calls made before setSectionCount or
        // setParamValue report nothing and leave reported false.
        if (paramValue == 0 || sectionCount == 0) return;
        if (songInfo == null || (songInfo != null && songInfo.getSongId() >= 1000000000)) return;
        boolean reach = false;
        //合唱模式下，小节数>=3，才算句数够了
        if (recordFragment.getRecordType() == RecordSourceType.CHORUS.getValue()) {
            reach = sectionCount >= 3;
        } else {//其他歌曲
            reach = sectionCount >= 2;
        }
        // The param and success flag are updated on every qualifying call, even after the one-time
        // timing end.
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECORD_ORIGINAL, "para", paramValue + "");
        // Failure means no original track and too few sections.
        if (!songInfo.hasOriginal() && !reach) {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_ORIGINAL, false);
            if (!reported) {
                StringBuffer reportParams = new StringBuffer().append(songInfo.getBestHash()).append("#").append(sectionCount).append("#").append(paramValue);
                KtvStatistics.onEvent(activity, "ktv_record_original_no", reportParams.toString());
            }
        } else {
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_ORIGINAL, true);
        }
        if (!reported) {
            reported = true;
            ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_RECORD_ORIGINAL, -2L);
        }
    }


    /**
     * Returns false without a song or for song ids at or above 1000000000. Otherwise it returns
     * true if the song has an original track or enough sections: 3 for chorus, 2 otherwise.
     * Example: a chorus with 3 sections and no original returns true.
     */
    public boolean canSwitchOriginal() {
        if (songInfo == null || (songInfo != null && songInfo.getSongId() >= 1000000000))
            return false;
        boolean reach = false;
        //合唱模式下，小节数>=3，才算句数够了
        if (recordFragment.getRecordType() == RecordSourceType.CHORUS.getValue()) {
            reach = sectionCount >= 3;
        } else {//其他歌曲
            reach = sectionCount >= 2;
        }
        return songInfo.hasOriginal() || reach;
    }

    /**
     * Adds the best-hash privilege on top of canSwitchOriginal; this decides whether the button is
     * enabled.
     */
    public boolean isOriginalUsable() {
        if (songInfo == null)
            return false;
        if (songInfo.hasBestHashPrivilege() && canSwitchOriginal()) {
            return true;
        }
        return false;
    }

    public void refreshSwitch(boolean showToast) {
        if (isOriginalUsable()) {
            button.setEnabled(true);
            // The showToast argument is passed as the show flag. So refreshSwitch(false) paints
            // off, sets switchState to 0 and notifies the listener with (false, false).
            updateOriginalUi(showToast, false);
        } else {
            button.setEnabled(false);
            // The unusable branch disables and paints the button only; switchState and the
            // listener are left unchanged.
            showEnableState();
        }
    }

    //有原唱hash
    public boolean hasOriginalTrack() {
        if (songInfo == null)
            return false;
        return songInfo.hasOriginal();
    }

    @Override
    public void onClick(View v) {
        if (songInfo == null)
            return;
        // The privilege and availability checks come before the enabled and fast-click checks, so
        // a disabled button still produces the statistics event and toast.
        if (!songInfo.hasBestHashPrivilege()) {
            KtvStatistics.onEvent(activity, "ktv_click_record_nooriginal", String.valueOf(songInfo.getReportTypeValue()) + "#" + songInfo.getSongId() + "#" + songInfo.getHashKey());
            ToastUtils.show(KGCommonApplication.getContext(), "暂不支持跟唱");
            return;
        }
        if (!canSwitchOriginal()) {
            KtvStatistics.onEvent(activity, "ktv_click_record_nooriginal", String.valueOf(songInfo.getReportTypeValue()) + "#" + songInfo.getSongId() + "#" + songInfo.getHashKey());
            ToastUtils.show(KGCommonApplication.getContext(), "暂不支持跟唱");
            return;
        }
        if (!button.isEnabled())
            return;
        // Clicks within 300 ms of a previous one are dropped.
        if (ClickFilter.isFastClick(300)) return;
        if (v.getId() == ResourceIds.ViewIds.followSingButton) {
            StatTracker.track(new StatEvent(StatKeys.FOLLOW_SING_CLICK));
            // In the smart state (2) neither branch runs, so the click is tracked but the state
            // does not change.
            if (switchState == 0) {
                switchOn();
                StatTracker.track(new StatEvent(StatKeys.FOLLOW_SING_SWITCH).put("svar1", "开启").put("xxid", this.recordFragment.getSongIdString()).build());
            } else if (switchState == 1) {
                switchOff();
                StatTracker.track(new StatEvent(StatKeys.FOLLOW_SING_SWITCH).put("svar1", "关闭").put("xxid", this.recordFragment.getSongIdString()).build());
            }
        }
    }

    /**
     * The prefix 3# marks smart, 1# off and 2# on in the shared "ktv_click_original_switch" event.
     */
    void switchToSmart() {
        KtvStatistics.onEvent(activity, "ktv_click_original_switch", "3#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
        showSmartMode(true);
    }

    void switchOff() {
        KtvStatistics.onEvent(activity, "ktv_click_original_switch", "1#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
        if (pkMode) KtvStatistics.onEvent(activity, "ktv_pk_original_switch", "2");
        // userExplicit is true here, so applyMode calls also reach the listener as user changes.
        updateOriginalUi(false, true);
    }

    void switchOn() {
        KtvStatistics.onEvent(activity, "ktv_click_original_switch", "2#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
        if (pkMode) KtvStatistics.onEventNoValue(activity, "ktv_pk_original_switch");
        updateOriginalUi(true, true);
    }

    public void setButtonEnabled(boolean enable) {
        button.setEnabled(enable);
    }

    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    public void showSmartMode(boolean showToast) {
        // Smart mode repaints only the icon and title; the title colour stays as it was last set.
        switchState = 2;
        smartIcon.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        titleText.setText("智能");
        iconView.setAlpha(1f);
        iconView.setImageDrawable(smartIcon);
        if (listener != null)
            listener.onSmartChanged(showToast);
    }

    public void updateOriginalUi(boolean show, boolean userExplicit) {
        if (show) {
            normalIcon.setColorFilter(ThemeHelper.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            normalIcon.setAlpha(255);
            titleText.setText("关闭跟唱");
            titleText.setTextColor(ThemeHelper.getAccentColor());
            iconView.setImageDrawable(normalIcon);
        } else {
            showEnableState();
        }
        // The state is stored before the listener runs, so a listener that calls getSwitchState
        // sees the new value.
        switchState = show ? 1 : 0;
        if (listener != null)
            listener.onOriginalChanged(show, userExplicit);
    }

    /**
     * Used for both the off state and the disabled state: a white-filtered icon and a white "开启跟唱"
     * label.
     */
    public void showEnableState() {
        normalIcon.setColorFilter(SkinManager.getColorFilter(Color.WHITE));
        normalIcon.setAlpha(255);
        titleText.setText("开启跟唱");
        titleText.setTextColor(Color.WHITE);
        iconView.setImageDrawable(normalIcon);
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setListener(OriginalSwitchListener listener) {
        this.listener = listener;
    }

    public void applyMode(int mode) {
        // Modes 0, 1 and 2 map to off, on and smart and emit the same statistics as a user change;
        // any other value is ignored.
        switch (mode) {
            case 0:
                if (button != null)
                    switchOff();
                break;
            case 1:
                if (button != null)
                    switchOn();
                break;
            case 2:
                if (button != null)
                    switchToSmart();
                break;
        }
    }

}
