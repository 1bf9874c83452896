/*
 * Keeps the arguments of one started conversion in public fields so the conversion can be started
 * again with the same values. The constructor assigns each argument to its field and does nothing
 * more.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The parameters of a started conversion, kept so a failed conversion can be started once more
 * with the same values. The upload mode may change while converting.
 */
public class UploadTaskParams {
    public final String sourcePath;
    public final int start;
    public final int end;
    public final int sampleRate;
    public final int channel;
    public final float leftGain;
    public final float rightGain;
    public final int sourceType;
    public final int convertType;
    public final int uploadPatten;
    public final int nsSwitch;
    public final RecordParam param;
    /**
     * Stored by reference, so changing the caller's array afterwards also changes what this field
     * holds.
     */
    public final int[] effectParam;
    /**
     * Unlike every other field here, this one is not final, so code holding this object can
     * reassign it after construction.
     */
    public int mode;
    public final int replaceOpusMode;
    public final int dolbyVoice;
    public final String user;
    public final String backPath;
    public final UploadExtParams extParams;

    /**
     * No argument is validated, and nulls for the reference arguments are kept as they are. param
     * and extParams are shared with the caller rather than copied.
     */
    public UploadTaskParams(String sourcePath, int start, int end, int sampleRate, int channel,
            float leftGain, float rightGain, int sourceType, int convertType, int uploadPatten,
            int nsSwitch, RecordParam param, int[] effectParam, int mode, int replaceOpusMode,
            int dolbyVoice, String user, String backPath, UploadExtParams extParams) {
        this.sourcePath = sourcePath;
        this.start = start;
        this.end = end;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.leftGain = leftGain;
        this.rightGain = rightGain;
        this.sourceType = sourceType;
        this.convertType = convertType;
        this.uploadPatten = uploadPatten;
        this.nsSwitch = nsSwitch;
        this.param = param;
        this.effectParam = effectParam;
        this.mode = mode;
        this.replaceOpusMode = replaceOpusMode;
        this.dolbyVoice = dolbyVoice;
        this.user = user;
        this.backPath = backPath;
        this.extParams = extParams;
    }
}
