/*
 * Carries a status code and a list of Section entries and passes them through an Android Parcel.
 * writeToParcel writes the status and then the list. The Parcel constructor reads them back in
 * that same order and rebuilds each entry through Section.CREATOR. Any new field must be written
 * and read at the same position.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 合唱歌词解析
 */
public class ChorusLyricEntity implements Parcelable {
    private int status;
    private List<Section> tags;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTags(List<Section> tags) {
        this.tags = tags;
    }

    public List<Section> getTags() {
        return tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeTypedList(this.tags);
    }

    public ChorusLyricEntity() {
    }

    protected ChorusLyricEntity(Parcel in) {
        this.status = in.readInt();
        // Depends on Section writing and reading its own fields in matching order, since each
        // element is rebuilt by Section's CREATOR.
        this.tags = in.createTypedArrayList(Section.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChorusLyricEntity> CREATOR = new Parcelable.Creator<ChorusLyricEntity>() {
        @Override
        public ChorusLyricEntity createFromParcel(Parcel source) {
            return new ChorusLyricEntity(source);
        }

        @Override
        public ChorusLyricEntity[] newArray(int size) {
            return new ChorusLyricEntity[size];
        }
    };
}
