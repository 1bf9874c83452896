/*
 * Describes one lyric span by a start value, an end value and a list of string tags. It is the
 * element type parcelled by the chorus lyric entities. writeToParcel emits end, then start, then
 * tags, and the Parcel constructor reads them in exactly that order. Reordering either side alone
 * would swap start and end or corrupt the tag list on the receiving side.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 歌词中的某一段
 */
public class Section implements Parcelable {

    private int end;
    private List<String> tags;
    private int start;

    public Section(){

    }

    /**
     * Takes start before end, the reverse of the parcel order, so swapped arguments would silently
     * invert the span.
     */
    public Section(int startTime, int endTime, List<String> tags){
        this.start = startTime;
        this.end = endTime;
        this.tags = tags;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.end);
        dest.writeInt(this.start);
        dest.writeStringList(this.tags);
    }

    /**
     * Must mirror writeToParcel: end first, then start, then the string list.
     */
    protected Section(Parcel in) {
        this.end = in.readInt();
        this.start = in.readInt();
        this.tags = in.createStringArrayList();
    }

    @Override
    public String toString() {
        return "Section{" +
                "end=" + end +
                ", start=" + start +
                ", tags=" + tags +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
