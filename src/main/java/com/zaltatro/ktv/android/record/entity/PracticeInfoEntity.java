package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PracticeInfoEntity implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(totalDuration);
        dest.writeString(label);
        dest.writeString(category);
        dest.writeString(remark);
        dest.writeLong(createTime);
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
            return item;
        }

        @Override
        public PracticeInfoEntity[] newArray(int size) {
            return new PracticeInfoEntity[size];
        }
    };
}
