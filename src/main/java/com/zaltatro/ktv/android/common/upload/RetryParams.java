/*
 * Stores the values of one conversion request in public fields so that the same request can be
 * issued again after a failure. The constructor copies each argument into the field of the same
 * name, with no checks or defaults, and does nothing else.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The parameters of a requested conversion, kept so a failed conversion can be started once more
 * with the same values. The upload mode may change while converting.
 */
public class RetryParams {
    public final String audioPath;
    public final int startPos;
    public final int endPos;
    public final int fadeInTime;
    public final int fadeOutTime;
    public final float leftVolume;
    public final float rightVolume;
    public final int reverb;
    public final int autoTune;
    public final int recordKMode;
    public final int recordKAdjustType;
    public final RecordParam recordParam;
    /**
     * The caller's array is stored itself, not a copy, so later writes to it change what a retry
     * sees.
     */
    public final int[] attachResId;
    /**
     * The only field that is not final, so it can be reassigned after construction while the
     * others stay fixed.
     */
    public int uploadMode;
    public final int opusReplace;
    public final int viperEffect;
    public final String lyricPath;
    public final String opusName;
    public final UploadExtParams uploadExtParams;

    /**
     * Null references are accepted and stored as given. recordParam and uploadExtParams are shared
     * with the caller in the same way as attachResId.
     */
    public RetryParams(String audioPath, int startPos, int endPos, int fadeInTime, int fadeOutTime,
            float leftVolume, float rightVolume, int reverb, int autoTune, int recordKMode,
            int recordKAdjustType, RecordParam recordParam, int[] attachResId, int uploadMode,
            int opusReplace, int viperEffect, String lyricPath, String opusName,
            UploadExtParams uploadExtParams) {
        this.audioPath = audioPath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        this.reverb = reverb;
        this.autoTune = autoTune;
        this.recordKMode = recordKMode;
        this.recordKAdjustType = recordKAdjustType;
        this.recordParam = recordParam;
        this.attachResId = attachResId;
        this.uploadMode = uploadMode;
        this.opusReplace = opusReplace;
        this.viperEffect = viperEffect;
        this.lyricPath = lyricPath;
        this.opusName = opusName;
        this.uploadExtParams = uploadExtParams;
    }
}
