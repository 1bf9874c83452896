/*
 * A popup that controls ear return (monitoring your own voice) with an on/off switch and a volume
 * slider. All real state changes go through EarReturnController. The popup keeps only the view
 * state and a flag for whether the user has dragged the slider since the last syncState.
 * createView is an overridable hook, called during construction, that supplies the layout. The
 * mode value picks which statistics label is logged on toggles; mode 1 also reapplies the saved
 * effect volume when turning on.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.KtvSwitchView;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.android.record.helper2.ThemeHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * description: 耳返popup
 */
public class EarsBackPopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener, KtvSwitchView.OnCheckChangeListener {

    private KtvSwitchView earsBackSwitch;
    private KGSeekBar volumeSeekBar;
    /**
     * Holds the fromUser value of the most recent progress change, so a later release knows
     * whether that change came from a drag.
     */
    private boolean userDragging;
    private TextView titleText;
    private View volumeArea;
    private GradientDrawable trackDrawable;
    /**
     * Set only by user slider moves and cleared by syncState; toggling the switch does not set it.
     */
    public boolean userChanged = false;
    private View panel;
    /**
     * 1 or 2 choose the statistics tag in onSwitchCheck; any other value logs no event.
     */
    private int mode = 0;

    private EarReturnController helper;

    protected View contentView;
    /**
     * createView must come before initViews, because every view lookup is done on the view it
     * returns. Width and height set here are defaults that subclasses may override after super
     * returns.
     */
    public EarsBackPopup(Context context, EarReturnController helper, int mode) {
        super(context);
        this.mode = mode;
        View view = createView(context);
        this.contentView = view;
        setContentView(this.contentView);
        this.helper = helper;
        this.initViews(view);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(DisplayUtils.dip2px(KGCommonApplication.getContext(), 210f));
        this.setHeight(DisplayUtils.dip2px(KGCommonApplication.getContext(), 82f));
    }

    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.earsBackPopup, null);
    }

    private void initViews(View view) {
        earsBackSwitch = (KtvSwitchView) view.findViewById(ResourceIds.ViewIds.earsBackSwitch);
        volumeSeekBar = (KGSeekBar) view.findViewById(ResourceIds.ViewIds.earsBackVolumeSeekBar);
        titleText = (TextView) view.findViewById(ResourceIds.ViewIds.earsBackTitle);
        panel = view.findViewById(ResourceIds.ViewIds.earsBackPanel);
        volumeArea = view.findViewById(ResourceIds.ViewIds.earsBackVolumeArea);
        earsBackSwitch.setCheckBgColor(ThemeHelper.getAccentColor());
        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(Color.WHITE);
        thumb.setSize(DimenUtils.dipToPx(KGCommonApplication.getContext(), 17), DimenUtils.dipToPx(KGCommonApplication.getContext(), 17));
        thumb.setCornerRadius(DimenUtils.dipToPx(KGCommonApplication.getContext(), 8.5f));
        Drawable[] drawables = DisplayUtils.createSeekBarDrawables(ThemeHelper.getAccentColor(),
                Color.parseColor("#1B1A1E"), Color.WHITE, DisplayUtils.dip2px(KGCommonApplication.getContext(), 5), DisplayUtils.dip2px(KGCommonApplication.getContext(), 2.5f));
        trackDrawable = (GradientDrawable) drawables[1];
        volumeSeekBar.setThumb(thumb);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setProgressDrawable(drawables[0]);
        // setMax comes before setProgress so the stored level is clamped against 100.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setThumbOffset(0);
        // The listener is already attached, so this call reaches onProgressChanged with fromUser
        // false, which leaves userDragging false and userChanged untouched.
        volumeSeekBar.setProgress(AudioEffectManager.getInstance().getRecordVolumeLevel());
        volumeSeekBar.setContentDescription("耳返音量");
        panel.setBackgroundDrawable(DisplayUtils.createRoundRectDrawable(ThemeHelper.getTextColor(), DisplayUtils.dip2px(KGCommonApplication.getContext(), 5)));

        earsBackSwitch.setOnCheckChangeListener(this);
    }

    public void refresh() {
        syncState();
    }

    /** 用户是否调节过 */
    public boolean isActive() {
        return userChanged;
    }

    /**
     * Clears userChanged and mirrors the controller's on/off state. When off, the slider is
     * disabled and its area drawn at half opacity.
     */
    public void syncState() {
        userChanged = false;
        if (helper.isEarReturnOn()) {
            earsBackSwitch.setChecked(true);
            volumeSeekBar.setEnabled(true);
            volumeArea.setAlpha(1);
        } else {
            earsBackSwitch.setChecked(false);
            volumeSeekBar.setEnabled(false);
            volumeArea.setAlpha(0.5f);
        }
    }

    public void updateTitle(boolean isBluetooth) {
        if (isBluetooth) {
            titleText.setText("蓝牙设备返听");
        } else {
            titleText.setText("耳返");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change overwrites the flag, including programmatic ones, so only the last change
        // before release counts.
        userDragging = fromUser;
        if (fromUser) {
            this.userChanged = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // For example, after the initial setProgress with nothing dragged since, userDragging is
        // false and releasing sends no volume.
        if (userDragging) {
            int progress = seekBar.getProgress();
            helper.setEarVolume(progress);
        }
    }

    @Override
    public void onSwitchCheck(boolean isChecked) {
        if (isChecked) {
            if (mode == 1) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_record_earsback_open", "2");
            } else if (mode == 2) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_record_earsback_open", "3");
            }
            // The order is: enable, then restore the saved ear volume, then, in mode 1 only, apply
            // the volume for the saved effect index.
            helper.enableEarReturnWithHint();
            helper.applySavedEarVolume();
            if (mode == 1)
                helper.applyEarReturnVolume(AudioEffectManager.getInstance().getSavedEffectIndex());
            volumeArea.setAlpha(1);
            volumeSeekBar.setEnabled(true);
        } else {
            if (mode == 1) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_record_earsback_close", "2");
            } else if (mode == 2) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_record_earsback_close", "3");
            }
            helper.disableEarReturn();
            volumeArea.setAlpha(0.5f);
            volumeSeekBar.setEnabled(false);
        }
    }

    /**
     * Returns true, after a toast, only when turning on while a Bluetooth headset is connected and
     * hardware ear return is enabled; every other case, including switching off, returns false.
     */
    @Override
    public boolean needFilter(boolean isChecked) {
        if (!isChecked) return false;
        if (!helper.isBluetoothHeadset()) return false;
        if (!helper.isHardEarbackEnabled()) return false;

        ToastUtils.showToast(KGCommonApplication.getContext(), "该机型不支持蓝牙耳返");
        return true;
    }

    /**
     * True only if the switch is on and the slider was dragged since the last syncState. Right
     * after syncState it is false even when ear return is on.
     */
    public boolean isEarsBackOn() {
        return earsBackSwitch.isCheck() && userChanged;
    }
}
