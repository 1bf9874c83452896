/*
 * Holds the state of trimming one recording: twenty public fields read and written directly, plus
 * private fields reached through getters and setters. It is passed on as a Parcelable whose layout
 * is fixed by hand. writeToParcel writes the private fields first, in name order, then the public
 * fields in declaration order, and the parcel constructor reads them back in exactly that
 * sequence. copy builds a separate instance by running this one through the same write and read.
 */
package com.zaltatro.ktv.android.song.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a recording is trimmed: paths, time range, pitch and the lyric of the trimmed part.
 */
public class TrimmingInfo implements Parcelable {
	/**
	 * Public fields are written to the parcel after all private fields, in this declaration order.
	 */
	public String accompanyPath;
	public String hashKey;
	public int songId;
	public long startTime;
	public long endTime;
	public int pitchRatio;
	public int speedRatio;
	public long duration;
	public int featureMissing;
	public int pitch;
	public int tempo;
	public long recordDuration;
	public String recordPath;
	public int voiceVolume;
	public int accompanyVolume;
	public int recordId;
	public String recordKey;
	public int trimRange;
	public int recordOffset;
	public String savePath;
	/**
	 * Private fields are written to the parcel first, in the alphabetical order they are declared
	 * in.
	 */
	private String clipPath;
	private int currentMode;
	private String currentPath;
	private int defaultTrimMode;
	private int displayMode;
	private String editPath;
	private String featurePath;
	/**
	 * Booleans go into the parcel as one byte, 1 for true and 0 for false.
	 */
	private boolean fixedTrim;
	private String fullPath;
	private int layoutMode;
	private String originPath;
	private String playPath;
	private boolean ready;
	private int recommendChannel;
	private int recommendType;
	private boolean saved;
	private int savedMode;
	private String savedPath;
	private int scoreType;
	private String sourcePath;
	private int state;
	private int trimChannel;
	private boolean trimDone;
	private int trimEnable;
	private String trimLyric;
	private String trimLyricJson;
	private boolean trimmed;
	private String trimmedPath;
	private String trimmingPath;
	private int trimMode;
	private int trimParams;
	private String trimPath;

	/**
	 * Leaves every field at its default: null paths and texts, zero numbers, false flags.
	 */
	public TrimmingInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, and each read must match the written type.
	 * A readInt where a long was written would shift every later value.
	 */
	protected TrimmingInfo(Parcel in) {
		clipPath = in.readString();
		currentMode = in.readInt();
		currentPath = in.readString();
		defaultTrimMode = in.readInt();
		displayMode = in.readInt();
		editPath = in.readString();
		featurePath = in.readString();
		// Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
		fixedTrim = in.readByte() != 0;
		fullPath = in.readString();
		layoutMode = in.readInt();
		originPath = in.readString();
		playPath = in.readString();
		ready = in.readByte() != 0;
		recommendChannel = in.readInt();
		recommendType = in.readInt();
		saved = in.readByte() != 0;
		savedMode = in.readInt();
		savedPath = in.readString();
		scoreType = in.readInt();
		sourcePath = in.readString();
		state = in.readInt();
		trimChannel = in.readInt();
		trimDone = in.readByte() != 0;
		trimEnable = in.readInt();
		trimLyric = in.readString();
		trimLyricJson = in.readString();
		trimmed = in.readByte() != 0;
		trimmedPath = in.readString();
		trimmingPath = in.readString();
		trimMode = in.readInt();
		trimParams = in.readInt();
		trimPath = in.readString();
		// The public fields follow, starting right after trimPath, matching the write side.
		accompanyPath = in.readString();
		hashKey = in.readString();
		songId = in.readInt();
		// Times and durations are read as longs, matching writeLong on the write side.
		startTime = in.readLong();
		endTime = in.readLong();
		pitchRatio = in.readInt();
		speedRatio = in.readInt();
		duration = in.readLong();
		featureMissing = in.readInt();
		pitch = in.readInt();
		tempo = in.readInt();
		recordDuration = in.readLong();
		recordPath = in.readString();
		voiceVolume = in.readInt();
		accompanyVolume = in.readInt();
		recordId = in.readInt();
		recordKey = in.readString();
		trimRange = in.readInt();
		recordOffset = in.readInt();
		savePath = in.readString();
	}

	public String getClipPath() {
		return clipPath;
	}

	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public int getDefaultTrimMode() {
		return defaultTrimMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public String getEditPath() {
		return editPath;
	}

	public String getFeaturePath() {
		return featurePath;
	}

	public void setFeaturePath(String featurePath) {
		this.featurePath = featurePath;
	}

	public boolean isFixedTrim() {
		return fixedTrim;
	}

	public String getFullPath() {
		return fullPath;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	public boolean isReady() {
		return ready;
	}

	public void setRecommendChannel(int recommendChannel) {
		this.recommendChannel = recommendChannel;
	}

	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}

	public boolean isSaved() {
		return saved;
	}

	public int getSavedMode() {
		return savedMode;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public int getScoreType() {
		return scoreType;
	}

	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTrimChannel() {
		return trimChannel;
	}

	public void setTrimChannel(int trimChannel) {
		this.trimChannel = trimChannel;
	}

	public boolean isTrimDone() {
		return trimDone;
	}

	public int getTrimEnable() {
		return trimEnable;
	}

	public void setTrimEnable(int trimEnable) {
		this.trimEnable = trimEnable;
	}

	public String getTrimLyric() {
		return trimLyric;
	}

	public void setTrimLyric(String trimLyric) {
		this.trimLyric = trimLyric;
	}

	public String getTrimLyricJson() {
		return trimLyricJson;
	}

	public void setTrimLyricJson(String trimLyricJson) {
		this.trimLyricJson = trimLyricJson;
	}

	public boolean isTrimmed() {
		return trimmed;
	}

	public String getTrimmedPath() {
		return trimmedPath;
	}

	public void setTrimmedPath(String trimmedPath) {
		this.trimmedPath = trimmedPath;
	}

	public String getTrimmingPath() {
		return trimmingPath;
	}

	public void setTrimmingPath(String trimmingPath) {
		this.trimmingPath = trimmingPath;
	}

	public int getTrimMode() {
		return trimMode;
	}

	public void setTrimMode(int trimMode) {
		this.trimMode = trimMode;
	}

	public int getTrimParams() {
		return trimParams;
	}

	public String getTrimPath() {
		return trimPath;
	}

	public void setTrimPath(String trimPath) {
		this.trimPath = trimPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order and types here must match the parcel constructor one for one; a field added here
		// needs a read at the same position there.
		dest.writeString(clipPath);
		dest.writeInt(currentMode);
		dest.writeString(currentPath);
		dest.writeInt(defaultTrimMode);
		dest.writeInt(displayMode);
		dest.writeString(editPath);
		dest.writeString(featurePath);
		// A boolean is written as a byte because the constructor reads it back with readByte.
		dest.writeByte(fixedTrim ? (byte) 1 : (byte) 0);
		dest.writeString(fullPath);
		dest.writeInt(layoutMode);
		dest.writeString(originPath);
		dest.writeString(playPath);
		dest.writeByte(ready ? (byte) 1 : (byte) 0);
		dest.writeInt(recommendChannel);
		dest.writeInt(recommendType);
		dest.writeByte(saved ? (byte) 1 : (byte) 0);
		dest.writeInt(savedMode);
		dest.writeString(savedPath);
		dest.writeInt(scoreType);
		dest.writeString(sourcePath);
		dest.writeInt(state);
		dest.writeInt(trimChannel);
		dest.writeByte(trimDone ? (byte) 1 : (byte) 0);
		dest.writeInt(trimEnable);
		dest.writeString(trimLyric);
		dest.writeString(trimLyricJson);
		dest.writeByte(trimmed ? (byte) 1 : (byte) 0);
		dest.writeString(trimmedPath);
		dest.writeString(trimmingPath);
		dest.writeInt(trimMode);
		dest.writeInt(trimParams);
		dest.writeString(trimPath);
		// The public fields are written last, in their declaration order.
		dest.writeString(accompanyPath);
		dest.writeString(hashKey);
		dest.writeInt(songId);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(pitchRatio);
		dest.writeInt(speedRatio);
		dest.writeLong(duration);
		dest.writeInt(featureMissing);
		dest.writeInt(pitch);
		dest.writeInt(tempo);
		dest.writeLong(recordDuration);
		dest.writeString(recordPath);
		dest.writeInt(voiceVolume);
		dest.writeInt(accompanyVolume);
		dest.writeInt(recordId);
		dest.writeString(recordKey);
		dest.writeInt(trimRange);
		dest.writeInt(recordOffset);
		dest.writeString(savePath);
	}

	public static final Creator<TrimmingInfo> CREATOR = new Creator<TrimmingInfo>() {
		@Override
		public TrimmingInfo createFromParcel(Parcel in) {
			// Delegates to the protected parcel constructor, the one place that reads this layout.
			return new TrimmingInfo(in);
		}

		@Override
		public TrimmingInfo[] newArray(int size) {
			return new TrimmingInfo[size];
		}
	};

	/**
	 * A full copy of this info (through a parcel), so edits to the copy leave this one unchanged.
	 */
	public TrimmingInfo copy() {
		// Takes a parcel from the pool; the finally block recycles it even if reading throws.
		Parcel parcel = Parcel.obtain();
		try {
			writeToParcel(parcel, 0);
			// Writing leaves the position at the end, so rewinding to 0 lets the constructor start
			// at the first value.
			parcel.setDataPosition(0);
			// Every field is a string or a primitive, so the copy shares no mutable state with
			// this instance.
			return new TrimmingInfo(parcel);
		} finally {
			// Returns the parcel to the pool; the copy no longer refers to it.
			parcel.recycle();
		}
	}
}
