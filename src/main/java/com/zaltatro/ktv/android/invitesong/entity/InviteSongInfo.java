/*
 * Holds one record of song, user, player, gift, type, status and text fields, and lets Android
 * pass it between components through a Parcel. Setters fill an empty instance; writeToParcel
 * flattens every field, and CREATOR rebuilds an equal instance through the private Parcel
 * constructor. The write order and the read order are the shared contract, so the two lists must
 * always match field for field.
 */
package com.zaltatro.ktv.android.invitesong.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteSongInfo implements Parcelable {
    private int songId;
    private int userId;
    private String songName;
    private String singerName;
    private String headImg;
    private int status;
    private int type;
    private String message;
    /** The player invited to sing. */
    private int playerId;
    /** The gift offered with the invite. */
    private int giftId;
    private String inviteType;
    private int sex;
    /** Where the invite was started from (for the statistics). */
    private String ktvPortal;

    /**
     * Leaves every int at 0 and every String at null until a setter runs; fields that are never
     * set still go through the Parcel as 0 or null.
     */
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

    /** Player ids travel as long in the pages; the id itself fits an int. */
    public void setUserId(long userId) {
        // The cast keeps only the low 32 bits, so 123L stays 123 while 4294967297L is stored as 1;
        // the int overload below stores its value unchanged.
        this.userId = (int) userId;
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

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getKtvPortal() {
        return ktvPortal;
    }

    public void setKtvPortal(String ktvPortal) {
        this.ktvPortal = ktvPortal;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only case that needs a flag
        // here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and Strings go in exactly the order the private constructor reads them back. A new
        // field must be added at the same position in both places, or every later field would be
        // read from the wrong slot.
        dest.writeInt(this.songId);
        dest.writeInt(this.userId);
        // Parcel.writeString accepts null, and readString gives null back, so unset text fields
        // survive the round trip.
        dest.writeString(this.songName);
        dest.writeString(this.singerName);
        dest.writeString(this.headImg);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.message);
        dest.writeInt(this.playerId);
        dest.writeInt(this.giftId);
        dest.writeString(this.inviteType);
        dest.writeInt(this.sex);
        dest.writeString(this.ktvPortal);
    }

    /**
     * Private, so a Parcel can only be turned back into an instance through CREATOR.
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
        this.playerId = in.readInt();
        this.giftId = in.readInt();
        this.inviteType = in.readString();
        this.sex = in.readInt();
        this.ktvPortal = in.readString();
    }

    /**
     * Android's Parcelable support finds this public static final field by its name CREATOR;
     * renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<InviteSongInfo> CREATOR = new Creator<InviteSongInfo>() {
        public InviteSongInfo createFromParcel(Parcel source) {
            return new InviteSongInfo(source);
        }

        // Returns an array of the requested length with every slot null; the framework fills it.
        public InviteSongInfo[] newArray(int size) {
            return new InviteSongInfo[size];
        }
    };


}
