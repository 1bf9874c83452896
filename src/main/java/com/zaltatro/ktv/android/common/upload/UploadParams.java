/*
 * Holds the state of one file upload: paths, progress, chunk and slice positions, retry and
 * timeout settings, media and song metadata, and success or fail counters. Most members are plain
 * getter and setter pairs that store values without checks. setUploadState and setFileMd5 also
 * write the new value into SongInfoCache, keyed by the current upload type, so setUploadType
 * should run before them. getUploadPath falls back to filePath, and several string getters turn
 * null into "". Equality and hashing use only the song title, with the extra rule that state 5
 * never compares equal to another object.
 */
package com.zaltatro.ktv.android.common.upload;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

/**
 * 文件上传参数
 */
public class UploadParams {

    /**
     * Fallback for getUploadPath whenever uploadPath is null or empty.
     */
    private String filePath;

    /**
     * Used as the key when setUploadState and setFileMd5 update SongInfoCache; it stays 0 until
     * setUploadType is called.
     */
    private int uploadType;

    private String taskId;

    private int ackCode;

    private float progress;

    private long uploadSize;
    private double sizeMb;
    private long finishTime;

    private String fileName;

    /**
     * Starts at 0 and changes only through setRetryCount; nothing in this class increments it or
     * compares it with maxRetry.
     */
    private int retryCount = 0;

    private String fileMd5;

    private String failReason;

    private int errorCode;

    private boolean canceled = false;

    /**
     * Holds 0 until setTimeoutMillis is called, because the field is not initialised through the
     * setter's range check.
     */
    private long timeoutMillis;

    private String tag;

    /**
     * The value 5 takes part in equals, where it makes two distinct objects unequal.
     */
    private int uploadState;

    private String sourcePath;
    private long fileSize;
    private int channelCount;
    private long elapsedTime;
    /**
     * The only field that equals and hashCode read; a null title counts the same as an empty one.
     */
    private String songTitle;

    private float uploadSpeed;

    /**
     * Chunk index and count are stored as given; nothing here checks that the index is below the
     * count.
     */
    private int chunkIndex;
    private int chunkCount;

    private long startTime;
    private String serverUrl;

    private int responseCode;
    private int priority;
    private long createTime;

    private String signature;

    private int fileType;
    private boolean wifiOnly;
    private int uploadMode;

    private int mediaType;

    private RecordParam recordParam;

    private long lastUpdateTime;

    private String uploadToken;

    private int videoWidth;
    private int videoHeight;

    private int videoBitrate;
    private float audioGain;
    private float tempo;
    private String coverUrl;
    private String lyricsUrl;
    private String accompanimentUrl;

    /**
     * Null until setChunkPaths is called; the list reference is stored and returned as is, not
     * copied.
     */
    private List<String> chunkPaths;

    private int segmentCount;
    private int segmentIndex;


    private String encryptKey;
    private int compressLevel;

    /**
     * Offset, length and count are stored without checks against each other or against fileSize.
     */
    private long sliceOffset;
    private long sliceLength;
    private long sliceCount;

    /**
     * Defaults to true, so a new object allows automatic retry unless setAutoRetry(false) is
     * called.
     */
    private boolean autoRetry = true;
    private String mimeType;
    private int maxRetry;

    private String extraInfo;

    private UploadExtParams extParams;
    private int flags;

    private String uploadPath;

    private SongInfo songInfo;
    private int successCount;
    private int failCount;
    private int totalCount;

    /**
     * Defaults to 1, not 0, for objects whose setter is never called.
     */
    private int encodingVersion = 1;

    // uploadPath 为空时退回 filePath
    public String getUploadPath() {
        // An explicit uploadPath wins; for example null or "" returns filePath, so setting
        // uploadPath to "" brings the fallback back. If both are unset, the result is null.
        return TextUtils.isEmpty(uploadPath) ? filePath : uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public int getAckCode() {
        return ackCode;
    }

    public void setAckCode(int ackCode) {
        this.ackCode = ackCode;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * The field is written first, so the local state keeps the new value even when the cache
     * update below fails. A failure only shows a message to the user.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
        // The cache entry is chosen by getUploadType(), so a state set before the upload type is
        // stored under type 0.
        if (!SongInfoCache.updateUploadState(getUploadType(), uploadState)) {
            KGCommonApplication.showMsg("更新上传状态失败，请重试一下吧");
        }
    }

    public long getSliceOffset() {
        return sliceOffset;
    }

    public void setSliceOffset(long sliceOffset) {
        this.sliceOffset = sliceOffset;
    }

    public long getSliceLength() {
        return sliceLength;
    }

    public void setSliceLength(long sliceLength) {
        this.sliceLength = sliceLength;
    }

    public long getSliceCount() {
        return sliceCount;
    }

    public void setSliceCount(long sliceCount) {
        this.sliceCount = sliceCount;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getFileName() {
        // Returns "" instead of null so callers can use string methods directly, while the field
        // itself may still hold null.
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getFileMd5() {
        return fileMd5 == null ? "" : fileMd5;
    }

    /**
     * The field and the SongInfoCache entry for the current upload type are both updated.
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        // The boolean result of this cache call is ignored here, unlike in setUploadState, so a
        // failed update goes unreported.
        SongInfoCache.updateFileMd5(getUploadType(), fileMd5);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * 小于1或大于600000时重置为300000
     */
    public void setTimeoutMillis(long timeoutMillis) {
        // Worked values: 0 or -5 become 300000, 1 stays 1, 600000 stays 600000, and 600001 becomes
        // 300000. A stored timeout is therefore always between 1 and 600000 after this setter
        // runs.
        this.timeoutMillis = (timeoutMillis < 1 || timeoutMillis > 600000L) ? 300000L : timeoutMillis;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getSongTitle() {
        // The same null-to-"" mapping lets equals and hashCode call methods on the title without
        // null checks.
        return songTitle == null ? "" : songTitle;
    }

    public void setSongTitle(String title) {
        this.songTitle = title;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int type) {
        this.uploadType = type;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int sizeLimit;
    private float compressRatio;

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public float getCompressRatio() {
        return compressRatio;
    }

    public void setCompressRatio(float compressRatio) {
        this.compressRatio = compressRatio;
    }

    private float speedLimit;

    public float getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(float speedLimit) {
        this.speedLimit = speedLimit;
    }

    private int frameCount;
    private int frameRate;

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public double getSizeMb() {
        return sizeMb;
    }

    public void setSizeMb(double sizeMb) {
        this.sizeMb = sizeMb;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(float speed) {
        this.uploadSpeed = speed;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int Mode) {
        this.uploadMode = Mode;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    public RecordParam getRecordParam() {
        return recordParam;
    }

    public void setRecordParam(RecordParam recordParam) {
        this.recordParam = recordParam;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public float getAudioGain() {
        return audioGain;
    }

    public void setAudioGain(float audioGain) {
        this.audioGain = audioGain;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getAccompanimentUrl() {
        return accompanimentUrl;
    }

    public void setAccompanimentUrl(String accompanimentUrl) {
        this.accompanimentUrl = accompanimentUrl;
    }

    public List<String> getChunkPaths() {
        // Returns the stored list itself, so changes the caller makes to it are visible through
        // this object.
        return chunkPaths;
    }

    public void setChunkPaths(List<String> chunkPaths) {
        this.chunkPaths = chunkPaths;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getCompressLevel() {
        return compressLevel;
    }

    public void setCompressLevel(int compressLevel) {
        this.compressLevel = compressLevel;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setAutoRetry(boolean retry) {
        this.autoRetry = retry;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String type) {
        this.mimeType = type;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int retry) {
        this.maxRetry = retry;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public UploadExtParams getExtParams() {
        return extParams;
    }

    public void setExtParams(UploadExtParams params) {
        this.extParams = params;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public int getEncodingVersion() {
        return encodingVersion;
    }

    public void setEncodingVersion(int encodingVersion) {
        this.encodingVersion = encodingVersion;
    }

    @Override
    public boolean equals(Object obj) {

        // Null and objects of other types give false; subclasses of UploadParams pass the
        // instanceof test.
        if (obj == null || !(obj instanceof UploadParams))
            return false;

        // Identity is checked before the state rule below, so an object in state 5 still equals
        // itself.
        if (this == obj)
            return true;

        UploadParams params = (UploadParams) obj;
        // Titles go through getSongTitle, so a null title and an empty title compare equal.
        if (!getSongTitle().equals(params.getSongTitle()))
            return false;

        // Two distinct objects with the same title become unequal once either one's state is 5.
        // Their hash codes still match, which the equals and hashCode contract allows.
        if (getUploadState() == 5 || params.getUploadState() == 5) // 任一方状态为5时视为不相等
            return false;

        // Every other field is ignored, including paths, task id and upload type. Two different
        // uploads with the same title and neither in state 5 are therefore equal in any collection
        // that relies on equals.
        return true;
    }

    @Override
    public int hashCode() {
        // Derived from the title, the field compared in equals, so equal objects share a hash.
        return getSongTitle().hashCode();
    }
}
