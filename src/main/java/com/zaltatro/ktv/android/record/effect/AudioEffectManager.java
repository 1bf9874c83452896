/*
 * Keeps audio effect settings in one process-wide instance and pushes each change to a playback
 * service chosen by runType: 3 routes to DefaultKtvService, 1 to EventRecordServiceOne, and any
 * other value only updates memory and, where a setter writes it, config. Effect position, both
 * volume levels and the voice-move step are persisted through ConfigManager and read back by the
 * load methods; step position and pitch stay in memory and the rate is not kept. Step and
 * voice-move calls always go to EventRecordServiceOne. Volumes convert between a -5..5 engine
 * level and a 0..110 progress used by the panels.
 */
package com.zaltatro.ktv.android.record.effect;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;

/**
 * Reached only through getInstance, so every caller reads and writes the same fields and a change
 * made by one panel is seen by the next.
 */
public class AudioEffectManager {
    /**
     * Reverb presets indexed by effect position 0..4; each value equals its index, so
     * getReverbValue also yields the position.
     */
    public static final int[] REVERB_VALUES = new int[]{0, 1, 2, 3, 4};
    /**
     * Step values indexed by step position 0..9, again equal to the index; a step outside 0..9
     * throws ArrayIndexOutOfBoundsException wherever it is looked up.
     */
    public static final int[] STEP_VALUES = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /** The saved values of the six items of the effect picker. */
    public static final int[] effectValues = new int[]{0, 1, 2, 3, 4, 5};
    private static AudioEffectManager instance = new AudioEffectManager();
    /**
     * Position in REVERB_VALUES, stored under DefaultAudioEffectIndex and read back as 2 when
     * nothing is stored.
     */
    private int effectIndex = 0;
    private int pitchShift = 0;
    /**
     * Both levels stay within -5..5 when set through setRecordVolume or setPlayVolume; the load
     * methods take whatever ConfigManager holds.
     */
    private int playVolumeLevel = 0;
    private int recordVolumeLevel = 0;
    /**
     * Step position in STEP_VALUES, kept only in memory and reset to 0 by loadEffectIndex.
     */
    private int stepIndex = 0;
    private int voiceMoveStep = 0;

    private AudioEffectManager() {
    }

    public static AudioEffectManager getInstance() {
        return instance;
    }

    /**
     * Pushes the stored effect's preset to the service for runType; stepIndex is cleared in memory
     * but no step call is made, so the engine keeps its current step effect.
     */
    public void loadEffectIndex(int runType) {
        this.effectIndex = ConfigManager.getInt("DefaultAudioEffectIndex", 2);
        this.stepIndex = 0;
        if (runType == 3) {
            DefaultKtvService.getInstance().reverbPreset(REVERB_VALUES[this.effectIndex]);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().reverbPreset(REVERB_VALUES[this.effectIndex]);
        }
    }

    public int getReverbValue() {
        return REVERB_VALUES[this.effectIndex];
    }

    /**
     * Applies first, then persists: for run types 1 and 3 an effect outside 0..4 throws at the
     * array lookup before anything is written to config.
     */
    public void setEffectIndex(int effect, int runType) {
        this.effectIndex = effect;
        if (runType == 3) {
            DefaultKtvService.getInstance().reverbPreset(REVERB_VALUES[this.effectIndex]);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().reverbPreset(REVERB_VALUES[this.effectIndex]);
        }
        ConfigManager.putInt("DefaultAudioEffectIndex", this.effectIndex);
    }

    public int getDefaultEffectIndex() {
        return ConfigManager.getInt("DefaultAudioEffectIndex", 2);
    }

    public void applyCurrentStep() {
        EventRecordServiceOne.getInstance().setFunnySoundEffect(STEP_VALUES[this.stepIndex]);
    }

    public void setStepIndex(int step) {
        this.stepIndex = step;
        EventRecordServiceOne.getInstance().setFunnySoundEffect(STEP_VALUES[this.stepIndex]);
    }

    /**
     * Reverb and step are exclusive. Step 0 clears the step effect, then applies and persists
     * effect on the record service; e.g. (2, 0) sends step value 0 then preset 2. Any other step
     * applies that step and forces preset 0 without touching the stored effect; e.g. (3, 6) sends
     * step 6 then preset 0, and DefaultAudioEffectIndex keeps its old value.
     */
    public void setEffectAndStep(int effect, int step) {
        if (step == 0) {
            setStepIndex(0);
            setEffectIndex(effect, 1);
            return;
        }
        setStepIndex(step);
        this.effectIndex = 0;
        EventRecordServiceOne.getInstance().reverbPreset(REVERB_VALUES[this.effectIndex]);
    }

    /**
     * Splits one score into reverb and change indices through EffectIndexMapper; e.g. score 8
     * gives reverb 2 and change 0, score 3 gives reverb 0 and change 2. A score of 0 or below
     * leaves the engine untouched.
     */
    public void applyScoreReverb(int score, int runType) {
        if (score > 0) {
            int reverbIndex = EffectIndexMapper.mapScoreToIndex(score);
            int changeIndex = EffectIndexMapper.mapChangeIndex(score);
            KtvLog.debug("PlayerReverbHelper", "合唱发起者 音效值: " + score + " ,转换成混响索引值reverbIndex: " + reverbIndex + " ,变声值changeIndex: " + changeIndex);
            applyReverbParams(reverbIndex, changeIndex, runType);
        }
    }

    /**
     * Sends both parameters in one setEffectThird call; effectIndex and stepIndex are not updated,
     * so getReverbValue and getCurrentStepValue still report the picker state afterwards.
     */
    public void applyReverbParams(int reverbIndex, int changeIndex, int runType) {
        if (runType == 3) {
            DefaultKtvService.getInstance().setEffectThird(reverbIndex, changeIndex);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().setEffectThird(reverbIndex, changeIndex);
        }
    }

    public int getCurrentStepValue() {
        return STEP_VALUES[this.stepIndex];
    }

    /**
     * Keeps a level within -5..5; e.g. 6 becomes 5 and -7 becomes -5.
     */
    private int clampLevel(int level) {
        if (level > 5) {
            return 5;
        }
        return level < -5 ? -5 : level;
    }

    private void setRecordVolume(int level, boolean persist) {
        int clamped = clampLevel(level);
        // Skips the engine call and the write when the clamped level equals the in-memory one.
        // With persist false only memory changes, and a later loadRecordVolume or
        // getRecordVolumeProgress replaces it with the stored level.
        if (this.recordVolumeLevel != clamped) {
            this.recordVolumeLevel = clamped;
            EventRecordServiceOne.getInstance().setRecordVolume(this.recordVolumeLevel);
            if (persist) {
                ConfigManager.putInt("RecordVolume", this.recordVolumeLevel);
            }
        }
    }

    /**
     * Same change check as setRecordVolume, but the level is always persisted and the engine call
     * is routed by runType.
     */
    private void setPlayVolume(int level, int runType) {
        int clamped = clampLevel(level);
        if (this.playVolumeLevel != clamped) {
            this.playVolumeLevel = clamped;
            if (runType == 3) {
                DefaultKtvService.getInstance().setPlayVolume(this.playVolumeLevel);
            } else if (runType == 1) {
                EventRecordServiceOne.getInstance().setPlayVolume(this.playVolumeLevel);
            }
            ConfigManager.putInt("PlayVolume", this.playVolumeLevel);
        }
    }

    /**
     * Reloads both levels from config and pushes them unconditionally, bypassing the change checks
     * so the engine matches the stored values even when memory already did.
     */
    public void applyVolumes(int runType) {
        loadRecordVolume();
        loadPlayVolume();
        if (runType == 3) {
            DefaultKtvService.getInstance().setRecordVolume(this.recordVolumeLevel);
            DefaultKtvService.getInstance().setPlayVolume(this.playVolumeLevel);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().setRecordVolume(this.recordVolumeLevel);
            EventRecordServiceOne.getInstance().setPlayVolume(this.playVolumeLevel);
        }
    }

    // Converts a progress value into a volume level around zero
    public void setRecordVolumeFromProgress(int progress, boolean persist) {
        // Integer division: progress 55 gives 0, 88 gives 3, and 110 gives 6, which clampLevel
        // cuts to 5; this inverts getRecordVolumeProgress for every level in -5..5.
        setRecordVolume((progress / 10) - 5, persist);
    }

    public void setPlayVolumeFromProgress(int progress, int runType) {
        setPlayVolume((progress / 10) - 5, runType);
    }

    public int loadRecordVolume() {
        this.recordVolumeLevel = ConfigManager.getInt("RecordVolume", 0);
        return this.recordVolumeLevel;
    }

    public int loadPlayVolume() {
        this.playVolumeLevel = ConfigManager.getInt("PlayVolume", 0);
        return this.playVolumeLevel;
    }

    public int getRecordVolumeProgress() {
        loadRecordVolume();
        // Maps -5..5 onto 0..110 in steps of 11; e.g. level -2 gives 33, which
        // setRecordVolumeFromProgress turns back into 3 - 5 = -2.
        return (this.recordVolumeLevel + 5) * 11;
    }

    public int getPlayVolumeProgress() {
        loadPlayVolume();
        return (this.playVolumeLevel + 5) * 11;
    }

    /**
     * Only a changed step reaches the record service and config; resetVoiceMoveStep resends
     * without this check.
     */
    public void setVoiceMoveStep(int step) {
        if (this.voiceMoveStep != step) {
            this.voiceMoveStep = step;
            EventRecordServiceOne.getInstance().setVoiceMoveStep(this.voiceMoveStep);
            ConfigManager.putInt("VoiceMoveStep", this.voiceMoveStep);
        }
    }

    public int loadVoiceMoveStep() {
        this.voiceMoveStep = ConfigManager.getInt("VoiceMoveStep", 0);
        return this.voiceMoveStep;
    }

    public void resetVoiceMoveStep() {
        loadVoiceMoveStep();
        if (DebugLog.isDebug) {
            DebugLog.log("resetRenshengStep: " + this.voiceMoveStep);
        }
        // Sent even when the stored step equals the in-memory one, to bring the engine back in
        // line with config.
        EventRecordServiceOne.getInstance().setVoiceMoveStep(this.voiceMoveStep);
    }

    /**
     * Clamps to -6..6 semitones before storing; e.g. 9 is stored and sent as 6. The value is
     * stored even when runType matches neither service.
     */
    public void setPitchShift(int semitones, int runType) {
        if (semitones < -6) {
            semitones = -6;
        } else if (semitones > 6) {
            semitones = 6;
        }
        this.pitchShift = semitones;
        if (runType == 3) {
            DefaultKtvService.getInstance().setPitchSemiTones(semitones);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().setPitchSemiTones(semitones);
        }
    }

    public int getPitchShift() {
        return this.pitchShift;
    }

    public double getDefaultRate() {
        return 0.0;
    }

    public void setPlaybackRate(double rate, int runType) {
        if (runType == 3) {
            DefaultKtvService.getInstance().setVolumeRatio(rate);
        } else if (runType == 1) {
            EventRecordServiceOne.getInstance().setVolumeRatio(rate);
        }
    }

    // ==================== forms used by the record panels ====================

    /** Accompaniment volume as a 0..110 progress. */
    public int getPlayVolumePercent() {
        return getPlayVolumeProgress();
    }

    public void setPlayVolumeLevel(int progress, int runType) {
        setPlayVolumeFromProgress(progress, runType);
    }

    /** Voice volume as a 0..110 progress. */
    public int getRecordVolumeLevel() {
        return getRecordVolumeProgress();
    }

    public void setRecordVolumeLevel(int progress, boolean persist) {
        setRecordVolumeFromProgress(progress, persist);
    }

    /** Back to the stored voice level (the level, -5..5). */
    public int resetRecordVolume() {
        return loadRecordVolume();
    }

    public int resetPlayVolume() {
        return loadPlayVolume();
    }

    /** Stores the effect chosen in the effect list without applying it. */
    public void saveEffectIndex(int index) {
        // An out-of-range position falls back to 0, so a value stored here keeps the REVERB_VALUES
        // lookups in loadEffectIndex and getReverbValue within bounds.
        this.effectIndex = index >= 0 && index < REVERB_VALUES.length ? index : 0;
        ConfigManager.putInt("DefaultAudioEffectIndex", this.effectIndex);
    }

    public int getSavedEffectIndex() {
        return ConfigManager.getInt("DefaultAudioEffectIndex", 2);
    }

    /** The effect of the take as the upload sends it (reverb value). */
    public int getEffectValue() {
        return getReverbValue();
    }

    /** Pitch shift of the take in semitones. */
    public int getPitchStep() {
        return getPitchShift();
    }

    /** Applies the stored effect for the run type (1 record, 3 play). */
    public void setEffectMode(int runType) {
        loadEffectIndex(runType);
    }

    /**
     * The chorus effect of a chorus take: reverb and timbre levels (0..5) on the run type, with
     * the volume ratio in percent.
     */
    public void startChorusEffect(int mode, int runType, int volumePercent, int timbreLevel, int reverbLevel,
                                  com.zaltatro.dto.sing.opus.ChorusOpusInfo opusInfo) {
        applyReverbParams(reverbLevel, timbreLevel, runType);
        // Dividing by 100.0 keeps the fraction: 80 becomes 0.8, where integer division would give
        // 0.
        setPlaybackRate(volumePercent / 100.0, runType);
    }

    /** The chorus effect given as reverb and timbre values of the opus. */
    public void startRayEffect(int runType, int reverbRay, int timbreRay,
                               com.zaltatro.dto.sing.opus.ChorusOpusInfo opusInfo) {
        applyReverbParams(reverbRay, timbreRay, runType);
    }

    public void setPitchStep(int semitones, int runType) {
        setPitchShift(semitones, runType);
    }

    public void setPlaybackRatio(double ratio, int runType) {
        setPlaybackRate(ratio, runType);
    }

    /** Back to the stored effect on the run type. */
    public void resetEffect(int runType) {
        loadEffectIndex(runType);
    }

    /** Pushes the stored volumes to the run type again. */
    public void restoreVolumes(int runType) {
        applyVolumes(runType);
    }
}
