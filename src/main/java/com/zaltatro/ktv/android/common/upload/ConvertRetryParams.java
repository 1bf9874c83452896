/*
 * Holds each argument of a started conversion as a public field, so a retry can pass the same
 * values again. Every field except uploadMode is final and set once in the constructor. uploadMode
 * stays writable so that a mode changed during conversion carries into the retry.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The parameters of a started conversion, kept so a failed conversion can be run once more with
 * the same values. The upload mode may change while converting.
 */
public class ConvertRetryParams {
    public final String filePath;
    public final int songOffset;
    public final int videoId;
    public final int score;
    public final int isKtvSong;
    public final float scoreThreshold;
    public final float recordThreshold;
    public final int currentRoundAudioId;
    public final int isChallengeRecord;
    public final int fileType;
    public final int bitRate;
    public final RecordParam recordParam;
    /**
     * The constructor stores the caller's array reference as given, so later changes to that array
     * also show through this field; recordParam is kept the same way.
     */
    public final int[] vipGiftIds;
    /**
     * Unlike the other fields, this is not final, so a retry reads the mode as it was last set,
     * not as it was when the conversion started.
     */
    public int uploadMode;
    public final int startThreshold;

    public ConvertRetryParams(String filePath, int songOffset, int videoId, int score, int isKtvSong,
            float scoreThreshold, float recordThreshold, int currentRoundAudioId,
            int isChallengeRecord, int fileType, int bitRate, RecordParam recordParam,
            int[] vipGiftIds, int uploadMode, int startThreshold) {
        this.filePath = filePath;
        this.songOffset = songOffset;
        this.videoId = videoId;
        this.score = score;
        this.isKtvSong = isKtvSong;
        this.scoreThreshold = scoreThreshold;
        this.recordThreshold = recordThreshold;
        this.currentRoundAudioId = currentRoundAudioId;
        this.isChallengeRecord = isChallengeRecord;
        this.fileType = fileType;
        this.bitRate = bitRate;
        this.recordParam = recordParam;
        this.vipGiftIds = vipGiftIds;
        this.uploadMode = uploadMode;
        this.startThreshold = startThreshold;
    }
}
