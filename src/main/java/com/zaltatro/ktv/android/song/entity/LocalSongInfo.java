/*
 * Carries one locally recorded song's settings, paths, scores and invite data as plain fields
 * behind getters and setters. Several accessors reach the same field under another name:
 * setRecordPath also writes filePath, setSongName also writes name, and setSongTime also writes
 * duration. Only the four setters that take a changed flag touch the modified flag that isModified
 * reports. The object is passed on as a Parcelable. parcelFields lists the instance fields by
 * reflection in name order, writeToParcel writes each field's value in that order, and CREATOR
 * reads the values back into a fresh instance in the same order.
 */
package com.zaltatro.ktv.android.song.entity;

/**
 * A recorded song kept on the device (table ktv_localsong), with its upload, invite and chorus state.
 */
public class LocalSongInfo implements android.os.Parcelable {
	private String extraParam;
	/**
	 * The text set by updateVolume; it is separate from the numeric volume fields below.
	 */
	private String volume;
	/**
	 * Only the flag-taking setters write this, with an or-assign, so once true it stays true, and
	 * nothing in this class clears it. As an instance field it travels through the parcel like the
	 * others.
	 */
	private boolean modified;
	private String accKey;
	/**
	 * Also returned by getPitchSemiTones, so both getters always give the same tone.
	 */
	private int accompanyTone;
	private int accompanyVolume;
	private int adjust;
	private int allowChorusType;
	private int audioEffect;
	private String averageScore;
	/**
	 * Set by setBanzouVolume and read back only as getPlayVolume.
	 */
	private int banzouVolume;
	private int channelId;
	private int chorusId;
	private String chorusLyric;
	private long chorusOpusId;
	private String chorusParam;
	private double chorusVoiceRatio;
	private boolean clipped;
	private int completeFlag;
	private String composeHash;
	private long createTime;
	/**
	 * Has no setter of its own; setSongTime copies the song time into it.
	 */
	private long duration;
	private int echoLevel;
	private int effectType;
	private int equalizerType;
	private String ext;
	private String featurePath;
	/**
	 * Written by both setRecordPath and setFilePath, and read by both getFilePath and
	 * getRecordFile, so whichever setter ran last decides what both getters return.
	 */
	private String filePath;
	private int fileSize;
	private int fromType;
	private int funnySoundEffect;
	private long groupId;
	private String hash;
	/**
	 * Read back as getSongHash; the field named hash is a separate value that only getHash reads.
	 */
	private String hashKey;
	private int hasOriginal;
	private int hasScore;
	private int id;
	/**
	 * Read as a long by getInviteAwardKCoin and as an int by getAwardKCoin.
	 */
	private long inviteAwardKcoin;
	private String inviteGiftName;
	private long inviteId;
	private int inviterId;
	/**
	 * Returned by both getInviteNickName and getInvitePlayerName.
	 */
	private String inviterName;
	private int inviterSex;
	private int inviteStatus;
	private int isAccompany;
	private int isFavorite;
	private int isPartlyRecord;
	private int isRecordComplete;
	private int isSnippet;
	private boolean localOnly;
	private int localSongId;
	private String lyricHash;
	private String lyricId;
	/**
	 * Not set on its own: setSongName writes it together with songName.
	 */
	private String name;
	private boolean needsTranscode;
	/**
	 * Set by setOpusHash and read back through getFileHash.
	 */
	private String opusHash;
	private long opusId;
	private int opusType;
	private String opusUrl;
	private String originPath;
	private int partlyFlag;
	private int partlyRecord;
	private String pkVolumeRate;
	private long playTime;
	private float playVolumeRate;
	private int recordComplete;
	private long recordEnd;
	private String recordFilePath;
	private String recordPath;
	private long recordStart;
	private int recordType;
	private float recordVolumeRate;
	/**
	 * Read by both getRenshengMove and getVoiceMoveStep.
	 */
	private int renshenMove;
	/**
	 * Read back as getRecordVolume.
	 */
	private int renshenVolume;
	private int retryTimes;
	private int reverbLevel;
	private int reverbPreset;
	private String score;
	private String scoreCollect;
	private String scoreData;
	private String shareDescrip;
	private String shareUrl;
	private long singerId;
	private String singerImg;
	private String singerName;
	private int singMode;
	private long size;
	private boolean snippet;
	private int snippetFlag;
	private int snippetType;
	private long songId;
	private String songKey;
	private String songName;
	private String songPath;
	/**
	 * The one field behind getSongScore, getScoreJson and getSentenceScoreJson.
	 */
	private String songScore;
	/**
	 * Written only by setSongTime, which copies the same value into duration.
	 */
	private long songTime;
	private int startTime;
	private String suitHash;
	private int threshold;
	private int toneShift;
	private int trimChannel;
	private String trimLyric;
	private String trimLyricJson;
	private String trimmingPath;
	private int trimMode;
	private String trimPath;
	private int trimScoreType;
	private int trimState;
	private int uploadState;
	private long userId;
	private int versionCode;
	private int vocalFileSize;
	/**
	 * Read back as getVoiceFileHash.
	 */
	private String vocalOpusHash;
	private int voiceChange;
	private int voiceDelay;
	private int voiceVolume;

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public int getAccompanyTone() {
		return accompanyTone;
	}

	public void setAccompanyTone(int accompanyTone) {
		this.accompanyTone = accompanyTone;
	}

	public int getAccompanyVolume() {
		return accompanyVolume;
	}

	public int getAdjust() {
		return adjust;
	}

	public void setAdjust(int adjust) {
		this.adjust = adjust;
	}

	public int getAllowChorusType() {
		return allowChorusType;
	}

	public void setAllowChorusType(int allowChorusType) {
		this.allowChorusType = allowChorusType;
	}

	public int getAudioEffect() {
		return audioEffect;
	}

	public void setAudioEffect(int audioEffect) {
		this.audioEffect = audioEffect;
	}

	public String getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(String averageScore) {
		this.averageScore = averageScore;
	}

	/**
	 * Gives the same award as getInviteAwardKCoin, narrowed to int by the cast.
	 */
	public int getAwardKCoin() {
		return (int) inviteAwardKcoin;
	}

	public void setBanzouVolume(int banzouVolume) {
		this.banzouVolume = banzouVolume;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChorusId() {
		return chorusId;
	}

	public String getChorusLyric() {
		return chorusLyric;
	}

	/**
	 * Stores into chorusLyric, which getChorusLyric returns; the setter and getter names differ.
	 */
	public void setChorusLyricSection(String chorusLyricSection) {
		this.chorusLyric = chorusLyricSection;
	}

	public long getChorusOpusId() {
		return chorusOpusId;
	}

	public void setChorusOpusId(long chorusOpusId) {
		this.chorusOpusId = chorusOpusId;
	}

	public String getChorusParam() {
		return chorusParam;
	}

	public double getChorusVoiceRatio() {
		return chorusVoiceRatio;
	}

	public void setChorusVoiceRatio(double chorusVoiceRatio) {
		this.chorusVoiceRatio = chorusVoiceRatio;
	}

	public boolean isClipped() {
		return clipped;
	}

	public int getCompleteFlag() {
		return completeFlag;
	}

	public void setComposeHash(String composeHash) {
		this.composeHash = composeHash;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getDuration() {
		return duration;
	}

	public int getEchoLevel() {
		return echoLevel;
	}

	public int getEffectType() {
		return effectType;
	}

	public int getEqualizerType() {
		return equalizerType;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getFeaturePath() {
		return featurePath;
	}

	/**
	 * Returns opusHash, the value given to setOpusHash.
	 */
	public String getFileHash() {
		return opusHash;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getFunnySoundEffect() {
		return funnySoundEffect;
	}

	/**
	 * Same value as getInviteGiftName; both read inviteGiftName.
	 */
	public String getGiftName() {
		return inviteGiftName;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getHash() {
		return hash;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getInviteAwardKCoin() {
		return inviteAwardKcoin;
	}

	public void setInviteAwardKcoin(long inviteAwardKcoin) {
		this.inviteAwardKcoin = inviteAwardKcoin;
	}

	public String getInviteGiftName() {
		return inviteGiftName;
	}

	public void setInviteGiftName(String inviteGiftName) {
		this.inviteGiftName = inviteGiftName;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	/**
	 * Same value as getInvitePlayerName; both read inviterName.
	 */
	public String getInviteNickName() {
		return inviterName;
	}

	public int getInvitePlayerId() {
		return inviterId;
	}

	public String getInvitePlayerName() {
		return inviterName;
	}

	public int getInvitePlayerSex() {
		return inviterSex;
	}

	public void setInviterId(int inviterId) {
		this.inviterId = inviterId;
	}

	public void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}

	public void setInviterSex(int inviterSex) {
		this.inviterSex = inviterSex;
	}

	/**
	 * Same value as getInvitePlayerSex; both read inviterSex.
	 */
	public int getInviteSex() {
		return inviterSex;
	}

	public int getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(int inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public void setIsAccompany(int isAccompany) {
		this.isAccompany = isAccompany;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsPartlyRecord() {
		return isPartlyRecord;
	}

	public void setIsPartlyRecord(int isPartlyRecord) {
		this.isPartlyRecord = isPartlyRecord;
	}

	public void setIsRecordComplete(int isRecordComplete) {
		this.isRecordComplete = isRecordComplete;
	}

	public int getIsSnippet() {
		return isSnippet;
	}

	public void setIsSnippet(int isSnippet) {
		this.isSnippet = isSnippet;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public int getLocalSongId() {
		return localSongId;
	}

	public String getLyricHash() {
		return lyricHash;
	}

	public String getLyricId() {
		return lyricId;
	}

	public void setLyricId(String lyricId) {
		this.lyricId = lyricId;
	}

	public String getName() {
		return name;
	}

	public boolean isNeedsTranscode() {
		return needsTranscode;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public int getOpusType() {
		return opusType;
	}

	public String getOpusUrl() {
		return opusUrl;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public int getPartlyFlag() {
		return partlyFlag;
	}

	public int getPartlyRecord() {
		return partlyRecord;
	}

	/**
	 * Returns accompanyTone, so it always equals getAccompanyTone.
	 */
	public int getPitchSemiTones() {
		return accompanyTone;
	}

	public String getPkVolumeRate() {
		return pkVolumeRate;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	/**
	 * Returns banzouVolume, the value given to setBanzouVolume.
	 */
	public int getPlayVolume() {
		return banzouVolume;
	}

	public float getPlayVolumeRate() {
		return playVolumeRate;
	}

	public void setPlayVolumeRate(float playVolumeRate) {
		this.playVolumeRate = playVolumeRate;
	}

	public int getRecordComplete() {
		return recordComplete;
	}

	public long getRecordEnd() {
		return recordEnd;
	}

	public void setRecordEnd(long recordEnd) {
		this.recordEnd = recordEnd;
	}

	/**
	 * Returns filePath, not recordFilePath; getRecordFilePath reads that other field.
	 */
	public String getRecordFile() {
		return filePath;
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
		// Also writes filePath, so getFilePath and getRecordFile then return this path. Unlike
		// setFilePath, it leaves the modified flag alone.
		this.filePath = recordPath;
	}

	public long getRecordStart() {
		return recordStart;
	}

	public void setRecordStart(long recordStart) {
		this.recordStart = recordStart;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	/**
	 * Returns renshenVolume, the value given to setRenshenVolume.
	 */
	public int getRecordVolume() {
		return renshenVolume;
	}

	public float getRecordVolumeRate() {
		return recordVolumeRate;
	}

	public void setRecordVolumeRate(float recordVolumeRate) {
		this.recordVolumeRate = recordVolumeRate;
	}

	/**
	 * Same value as getVoiceMoveStep; both read renshenMove.
	 */
	public int getRenshengMove() {
		return renshenMove;
	}

	public void setRenshenMove(int renshenMove) {
		this.renshenMove = renshenMove;
	}

	public void setRenshenVolume(int renshenVolume) {
		this.renshenVolume = renshenVolume;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public int getReverbLevel() {
		return reverbLevel;
	}

	public int getReverbPreset() {
		return reverbPreset;
	}

	public String getScore() {
		return score;
	}

	/** The score as a number (e.g. 0 clears it once the opus is uploaded). */
	public void setScore(int score) {
		// Converts the number to text, so 85 becomes "85", and stores it through the string
		// overload, so both overloads fill one field.
		setScore(String.valueOf(score));
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreCollect() {
		return scoreCollect;
	}

	public String getScoreData() {
		return scoreData;
	}

	/** The take's scores as JSON: the DAO stores them as the song score. */
	public String getScoreJson() {
		return songScore;
	}

	/**
	 * Same JSON as getScoreJson and getSongScore.
	 */
	public String getSentenceScoreJson() {
		return songScore;
	}

	public void setShareDescrip(String shareDescrip) {
		this.shareDescrip = shareDescrip;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSingerId(long singerId) {
		this.singerId = singerId;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getSingMode() {
		return singMode;
	}

	public long getSize() {
		return size;
	}

	public boolean isSnippet() {
		return snippet;
	}

	public int getSnippetFlag() {
		return snippetFlag;
	}

	public int getSnippetType() {
		return snippetType;
	}

	/**
	 * Returns hashKey, the value given to setHashKey.
	 */
	public String getSongHash() {
		return hashKey;
	}

	public long getSongId() {
		return songId;
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public String getSongKey() {
		return songKey;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
		// Keeps name in step, so getName returns the same song name afterwards.
		this.name = songName;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getSongScore() {
		return songScore;
	}

	public void setSongScore(String songScore) {
		this.songScore = songScore;
	}

	public void setSongTime(long songTime) {
		this.songTime = songTime;
		// Copies the time into duration, which getDuration reads; no other setter here writes
		// duration.
		this.duration = songTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setSuitHash(String suitHash) {
		this.suitHash = suitHash;
	}

	public int getThreshold() {
		return threshold;
	}

	public int getToneShift() {
		return toneShift;
	}

	public int getTrimChannel() {
		return trimChannel;
	}

	public String getTrimLyric() {
		return trimLyric;
	}

	public String getTrimLyricJson() {
		return trimLyricJson;
	}

	public String getTrimmingPath() {
		return trimmingPath;
	}

	public int getTrimMode() {
		return trimMode;
	}

	public void setTrimMode(int trimMode) {
		this.trimMode = trimMode;
	}

	public String getTrimPath() {
		return trimPath;
	}

	public void setTrimPath(String trimPath) {
		this.trimPath = trimPath;
	}

	public int getTrimScoreType() {
		return trimScoreType;
	}

	public int getTrimState() {
		return trimState;
	}

	public void setTrimState(int trimState) {
		this.trimState = trimState;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVocalFileSize(int vocalFileSize) {
		this.vocalFileSize = vocalFileSize;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVoiceChange() {
		return voiceChange;
	}

	public void setVoiceChange(int voiceChange) {
		this.voiceChange = voiceChange;
	}

	public int getVoiceDelay() {
		return voiceDelay;
	}

	/**
	 * Returns vocalOpusHash, the value given to setVocalOpusHash.
	 */
	public String getVoiceFileHash() {
		return vocalOpusHash;
	}

	/**
	 * Same value as getRenshengMove.
	 */
	public int getVoiceMoveStep() {
		return renshenMove;
	}

	public int getVoiceVolume() {
		return voiceVolume;
	}

	/**
	 * Sets the file path; changed marks this row as changed since it was read.
	 */
	public void setFilePath(String filePath, boolean changed) {
		this.filePath = filePath;
		// Or-assign: a later call with false keeps an earlier true, so the flag records whether
		// any flagged setter ran with true.
		modified |= changed;
	}

	public void setPkVolumeRate(String pkVolumeRate, boolean changed) {
		this.pkVolumeRate = pkVolumeRate;
		// Same flag rule as setFilePath: false never clears an earlier true.
		modified |= changed;
	}

	public void setExtraParam(String extraParam, boolean changed) {
		this.extraParam = extraParam;
		// Same flag rule as setFilePath.
		modified |= changed;
	}

	public String getExtraParam() {
		return extraParam;
	}

	/**
	 * Keeps the volume setting the opus was uploaded with.
	 */
	public void updateVolume(String volume, boolean changed) {
		this.volume = volume;
		// Same flag rule as setFilePath, applied to the volume text read by getVolume.
		modified |= changed;
	}

	public String getVolume() {
		return volume;
	}

	/**
	 * Whether a value was changed through one of the setters above since the row was read.
	 */
	public boolean isModified() {
		return modified;
	}

	/** The instance fields in name order: the order they are written to and read from a parcel. */
	private static java.lang.reflect.Field[] parcelFields() {
		// Collects every non-static field, so CREATOR, being static, is left out, while private
		// fields, including modified, are included.
		java.util.List<java.lang.reflect.Field> fields = new java.util.ArrayList<java.lang.reflect.Field>();
		for (java.lang.reflect.Field field : LocalSongInfo.class.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				// Opens private fields to Field.get and Field.set; without this, those calls throw
				// IllegalAccessException.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		// Class.getDeclaredFields promises no order, so sorting by name gives writer and reader
		// the same sequence. String.compareTo is case-sensitive: hasOriginal sorts before hashKey
		// because 'O' comes before 'h'.
		java.util.Collections.sort(fields, new java.util.Comparator<java.lang.reflect.Field>() {
			@Override
			public int compare(java.lang.reflect.Field a, java.lang.reflect.Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		// The list is built anew on each call, so every write and every read repeats the
		// reflection.
		return fields.toArray(new java.lang.reflect.Field[fields.size()]);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		try {
			// Writes values in parcelFields order, and the reader must consume them in the same
			// order, so renaming, adding or removing a field changes the layout that both sides
			// must share.
			for (java.lang.reflect.Field field : parcelFields()) {
				// Field.get boxes primitives, so an int becomes an Integer. writeValue records a
				// type tag with each value so that readValue can rebuild it.
				dest.writeValue(field.get(this));
			}
		} catch (IllegalAccessException e) {
			// IllegalAccessException is checked and writeToParcel cannot declare it, so it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static final android.os.Parcelable.Creator<LocalSongInfo> CREATOR = new android.os.Parcelable.Creator<LocalSongInfo>() {
		@Override
		public LocalSongInfo createFromParcel(android.os.Parcel source) {
			// Starts from the defaults (zero, false, null), which any skipped field keeps.
			LocalSongInfo info = new LocalSongInfo();
			try {
				for (java.lang.reflect.Field field : parcelFields()) {
					// Reads the next tagged value; the class loader is passed for values that need
					// one to be rebuilt.
					Object value = source.readValue(LocalSongInfo.class.getClassLoader());
					// Setting null on a primitive field throws, so a null read for a primitive
					// field is skipped and its default kept. For reference fields such as Strings,
					// null is stored as read.
					if (value != null || !field.getType().isPrimitive()) {
						// Field.set unboxes values for primitive fields, so an Integer becomes an
						// int.
						field.set(info, value);
					}
				}
			} catch (IllegalAccessException e) {
				// Rethrown unchecked for the same reason as in writeToParcel.
				throw new IllegalStateException(e);
			}
			return info;
		}

		@Override
		public LocalSongInfo[] newArray(int size) {
			return new LocalSongInfo[size];
		}
	};
}
