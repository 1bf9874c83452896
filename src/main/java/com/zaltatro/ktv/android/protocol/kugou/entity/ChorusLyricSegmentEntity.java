/*
 * Holds a segment type code and the Section entries of one chorus lyric segment, and passes them
 * through an Android Parcel. writeToParcel writes the type and then the list. The Parcel
 * constructor reads them back in that same order, with each entry rebuilt through Section.CREATOR.
 * Changing one side without the other would misalign every later read.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 合唱歌词分段
 */
public class ChorusLyricSegmentEntity implements Parcelable {
    /**
     * 段落类型
     */
    private int type;
    private List<Section> tags;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Section> getTags() {
        return tags;
    }

    public void setTags(List<Section> tags) {
        this.tags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeTypedList(this.tags);
    }

    public ChorusLyricSegmentEntity() {
    }

    protected ChorusLyricSegmentEntity(Parcel in) {
        this.type = in.readInt();
        // Reads elements with Section's CREATOR, so Section's own write and read order must stay
        // matched for this list to come back intact.
        this.tags = in.createTypedArrayList(Section.CREATOR);
    }

    public static final Parcelable.Creator<ChorusLyricSegmentEntity> CREATOR = new Parcelable.Creator<ChorusLyricSegmentEntity>() {
        @Override
        public ChorusLyricSegmentEntity createFromParcel(Parcel source) {
            return new ChorusLyricSegmentEntity(source);
        }

        @Override
        public ChorusLyricSegmentEntity[] newArray(int size) {
            return new ChorusLyricSegmentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
