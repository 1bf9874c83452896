/*
 * Song entry built on SongInfo that adds a demand count and a local-origin flag, and can cross
 * Android component boundaries as a Parcel. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order: SongInfo's fields first, then fromLocal, then totalDemandNum.
 */
package com.zaltatro.ktv.android.live.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class AnchorAdeptSong extends SongInfo implements Parcelable {

    private int totalDemandNum;

    private int fromLocal;

    public int getTotalDemandNum() {
        return totalDemandNum;
    }

    public void setTotalDemandNum(int totalDemandNum) {
        this.totalDemandNum = totalDemandNum;
    }

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first because the Parcel constructor calls super(in)
        // before reading the added ints.
        super.writeToParcel(dest, flags);
        dest.writeInt(fromLocal);
        dest.writeInt(totalDemandNum);
    }

    public AnchorAdeptSong() {
    }

    protected AnchorAdeptSong(Parcel in) {
        super(in);
        // Reads fromLocal before totalDemandNum to match the write order; swapping either side
        // would silently exchange the two values.
        this.fromLocal = in.readInt();
        this.totalDemandNum = in.readInt();
    }

    public static final Parcelable.Creator<AnchorAdeptSong> CREATOR = new Parcelable.Creator<AnchorAdeptSong>() {
        @Override
        public AnchorAdeptSong createFromParcel(Parcel source) {
            return new AnchorAdeptSong(source);
        }

        @Override
        public AnchorAdeptSong[] newArray(int size) {
            return new AnchorAdeptSong[size];
        }
    };
}
