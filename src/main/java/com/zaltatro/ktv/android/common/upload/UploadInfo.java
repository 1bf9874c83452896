/*
 * Holds the state of one recording upload task: descriptive metadata, scores, video parameters,
 * and chunk and byte counters that the upload code reads and writes through plain accessors. Two
 * setters also write to the database through BackgroundServiceUtil, keyed by the task id, so
 * setTaskId must come before setUploadState or setShareDescription. The chorus parameters can be
 * set as an object or parsed from JSON, and whether they are present decides chorus mode. Equality
 * and hash code rest on the file path, and upload state 5 keeps a task from matching any other.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

/**
 * 上传信息类
 */
public class UploadInfo {
	/** 当前上传的进度*/
	private float progress;
	/** 当前录音的名称*/
	private String name;
	/** 来源 类型*/
	private int sourceType;
	/** 审核上传的描述*/
	private String shareDescription;
	/** 是否同步分享到动态*/
	private int shareType;
	
	/** 是否暂停*/
	private boolean paused = false;
	
	/** 分段时长 */
	private long segmentDuration;
	
	/** 上传第一次 sent 的时间戳 */
	private long startTime;
	
	/** 上传的分段块Index，从0开始 */
	private int chunkIndex;
	/** 上传的总块数 */
	private int chunkCount;
	/** 上传地址 */
	private String uploadUrl;
	/** 错误码 */
	private int errorCode;
	
	/** 失败次数 */
	private int retryTimes;
	/** 已上传字节数 */
	private long uploadedBytes;
	/** 总字节数 */
	private long totalBytes;
	/** 校验码 */
	private String checksum;
	/** 时长 */
	private double durationSeconds;
	/** 封面 URL */
	private String coverUrl;
	/** 音量参数 */
	private float volume;

    /** 声道数 **/
    private int channelCount;
	
	/** 作品基本信息 */
	private String title;
	private String shareUrl;
	private String filePath;
	/**
	 * Kept apart from uploadState; only setUploadState writes its value to the database.
	 */
	private int status;
	private long updateTime;
	private long createTime;
	private int taskId;
	private long resumeOffset;
	private String coverPath;
	private String hash;
	private SongInfo songInfo;
	private int songId;
	private int userId;
	private int opusId;
	private int score;
	private float pitchScore;
	private float rhythmScore;
	private int scoreLevel;
	private int lyricOffset;
    /** 任务状态 */
    private int uploadState;
    /** 视频参数 start */
    private int width;
    private int height;
    private int bitrate;
    /**
     * Both offsets are stored as given, with no check that the start comes before the end.
     */
    private float startOffset;
    private float endOffset;
    /** 视频参数 end */
    /**
     * 作品类型 
     */
    private int uploadType;
    /**
     * 上传的已发送的字节数
     */
    private long sentBytes;
    /**
     * 上传的已经接受到的字节数
     */
    private long receivedBytes;
    /**
     * 已经确认的已接受的字节数
     */
    private long ackedBytes;
    /**
     * 视频上传保存歌词
     */
    private String lrcPath;
    /**
     * 视频上传保存伴奏路径
     */
    private String accompanimentPath;
    /**
     * 视频是否需要转码
     */
    private boolean needsTranscode;
    /**
     * 视频转码状态
     */
    private int transcodeState;
    /**
     * 作品在服务器的状态
     */
    private int serverStatus;
    
    /**
     * 作品录制参数
     */
    private RecordParam recordParam;
    
    /**
     * 视频文件remoteKey
     */
    private String remoteKey;
    
    
    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
	 * 获取上传状态
	 */
	public int getUploadState() {
		return uploadState;
	}
	
	/**
	 * 更新上传状态函数
	 */
	public void setUploadState(int uploadState) {
		// The field is assigned before the database write, so it keeps the new value even when the
		// write fails; the task id keys the update and must already be set.
		this.uploadState = uploadState;
		//更新数据库
		boolean isSucceed = BackgroundServiceUtil.updateUploadState(getTaskId(), uploadState);
		// A failed write only shows a message to the user; the state is neither retried nor rolled
		// back.
		if (!isSucceed) {
			// 增加toast提示
			KGCommonApplication.showMsg("\u66f4\u65b0\u4e0a\u4f20\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u4e00\u4e0b\u5427");
		}
	}
	
	/**
	 * The sent, received and acked counters are separate fields; nothing here keeps acked at or
	 * below received at or below sent, so any such order is up to the upload code.
	 */
	public long getSentBytes() {
		return sentBytes;
	}

	public void setSentBytes(long sentBytes) {
		this.sentBytes = sentBytes;
	}

	public long getReceivedBytes() {
		return receivedBytes;
	}

	public void setReceivedBytes(long receivedBytes) {
		this.receivedBytes = receivedBytes;
	}

	public long getAckedBytes() {
		return ackedBytes;
	}

	public void setAckedBytes(long ackedBytes) {
		this.ackedBytes = ackedBytes;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getName() {
		// Never returns null: an unset name reads as "", so callers can compare or concatenate it
		// without a check.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getShareDescription() {
		return shareDescription == null ? "" : shareDescription;
	}

	public void setShareDescription(String shareDescription) {
		// The description is written to the database under the current task id, and the result of
		// that call is ignored here.
		this.shareDescription = shareDescription;
		//作品描述更新进入数据库
		BackgroundServiceUtil.updateShareDescrip(getTaskId(), shareDescription);
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Only sets a flag; this setter does not stop a transfer that is already running.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public long getSegmentDuration() {
		return segmentDuration;
	}

	public void setSegmentDuration(long segmentDuration) {
		// 超出范围时使用默认值
		if (segmentDuration < 1 || segmentDuration > 600000) {
			segmentDuration = 300000;
		}
		this.segmentDuration = segmentDuration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getFilePath() {
		// Returning "" for a null path lets equals and hashCode call String methods without a null
		// check; two tasks with no path both read as "".
		return filePath == null ? "" : filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setResumeOffset(long resumeOffset) {
		this.resumeOffset = resumeOffset;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/** After an upload the opus hash is kept in the title, the field the task's "fileHash" fills. */
	public void setFileHash(String fileHash) {
		// Overwrites any title set earlier, so getTitle then returns the hash.
		setTitle(fileHash);
	}

	/** A chorus upload carries the chorus's mixing parameters. */
	public boolean isChorusMode() {
		// Passing null or an empty string to setRecordParam stores null, which turns chorus mode
		// off.
		return recordParam != null;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	public void setSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getOpusId() {
		return opusId;
	}

	public void setOpusId(int opusId) {
		this.opusId = opusId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public float getPitchScore() {
		return pitchScore;
	}

	public void setPitchScore(float pitchScore) {
		this.pitchScore = pitchScore;
	}

	public float getRhythmScore() {
		return rhythmScore;
	}

	public void setRhythmScore(float rhythmScore) {
		this.rhythmScore = rhythmScore;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public int getLyricOffset() {
		return lyricOffset;
	}

	public void setLyricOffset(int lyricOffset) {
		this.lyricOffset = lyricOffset;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getChunkIndex() {
		return chunkIndex;
	}

	/**
	 * With a chunk count of 4 the indexes run from 0 to 3; neither this setter nor setChunkCount
	 * checks the other value.
	 */
	public void setChunkIndex(int chunkIndex) {
		this.chunkIndex = chunkIndex;
	}

	public int getChunkCount() {
		return chunkCount;
	}

	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public long getUploadedBytes() {
		return uploadedBytes;
	}

	/**
	 * Stored as given and not tied to totalBytes or progress; any percentage has to be computed by
	 * the caller and set through setProgress.
	 */
	public void setUploadedBytes(long uploadedBytes) {
		this.uploadedBytes = uploadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public double getDurationSeconds() {
		return durationSeconds;
	}

	public void setDurationSeconds(double durationSeconds) {
		this.durationSeconds = durationSeconds;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public boolean isNeedsTranscode() {
		return needsTranscode;
	}

	public void setNeedsTranscode(boolean needsTranscode) {
		this.needsTranscode = needsTranscode;
	}

	public int getTranscodeState() {
		return transcodeState;
	}

	public void setTranscodeState(int transcodeState) {
		this.transcodeState = transcodeState;
	}

	public int getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(int serverStatus) {
		this.serverStatus = serverStatus;
	}

    public RecordParam getRecordParam() {
        return recordParam;
    }

    /** The chorus's mixing parameters as JSON (see ChorusParamHelper); "" clears them. */
    public void setRecordParam(String recordParamJson) {
        // Each call builds a new Gson and parses the whole string; if the JSON is malformed, Gson
        // throws before the assignment, so recordParam keeps its old value.
        this.recordParam = recordParamJson == null || recordParamJson.length() == 0 ? null
                : new com.google.gson.Gson().fromJson(recordParamJson, RecordParam.class);
    }

    /**
     * Stores the object as given; null turns chorus mode off, just as an empty string does in the
     * JSON overload.
     */
    public void setRecordParam(RecordParam recordParam) {
        this.recordParam = recordParam;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(float endOffset) {
        this.endOffset = endOffset;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public String getAccompanimentPath() {
        return accompanimentPath;
    }

    public void setAccompanimentPath(String accompanimentPath) {
        this.accompanimentPath = accompanimentPath;
    }

    @Override
	public boolean equals(Object o) {
		// instanceof is already false for null, so the null test only spells that case out;
		// instances of subclasses pass this check as well.
		if (o == null || !(o instanceof UploadInfo)) {
			return false;
		}
		// Identity is checked before the state test, so an object in state 5 still equals itself.
		if (this == o) {
			return true;
		}
		UploadInfo info = (UploadInfo)o;
		// Paths are compared through getFilePath, so a null path matches an empty one. For
		// example, two tasks on the same path in states 1 and 2 are equal, but if either one is in
		// state 5 they are not.
		if (!getFilePath().equals(info.getFilePath())) {
			return false;
		// 任一方处于状态5时不视为相同任务
		}else if (getUploadState() == 5 
				|| info.getUploadState() == 5) {
			return false;
		}
		return true;
	}
	
	/**
	 * Consistent with equals: equal objects always share a path, and state 5 only takes matches
	 * away, never adds them.
	 */
	@Override
	public int hashCode() {
		// Based on the file path, as returned by getFilePath, which equals compares.
		return getFilePath().hashCode();
	}
	
}
