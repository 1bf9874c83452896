/*
 * Holds a list of SongPitch items and makes it Parcelable so it can cross Android component
 * boundaries; the list is written as a typed list and rebuilt with SongPitch.CREATOR.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SongPitchList implements Parcelable {

    private List<SongPitch> pitchList;

    public SongPitchList() {
        super();
    }

    /**
     * Mirrors writeToParcel: createTypedArrayList must read with SongPitch.CREATOR to match
     * writeTypedList, and a null list comes back as null.
     */
    protected SongPitchList(Parcel in) {
        pitchList = in.createTypedArrayList(SongPitch.CREATOR);
    }

    public List<SongPitch> getPitchList() {
        return pitchList;
    }

    public void setPitchList(List<SongPitch> pitchList) {
        this.pitchList = pitchList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pitchList);
    }

    public static final Parcelable.Creator<SongPitchList> CREATOR = new Parcelable.Creator<SongPitchList>() {
        @Override
        public SongPitchList createFromParcel(Parcel source) {
            return new SongPitchList(source);
        }

        @Override
        public SongPitchList[] newArray(int size) {
            return new SongPitchList[size];
        }
    };
}
