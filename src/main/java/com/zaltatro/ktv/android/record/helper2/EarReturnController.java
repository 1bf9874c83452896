/*
 * Decides whether in-ear monitoring (ear return) is on and switches it between a hardware path and
 * a software path, re-reading isHardEarbackEnabled on each call instead of caching the route. The
 * constructor picks the starting state from headset type, hardware support, software support and
 * the saved preference. Each on/off change posts a RecordRequest on EventBus with a two-flag array
 * (hardware path, on) and then drives either HwAudioHelper or AudioScoreService. The earReturnOn
 * flag is the shared state that gates the volume, logging and reconnect methods. Static helpers
 * cover the guide-shown preference and the recording sample mode.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.player.kugouplayer.HwAudioHelper;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.event.RecordRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.service.AudioScoreService;

import de.greenrobot.event.EventBus;

/**
 * 耳返控制器
 */
public class EarReturnController {

    /**
     * Desired monitoring state, written by the constructor, enableEarReturn, resetEarReturn and
     * setEarReturnOn; it is not persisted here, only KEY_EAR_RETURN_ENABLED is.
     */
    private boolean earReturnOn;
    private KTVAudioManager audioManager;
    private Activity activity;
    /**
     * Comma-separated models compared case-insensitively with the device model in
     * shouldShowHeadsetTip, and only when the brand matches there.
     */
    private String customHeadsetModels = "Redmi Note 5,Redmi Note 5A,Redmi Note 4X,Redmi 4X,Redmi 5,Redmi Note 4";

    public EarReturnController(Activity activity) {
        this.activity = activity;
        // The audio manager must exist before the support checks below run, since every one of
        // them queries it.
        this.audioManager = new KTVAudioManager(activity);

        // Initialize preset
        initEarbackPreset();

        // Determine initial state
        if (isBluetoothHeadset()) {
            // A Bluetooth headset forces the state off even on hardware that supports monitoring.
            earReturnOn = false;
        } else if (isHardEarbackEnabled()) {
            earReturnOn = true;
        } else if (!isSoftEarbackSupported()) {
            earReturnOn = false;
        } else {
            // The saved preference is used only when neither Bluetooth nor hardware decided the
            // state and software monitoring is supported; if it was never saved it defaults to
            // true.
            earReturnOn = ConfigPrefs.getBoolean(
                    KtvIntent.KEY_EAR_RETURN_ENABLED, true);
        }
    }

    // ==================== 状态查询 ====================

    public boolean isEarReturnOn() {
        return earReturnOn;
    }

    /**
     * Only flips the flag without touching audio; setEarReturnWithLog applies it.
     */
    public void setEarReturnOn(boolean earReturnOn) {
        this.earReturnOn = earReturnOn;
    }

    public boolean isBluetoothHeadset() {
        return DisplayUtils.isBluetoothHeadsetOn();
    }

    /**
     * Any exception from the audio manager counts as no hardware support, so callers fall back to
     * the software path.
     */
    public boolean isHardEarbackEnabled() {
        try {
            return this.audioManager.isEnableHardEarback();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSoftBluetoothEarback() {
        return (!isHardEarbackEnabled()) && DisplayUtils.isBluetoothHeadsetOn();
    }

    /**
     * True only when software monitoring is enabled, the KTVAudioManager phone check is false, the
     * API level is at least 23 and the output sample rate is at least 48000.
     */
    private boolean isSoftEarbackSupported() {
        boolean isSoft = isSoftEarbackEnabled();
        if (!isSoft) {
            return isSoft;
        }
        if (KTVAudioManager.isHuaweiPhone()) {
            return false;
        }
        // 需要 Android 6.0 及以上，且输出采样率不低于 48kHz
        boolean isMarshmallow = isSoft && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // The rate is read only on API 17+, but that is enough because the API 23 requirement is
        // already false below 17. A missing or unparsable property parses to 0 and fails; for
        // example "44100" fails and "48000" passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int sampleRate = StringUtils.parseInt(
                    ((AudioManager) KGCommonApplication.getContext().getSystemService(
                            Context.AUDIO_SERVICE)).getProperty(
                            AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), 0);
            isMarshmallow = isMarshmallow && sampleRate >= 48000;
        }
        return isMarshmallow;
    }

    public boolean isVivoWithoutSoftEarback() {
        return ("vivo".equalsIgnoreCase(Build.BRAND)) && (!isSoftEarbackEnabled());
    }

    public boolean isVivoEarback() {
        try {
            return this.audioManager.isVivoEarReturn();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null audio manager is treated as software monitoring being available.
     */
    private boolean isSoftEarbackEnabled() {
        if (audioManager != null) {
            return audioManager.isEnableSoftEarback();
        }
        return true;
    }

    public boolean isMiuiEarback() {
        try {
            return this.audioManager.isMiuiEarReturn();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports unavailable only when both the hardware and software paths are disabled.
     */
    public boolean isEarbackUnavailable() {
        return (!isHardEarbackEnabled()) && (!isSoftEarbackEnabled());
    }

    // ==================== 耳返关/启 ====================

    public void enableEarReturn() {
        earReturnOn = true;
        if (isHardEarbackEnabled()) {
            enableEarReturnAudio();
        } else {
            enableSoftEarReturn();
        }
    }

    /**
     * Persists false before resetting, unlike resetEarReturn, which leaves the saved preference
     * untouched.
     */
    public void disableEarReturn() {
        ConfigPrefs.putBoolean(
                KtvIntent.KEY_EAR_RETURN_ENABLED, false);
        resetEarReturn();
    }

    public void resetEarReturn() {
        earReturnOn = false;
        stopEarReturn();
    }

    public void stopEarReturn() {
        if (isHardEarbackEnabled()) {
            disableHardEarReturn();
        } else {
            disableSoftEarReturn();
        }
    }

    /**
     * On devices whose brand matches, the software path is turned off even when the hardware path
     * is in use; when it is not, disableSoftEarReturn runs twice and posts two events. earReturnOn
     * is not changed.
     */
    public void resetEarReturnState() {
        if ("vivo".equalsIgnoreCase(Build.BRAND) && isSoftEarbackEnabled()) {
            disableSoftEarReturn();
        }
        if (isHardEarbackEnabled()) {
            disableHardEarReturn();
        } else {
            disableSoftEarReturn();
        }
    }

    /**
     * Re-applies audio without changing earReturnOn; a matching brand with software support always
     * takes the software path and skips the hardware check.
     */
    public void restoreEarReturn() {
        if ("vivo".equalsIgnoreCase(Build.BRAND) && isSoftEarbackEnabled()) {
            enableSoftEarReturn();
            return;
        }
        if (isHardEarbackEnabled()) {
            enableEarReturnAudio();
        } else {
            enableSoftEarReturn();
        }
    }

    /**
     * The toasts are warnings only: the preference is still saved as true and monitoring still
     * starts, so the result is always true.
     */
    public boolean enableEarReturnWithHint() {
        if (isBluetoothHeadset()) {
            ToastUtils.show(
                    KGCommonApplication.getContext(),
                    "蓝牙耳返效果不佳，建议关闭耳返录唱");
        } else if (!isHardEarbackEnabled() && !isSoftEarbackSupported()) {
            ToastUtils.show(
                    KGCommonApplication.getContext(),
                    "由于硬件限制，该机型耳返效果不佳，建议关闭耳返录唱");
        }
        ConfigPrefs.putBoolean(
                KtvIntent.KEY_EAR_RETURN_ENABLED, true);
        enableEarReturn();
        return true;
    }

    // ==================== 内部方法 ====================

    private void enableEarReturnAudio() {
        // Flag array is {hardware path, on}; the four private methods post the four combinations
        // with the same request code.
        EventBus.getDefault().post(new RecordRequest(
                308,
                new Object[] { true, true }));
        // With HwAudioHelper support the saved volume, default 50, is pushed straight away;
        // otherwise AudioScoreService is told hardware mode via the second argument false.
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()) {
            HwAudioHelper.getInstance().enableKaraokeFeature(true);
            int volume = ConfigPrefs.getInt(
                    KtvIntent.KEY_EAR_RETURN_VOLUME, 50);
            HwAudioHelper.getInstance().setVolumn(volume);
        } else {
            AudioScoreService.getInstance().setEarReturnEnabled(true, false);
        }
    }

    private void enableSoftEarReturn() {
        EventBus.getDefault().post(new RecordRequest(
                308,
                new Object[] { false, true }));
        // Second argument true marks the software path, matching the false passed by the hardware
        // methods.
        AudioScoreService.getInstance().setEarReturnEnabled(true, true);
    }

    private void disableHardEarReturn() {
        EventBus.getDefault().post(new RecordRequest(
                308,
                new Object[] { true, false }));
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()) {
            HwAudioHelper.getInstance().enableKaraokeFeature(false);
        } else {
            AudioScoreService.getInstance().setEarReturnEnabled(false, false);
        }
    }

    private void disableSoftEarReturn() {
        EventBus.getDefault().post(new RecordRequest(
                308,
                new Object[] { false, false }));
        AudioScoreService.getInstance().setEarReturnEnabled(false, true);
    }

    /**
     * No-op while off. On the hardware path the volume argument is not used and only the vendor
     * audio manager call is repeated; on the software path the volume goes to AudioScoreService.
     */
    public void applyEarReturnVolume(int volume) {
        if (!isEarReturnOn()) {
            return;
        }
        if (isHardEarbackEnabled()) {
            if (isVivoEarback()) {
                if (this.audioManager != null) {
                    this.audioManager.enableEarReturn();
                }
            } else if (isMiuiEarback()) {
                if (this.audioManager != null) {
                    this.audioManager.setMiuiReverb();
                }
            }
        } else {
            AudioScoreService.getInstance().applyEarReturnEffect(volume);
        }
    }

    public void setEarVolume(int streamVolume) {
        // The level is stored in AudioEffectManager first, which is where applySavedEarVolume
        // reads it back from.
        AudioEffectManager.getInstance().setRecordVolumeLevel(streamVolume, true);
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()) {
            HwAudioHelper.getInstance().setVolumn(streamVolume);
        } else {
            // The second argument is true when the hardware path is off, so AudioScoreService
            // knows which path the volume is for.
            AudioScoreService.getInstance().setEarReturnVolume(streamVolume, !isHardEarbackEnabled());
        }
    }

    public static boolean isEarReturnGuideShown() {
        return ConfigPrefs.getBoolean(
                KtvIntent.KEY_EAR_RETURN_GUIDE_SHOWN, false);
    }

    public static void markEarReturnGuideShown() {
        ConfigPrefs.putBoolean(
                KtvIntent.KEY_EAR_RETURN_GUIDE_SHOWN, true);
    }

    public void enableEarReturnWithLog() {
        setEarReturnWithLog(true);
    }

    /**
     * Differs from enableEarReturnOnConnect only by also requiring earReturnOn; both act only with
     * HwAudioHelper support and a wired or Bluetooth headset.
     */
    public void restoreEarReturnOnConnect() {
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()) {
            boolean isWired = DisplayUtils.isHeadsetPlugged(
                    KGCommonApplication.getContext());
            boolean isBT = isBluetoothHeadset();
            if ((isWired || isBT) && isEarReturnOn()) {
                enableEarReturn();
            }
        }
    }

    public void enableEarReturnOnConnect() {
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()) {
            boolean isWired = DisplayUtils.isHeadsetPlugged(
                    KGCommonApplication.getContext());
            boolean isBT = isBluetoothHeadset();
            if (isWired || isBT) {
                enableEarReturn();
            }
        }
    }

    /**
     * The argument controls only the statistics event; earReturnOn alone decides between enabling
     * and resetting.
     */
    public void setEarReturnWithLog(boolean forceLog) {
        if (isEarReturnOn()) {
            if (forceLog) {
                KtvStatistics.onEventWithValue(
                        KGCommonApplication.getContext(),
                        "ktv_record_earsback_open", "1");
            }
            enableEarReturn();
        } else {
            if (forceLog) {
                KtvStatistics.onEventWithValue(
                        KGCommonApplication.getContext(),
                        "ktv_record_earsback_close", "1");
            }
            resetEarReturn();
        }
    }

    public void applySavedEarVolume() {
        if (isEarReturnOn()) {
            int savedVolume = AudioEffectManager
                    .getInstance().getRecordVolumeLevel();
            setEarVolume(savedVolume);
        }
    }

    public void logEarbackStatus() {
        if (isEarReturnOn()) {
            boolean isHard = isHardEarbackEnabled();
            // Value "1" means the hardware path and "2" the software path.
            KtvStatistics.onEventWithValue(
                    activity, "ktv_record_earsback", isHard ? "1" : "2");
        }
    }

    public void showHeadsetTipIfNeeded(boolean isWiredHeadset) {
        if (isWiredHeadset || !shouldShowHeadsetTip()) {
            return;
        }
        ToastUtils.show(
                KGCommonApplication.getContext(),
                "该机型建议插入耳机录唱保证录制效果");
    }

    /**
     * A config value of exactly 1 forces the tip; otherwise the brand must match and the model
     * must be in customHeadsetModels. Any exception yields false.
     */
    private boolean shouldShowHeadsetTip() {
        String model = DimenUtils.getDeviceModel();
        String brand = DimenUtils.getDeviceBrand();
        try {
            if (ConfigPrefs.getInt("keyRecordHeadsetTips", 0) == 1) {
                return true;
            }
            if ("Xiaomi".equalsIgnoreCase(brand)) {
                String[] models = customHeadsetModels.split(",");
                for (String m : models) {
                    if (m.equalsIgnoreCase(model)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static void applyAudioSampleRate(Context context) {
        // Forced mode 3 without a wired headset falls back to mode 1 and skips the preset. For
        // example, forced 3 unplugged gives 1, while forced 3 plugged keeps 3 and applies a
        // nonzero preset.
        if (KTVAudioManager.getForceUseSample() == 3
                && !DisplayUtils.isHeadsetPlugged(context)) {
            AudioScoreService.getInstance().setUseSample(1);
            KTVAudioManager.setCurrentUseSample(1);
            return;
        }
        AudioScoreService.getInstance().setUseSample(
                KTVAudioManager.getForceUseSample());
        KTVAudioManager.setCurrentUseSample(KTVAudioManager.getForceUseSample());
        if (KTVAudioManager.getRecorderPreset() != 0) {
            AudioScoreService.getInstance().setRecorderPreset(
                    KTVAudioManager.getRecorderPreset());
        }
    }

    public void logEarbackSupport() {
        boolean isWired = DisplayUtils.isHeadsetPlugged(
                KGCommonApplication.getContext());
        String type;
        if (isHardEarbackEnabled()) {
            // Codes: "1"/"3" when monitoring is on with a wired headset, "2"/"4" otherwise, for
            // the hardware and software paths respectively.
            type = (isEarReturnOn() && isWired) ? "1" : "2";
        } else {
            type = (isEarReturnOn() && isWired) ? "3" : "4";
        }
        KtvStatistics.onEventWithValue(
                activity, "ktv_record_support_earsback", type);
    }

    /**
     * Needs activity to be set, which is why the constructor assigns it first. Preset 1 is applied
     * only when HwAudioHelper support and the low-latency audio feature are both present.
     */
    public void initEarbackPreset() {
        if (HwAudioHelper.getInstance().isSupportHuweiEarback()
                && activity.getPackageManager().hasSystemFeature(
                        "android.hardware.audio.low_latency")) {
            AudioScoreService.getInstance().setRecorderPreset(1);
        }
    }
}
