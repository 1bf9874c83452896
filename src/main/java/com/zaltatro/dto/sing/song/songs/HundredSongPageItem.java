/*
 * Pairs a Song with an int uploadCount and makes the pair Parcelable; writeToParcel and the Parcel
 * constructor must handle the song first and the count second, or the count is misread.
 */
package com.zaltatro.dto.sing.song.songs;

import android.os.Parcel;
import android.os.Parcelable;

public class HundredSongPageItem implements Parcelable {
    private Song song;
    private int uploadCount;

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with flags 0; the Song is nested through its own Parcelable code, and a null
        // song is written as a null marker.
        dest.writeParcelable(this.song, 0);
        dest.writeInt(this.uploadCount);
    }

    public HundredSongPageItem() {
    }

    protected HundredSongPageItem(Parcel in) {
        // Song's class loader is passed so the nested Parcelable's creator can be found when
        // unparcelled; the count is read only after the song.
        this.song = in.readParcelable(Song.class.getClassLoader());
        this.uploadCount = in.readInt();
    }

    public static final Parcelable.Creator<HundredSongPageItem> CREATOR = new Parcelable.Creator<HundredSongPageItem>() {
        @Override
        public HundredSongPageItem createFromParcel(Parcel source) {
            return new HundredSongPageItem(source);
        }

        @Override
        public HundredSongPageItem[] newArray(int size) {
            return new HundredSongPageItem[size];
        }
    };
}
