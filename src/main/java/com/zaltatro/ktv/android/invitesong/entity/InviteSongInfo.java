package com.zaltatro.ktv.android.invitesong.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value for one song invite; all fields are plain values, so describeContents reports
 * no special objects.
 */
public class InviteSongInfo implements Parcelable {
    private int songId;
    private int userId;
    private String songName;
    private String singerName;
    private String headImg;
    private int status;
    private int type;
    private String message;

    public InviteSongInfo() { }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; the Parcel constructor must read the same fields in
        // the same order, or every later value shifts.
        dest.writeInt(this.songId);
        dest.writeInt(this.userId);
        dest.writeString(this.songName);
        dest.writeString(this.singerName);
        dest.writeString(this.headImg);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.message);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. String fields may come back
     * null if they were null when written.
     */
    private InviteSongInfo(Parcel in) {
        this.songId = in.readInt();
        this.userId = in.readInt();
        this.songName = in.readString();
        this.singerName = in.readString();
        this.headImg = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.message = in.readString();
    }

    /**
     * Required by Parcelable; Android looks up this static field by name to rebuild instances.
     */
    public static final Creator<InviteSongInfo> CREATOR = new Creator<InviteSongInfo>() {
        public InviteSongInfo createFromParcel(Parcel source) {
            return new InviteSongInfo(source);
        }

        public InviteSongInfo[] newArray(int size) {
            return new InviteSongInfo[size];
        }
    };


}
