/*
 * Carries practice data (file path, times, song name, sing type, ear-back flag, audio paths, lyric
 * id) as a Parcelable. Several accessor pairs are aliases over one stored field: start time lives
 * in totalDuration, accompaniment path in label, original path in category and lyric id in remark.
 * Writing through either name of a pair replaces the value read by both. All ten fields are
 * parcelled, in the order writeToParcel lists them.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PracticeInfoEntity implements Parcelable {
    // What the practice page needs from the record page (start time, accompaniment, record path and lyric id go in the fields it reads).
    private long endTime;
    private String songName;
    private int singType;
    private int earBackFlag;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(final long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    private long totalDuration;
    private String label;
    private String category;
    private String remark;

    private long createTime;

    public long getStartTime() {
        // Returns totalDuration, since start time and total duration share one field:
        // setStartTime(5000) makes getTotalDuration() return 5000 as well.
        return totalDuration;
    }

    public void setStartTime(final long startTime) {
        this.totalDuration = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(final String songName) {
        this.songName = songName;
    }

    public String getAccompanyPath() {
        // Backed by label, so setLabel and setAccompanyPath overwrite each other.
        return label;
    }

    public void setAccompanyPath(final String accompanyPath) {
        this.label = accompanyPath;
    }

    public String getOriginPath() {
        // Backed by category, so setCategory and setOriginPath overwrite each other.
        return category;
    }

    public void setOriginPath(final String originPath) {
        this.category = originPath;
    }

    public String getLyricId() {
        // Backed by remark, so setRemark and setLyricId overwrite each other.
        return remark;
    }

    public void setLyricId(final String lyricId) {
        this.remark = lyricId;
    }

    public int getSingType() {
        return singType;
    }

    public void setSingType(final int singType) {
        this.singType = singType;
    }

    public int getEarBackFlag() {
        return earBackFlag;
    }

    public void setEarBackFlag(final int earBackFlag) {
        this.earBackFlag = earBackFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten values are written in this order and createFromParcel reads them back in the
        // same order, so adding or moving one here needs the same change there; aliased values
        // travel once, under their backing field.
        dest.writeString(filePath);
        dest.writeLong(totalDuration);
        dest.writeString(label);
        dest.writeString(category);
        dest.writeString(remark);
        dest.writeLong(createTime);
        dest.writeLong(endTime);
        dest.writeString(songName);
        dest.writeInt(singType);
        dest.writeInt(earBackFlag);
    }

    public static final Parcelable.Creator<PracticeInfoEntity> CREATOR = new Parcelable.Creator<PracticeInfoEntity>() {
        @Override
        public PracticeInfoEntity createFromParcel(Parcel source) {
            PracticeInfoEntity item = new PracticeInfoEntity();
            item.filePath = source.readString();
            item.totalDuration = source.readLong();
            item.label = source.readString();
            item.category = source.readString();
            item.remark = source.readString();
            item.createTime = source.readLong();
            item.endTime = source.readLong();
            item.songName = source.readString();
            item.singType = source.readInt();
            item.earBackFlag = source.readInt();
            return item;
        }

        @Override
        public PracticeInfoEntity[] newArray(int size) {
            return new PracticeInfoEntity[size];
        }
    };
}
