/*
 * Song choice record built on SongInfo that adds who chose it (player id and nickname), a demand
 * id, a long demand time, and status, singed and golden ints, with Parcel support. writeToParcel
 * writes SongInfo's fields and then the seven added fields, and the Parcel constructor, reached
 * through CREATOR, reads them back in the identical order. Any new field must be inserted at the
 * same position on both sides.
 */
package com.zaltatro.ktv.android.live.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class GuestChooseSong extends SongInfo {

    private int demandId;
    private int playerId;
    private String nickname;
    private long demandtime;
    private int status;
    private int singed;
    private int golden;


    public int getGolden() {
        return golden;
    }

    public void setGolden(int golden) {
        this.golden = golden;
    }

    public int getDemandId() {
        return demandId;
    }

    public void setDemandId(int demandId) {
        this.demandId = demandId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getDemandtime() {
        return demandtime;
    }

    public void setDemandtime(long demandtime) {
        this.demandtime = demandtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSinged() {
        return singed;
    }

    public void setSinged(int singed) {
        this.singed = singed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel runs first because the Parcel constructor calls super(in) before
        // reading the added fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(demandId);
        dest.writeInt(playerId);
        dest.writeString(nickname);
        dest.writeLong(demandtime);
        dest.writeInt(status);
        dest.writeInt(singed);
        dest.writeInt(golden);
    }

    public GuestChooseSong() {
    }

    protected GuestChooseSong(Parcel in) {
        super(in);
        this.demandId = in.readInt();
        this.playerId = in.readInt();
        // readString gives back null when nickname was written as null, so a null nickname
        // survives the round trip.
        this.nickname = in.readString();
        // demandtime is the only long here; this readLong must line up with writeLong, or every
        // later value is read from the wrong offset.
        this.demandtime = in.readLong();
        this.status = in.readInt();
        this.singed = in.readInt();
        this.golden = in.readInt();
    }

    public static final Parcelable.Creator<GuestChooseSong> CREATOR = new Parcelable.Creator<GuestChooseSong>() {
        @Override
        public GuestChooseSong createFromParcel(Parcel source) {
            return new GuestChooseSong(source);
        }

        @Override
        public GuestChooseSong[] newArray(int size) {
            return new GuestChooseSong[size];
        }
    };
}
