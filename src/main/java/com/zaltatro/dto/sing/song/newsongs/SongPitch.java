/*
 * Holds one pitch segment of a song (a start time, a duration and two pitch values) and moves it
 * through an Android Parcel. The parcel constructor reads the four ints in exactly the order
 * writeToParcel writes them: start time, duration, pitch, pitch2. That order differs from the
 * field declaration order, and changing only one side shifts every later value.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

public class SongPitch implements Parcelable {

    private int duration;
    private int pitch;
    private int startTime;

    private int pitch2;

    /**
     * Protected, so code outside the package and its subclasses gets instances from a parcel only
     * through CREATOR.
     */
    protected SongPitch(android.os.Parcel in) {
        startTime = in.readInt();
        duration = in.readInt();
        pitch = in.readInt();
        pitch2 = in.readInt();
    }

    public int getPitch2() {
        return pitch2;
    }

    public void setPitch2(int pitch2) {
        this.pitch2 = pitch2;
    }

    public SongPitch() {

    }

    /**
     * pitch2 stays 0 here; only setPitch2 or the parcel constructor sets it.
     */
    public SongPitch(int duration, int pitch, int startTime) {
        this.duration = duration;
        this.pitch = pitch;
        this.startTime = startTime;
    }


    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        // The end time is derived rather than stored: startTime 1000 and duration 250 print
        // endTime=1250, and pitch2 is left out of the text.
        return "SongPitch{" +
                "pitch=" + pitch +
                ", startTime=" + startTime +
                ", endTime=" + (startTime + duration) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.startTime);
        dest.writeInt(this.duration);
        dest.writeInt(this.pitch);
        dest.writeInt(this.pitch2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both helper methods only delegate, one to the parcel constructor and the other to a
     * null-filled array of the requested size.
     */
    public static final Creator<SongPitch> CREATOR = new Creator<SongPitch>() {
        @Override
        public SongPitch createFromParcel(android.os.Parcel source) {
            return readSongPitch(source);
        }

        @Override
        public SongPitch[] newArray(int size) {
            return newSongPitchArray(size);
        }

        public SongPitch readSongPitch(android.os.Parcel in) {
            return new SongPitch(in);
        }

        public SongPitch[] newSongPitchArray(int size) {
            return new SongPitch[size];
        }
    };
}
