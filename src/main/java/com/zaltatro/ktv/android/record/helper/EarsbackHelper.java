/*
 * Decides whether in-ear monitoring (ear-back) is on while recording, and applies that choice. The
 * on/off choice is a stored switch under EARBACK_SWITCH. While the switch is unset, the default is
 * true on devices that report hardware ear-back; otherwise it comes from a check of Android
 * version, output sample rate and vendor. Device support comes from KTVAudioManager. Each applied
 * state is both posted as a RecordEvent on EventBus and passed to
 * KtvPlaybackController.setEarbackMode. enableEarback and disableEarback write the switch before
 * applying it. Volume is stored under EARBACK_VOLUME and pushed with a flag that is true when
 * hardware ear-back is absent.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class EarsbackHelper {

    private KTVAudioManager audioManager;
    private Activity activity;

    /**
     * Compared, trimmed and ignoring case, against both Build.MANUFACTURER and Build.MODEL in
     * isLowLatencyDevice; a match on either one is enough.
     */
    private String[] vendorNames = new String[] { "vivo", "Xiaomi", "Meizu", "OPPO" };
    /**
     * Comma-separated list that is split on each check. An entry must equal Build.MODEL apart from
     * case, and the list is only consulted when Build.BRAND is Xiaomi.
     */
    private String redmiModels = "Redmi Note 5,Redmi Note 5A,Redmi Note 4X,Redmi 4X,Redmi 5,Redmi Note 4";

    public EarsbackHelper(Activity context) {
        activity = context;
        audioManager = new KTVAudioManager(activity);
    }

    /**
     * 是否支持硬件耳返
     */
    public boolean isHardEarbackEnabled() {
        boolean result = false;
        // Any exception from the audio manager is swallowed, so a failed query reads the same as
        // no hardware support.
        try {
            result = audioManager.isEnableHardEarback();
        } catch (Exception e) { }
        
        return result;
    }

    /**
     * 是否支持软件耳返
     */
    private boolean isSoftEarbackEnabled() {
        // With no audio manager, soft support is assumed.
        if (audioManager != null)
            return audioManager.isEnableSoftEarback();
        
        return true;
    }

    /**
     * 耳返开关是否打开（未设置时按机型支持情况决定）
     */
    public boolean resolveEarbackEnabled() {
        // Once enableEarback or disableEarback has stored the switch, the stored value wins and
        // this default is no longer used.
        boolean enabledByDefault = isHardEarbackEnabled() ? true : isLowLatencyDevice();
        return KtvPreferences.getBoolean(KtvIntent.EARBACK_SWITCH, enabledByDefault);
    }

    /**
     * 既不支持硬件耳返也不支持软件耳返
     */
    public boolean isEarbackUnsupported() {
        return !isHardEarbackEnabled() && !isSoftEarbackEnabled();
    }

    /** While the ear-back panel is open the take pauses, unless the device has no ear-back at all. */
    public boolean shouldPauseRecord() {
        return !isEarbackUnsupported();
    }

    /**
     * 按耳返开关状态设置耳返并上报
     */
    public void onEarbackSwitchOn() {
        toggleEarback(true);
    }

    /**
     * The argument only decides whether an open or close statistic is sent; the state applied
     * always follows resolveEarbackEnabled. onEarbackSwitchOn passes true.
     */
    public void toggleEarback(boolean isForceOpenHardEarback) {
        
        if(resolveEarbackEnabled()){
            if (isForceOpenHardEarback) {
                KtvStatistics.onValueEvent(KGCommonApplication.getContext(),
                        "ktv_record_earsback_open", "1");
            }
            applyEarbackSoftwareState();
        } else {
            if (isForceOpenHardEarback) {
                KtvStatistics.onValueEvent(KGCommonApplication.getContext(),
                        "ktv_record_earsback_close", "1");
            }
            applyEarbackHardwareState();
        }
        
    }

    /**
     * 根据音量，设置耳返
     * @param volume
     */
    public void applyEarbackVolume(int volume) {
        // Same push as setEarbackVolume, but nothing is saved, so restoreEarbackVolume later
        // brings back the last saved value rather than this one.
        KtvPlaybackController.getInstance().setEarbackVolume(volume, !isHardEarbackEnabled());
    }

    /**
     * 硬件加速耳返打开，不自动打开软件耳返
     */
    private void enableEarbackHardOnly() {
        // Each of the four private setters pairs one event carrying two booleans with one
        // setEarbackMode call, and callers pick among them; keep both calls of a setter in step
        // when changing either.
        EventBus.getDefault().post(new RecordEvent(308,
                new Object[] { true, false }));

        KtvPlaybackController.getInstance().setEarbackMode(false, false);
    }

    /**
     * 硬件加速耳返打开，同时打开软件耳返
     */
    private void enableEarbackAll() {
        EventBus.getDefault().post(new RecordEvent(308,
                new Object[] { true, true }));

        KtvPlaybackController.getInstance().setEarbackMode(true, false);
    }

    /**
     * 关闭硬件耳返，关闭软件耳返
     */
    private void disableEarbackHardware() {
        EventBus.getDefault().post(new RecordEvent(308,
                new Object[] { false, false }));

        KtvPlaybackController.getInstance().setEarbackMode(false, true);
    }

    /**
     * 关闭硬件耳返，打开软件耳返
     */
    private void enableEarbackSoftOnly() {
        EventBus.getDefault().post(new RecordEvent(308,
                new Object[] { false, true }));

        KtvPlaybackController.getInstance().setEarbackMode(true, true);
    }

    /**
     * 重新设置关闭状态的耳返（vivo且支持软件耳返时先关闭一次）
     */
    public void syncEarbackState() {
        // On a vivo device with soft support this first applies the both-off state, then the
        // hardware-dependent state below. Without hardware support, the both-off state is
        // therefore applied twice.
        if ("vivo".equalsIgnoreCase(Build.BRAND) && isSoftEarbackEnabled()) {
            disableEarbackHardware();
        }

        if (isHardEarbackEnabled()) {
            enableEarbackHardOnly();
        } else {
            disableEarbackHardware();
        }
    }

    public void showHeadsetTip(boolean isHardEarbackOpen) {
        if (!isHardEarbackOpen && isRecordHeadsetTipNeeded()) {
            ToastUtils.show(KGCommonApplication.getContext(), "该机型建议插入耳机录唱保证录制效果");
        }
    }
    
    /**
     * 是否需要为该机型显示插入耳机的提示
     */
    private boolean isRecordHeadsetTipNeeded() {
        boolean result = true;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        try {
            // A stored value of 1 turns the tip on for every device; otherwise only listed Xiaomi
            // models get it. Example: brand xiaomi and model redmi 4x gives true, since both
            // comparisons ignore case.
            int recordTipsSwitchEnable = KtvPreferences.getInt(
                    "keyRecordHeadsetTips", 0);
            if (recordTipsSwitchEnable == 1) {
                result = true;
                return result;
            }
            result = false;
            if ("Xiaomi".equalsIgnoreCase(brand)) {
                String[] models = redmiModels.split(",");
                for (String m : models) {
                    if (m.equalsIgnoreCase(model)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading preferences hides the tip.
            result = false;
        }

        return result;
    }

    public static boolean isEarbackTipShown() {
        boolean isEarbackTipShown = KtvPreferences.getBoolean(KtvIntent.EARBACK_TIP_SHOWN, false);
        return isEarbackTipShown;
    }

    public static void markEarbackTipShown() {
        KtvPreferences.putBoolean(KtvIntent.EARBACK_TIP_SHOWN, true);
    }

    public void restoreEarbackVolume() {
        if (resolveEarbackEnabled()) {
            // Only restored while the switch resolves on; 50 is used when no volume was ever
            // saved.
            int volume = KtvPreferences.getInt(KtvIntent.EARBACK_VOLUME, 50);
            setEarbackVolume(volume);
        }
    }

    /**
     * 设置耳返音量
     * @param volume
     */
    public void setEarbackVolume(int volume) {
        // Saved before the push, so the stored value is updated even if the controller call
        // throws.
        KtvPreferences.putInt(KtvIntent.EARBACK_VOLUME, volume);
        KtvPlaybackController.getInstance().setEarbackVolume(volume, !isHardEarbackEnabled());
    }

    /**
     * 启用耳返
     */
    public boolean enableEarback() {
        // The warning does not stop the switch: it is stored as on and the state is applied
        // regardless, and the method always returns true.
        if (isEarbackUnsupported()) {
            ToastUtils.show(KGCommonApplication.getContext(), "由于硬件限制，该机型耳返效果不佳，建议关闭耳返录唱");
        }
        KtvPreferences.putBoolean(KtvIntent.EARBACK_SWITCH, true);
        applyEarbackSoftwareState();
        
        return true;
    }

    /**
     * 是否为不支持软件耳返的vivo机型
     */
    public boolean isVivoWithoutSoftEarback() {
        return "vivo".equalsIgnoreCase(Build.BRAND) && !isSoftEarbackEnabled();
    }

    /**
     * 按是否支持硬件耳返设置关闭状态的耳返
     */
    public void applyEarbackHardwareState() {
        if (isHardEarbackEnabled()) {
            enableEarbackHardOnly();
        } else {
            disableEarbackHardware();
        }
    }

    /**
     * 启动软硬件耳返
     */
    public void applyEarbackSoftwareState() {
        if (isHardEarbackEnabled()) {
            enableEarbackAll();
        } else {
            enableEarbackSoftOnly();
        }
    }

    /**
     * 启动软硬件耳返（vivo且支持软件耳返时只打开软件耳返）
     */
    public void applyEarbackAuto() {
        // Differs from applyEarbackSoftwareState only for vivo devices with soft support, which
        // get the soft-only state even when hardware ear-back is reported.
        if ("vivo".equalsIgnoreCase(Build.BRAND) && isSoftEarbackEnabled()) {
            enableEarbackSoftOnly();
        } else if (isHardEarbackEnabled()) {
            enableEarbackAll();
        } else {
            enableEarbackSoftOnly();
        }
    }

    /**
     * 停用耳返
     */
    public void disableEarback() {
        KtvPreferences.putBoolean(KtvIntent.EARBACK_SWITCH, false);
        // Switching off still applies the hardware-only state on devices that report hardware
        // ear-back.
        applyEarbackHardwareState();
    }

    public void reportEarbackStatus() {
        
        if(resolveEarbackEnabled()){
            boolean isOpen = isHardEarbackEnabled();
            // Sends 1 when hardware ear-back is supported and 2 when it is not; nothing is sent
            // while the switch resolves off.
            KtvStatistics.onValueEvent(activity, "ktv_record_earsback", isOpen ? "1" : "2");
        }
    }

    /**
     * 是否低延迟机型
     */
    private boolean isLowLatencyDevice() {
        // Returns true only when all of these hold: soft support, SDK 23 or newer, an output
        // sample rate of at least 48000, and a vendor name match. Example: SDK 28, rate 48000 and
        // manufacturer OPPO give true; the same device at 44100 gives false.
        boolean result = true;
        boolean isSoftEarbackOpen = isSoftEarbackEnabled();
        if (!isSoftEarbackOpen) {
            return isSoftEarbackOpen;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        boolean forceDisableEarback = isSoftEarbackOpen && sdkInt >= 23;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        if (sdkInt >= 17) {
            AudioManager am = (AudioManager) KGCommonApplication
                    .getContext().getSystemService(Context.AUDIO_SERVICE);
            // A missing or unparsable property parses to 0, which fails the 48000 test.
            String prop = am
                    .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            int sampleRate = StringUtils.parseInt(prop, 0);
            if (sampleRate >= 48000 && forceDisableEarback) {
                forceDisableEarback = true;
            } else {
                forceDisableEarback = false;
            }
        }

        boolean isVendorMatched = false;
        for (String vendorName : vendorNames) {
            // && binds tighter than ||, so this reads as a manufacturer match or a model match,
            // each with its own null check.
            if (manufacturer != null
                    && manufacturer.trim().equalsIgnoreCase(vendorName)
                    || (model != null && model.trim().equalsIgnoreCase(
                            vendorName))) {

                isVendorMatched = true;
                break;
            }
        }

        if (!forceDisableEarback || !isVendorMatched) {
            result = false;
        }

        return result;
    }

    public static void initAudioSampleRate(Context context) {
        // A forced sample option of 3 is replaced by 1 when ScreenUtils reports no high-rate
        // support; otherwise the forced value is used as is. The controller and KTVAudioManager's
        // current value always receive the same number.
        if (KTVAudioManager.getForceUseSample() == 3
                && !ScreenUtils.supportsHighSampleRate(context)) {
            KtvPlaybackController.getInstance().setUseSample(1);
            KTVAudioManager.setCurrentUseSample(1);
        } else {
            KtvPlaybackController.getInstance().setUseSample(KTVAudioManager.getForceUseSample());
            KTVAudioManager.setCurrentUseSample(KTVAudioManager
                    .getForceUseSample());
        }
    }
}
