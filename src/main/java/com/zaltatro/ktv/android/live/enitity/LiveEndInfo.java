/*
 * Holds a user's info together with a follow status, room id, kcoin and live time values, a guest
 * count and an anchor flag, and can travel as a Parcel. The anchor flag is stored as an int so it
 * can be written with writeInt, while the boolean accessors convert to and from it. writeToParcel
 * and the Parcel constructor handle the fields in the same order, with UserInfo passed as a
 * Serializable rather than a Parcelable.
 */
package com.zaltatro.ktv.android.live.enitity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.userCenter.UserInfo;

public class LiveEndInfo implements Parcelable{

    private UserInfo personalInfo;

    private int followStatus;// guanzhu zhuangtai
    private int roomId;
    private long kcoin;
    private long liveTime;
    private int guestNum;
    private int isAnchor; // 1.zhubo.  0.guanzhong

    public UserInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(UserInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getKcoin() {
        return kcoin;
    }

    public void setKcoin(long kcoin) {
        this.kcoin = kcoin;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    /**
     * Only the stored value 1 counts as true; any other value, for example 2 read from a Parcel,
     * reports false.
     */
    public boolean isAnchor() {
        return isAnchor == 1;
    }

    public void setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor ? 1 : 0;
    }

    public int getGuestNum() {
        return guestNum;
    }

    public void setGuestNum(int guestNum) {
        this.guestNum = guestNum;
    }

    protected LiveEndInfo(Parcel in) {
        // readSerializable rebuilds UserInfo through Java serialization, which is slower than
        // Parcelable; a null written by writeSerializable reads back as null.
        this.personalInfo = (UserInfo) in.readSerializable();
        this.followStatus = in.readInt();
        this.roomId = in.readInt();
        this.kcoin = in.readLong();
        this.liveTime = in.readLong();
        this.guestNum = in.readInt();
        this.isAnchor = in.readInt();
    }

    public LiveEndInfo() {
    }

    public static final Parcelable.Creator<LiveEndInfo> CREATOR = new Parcelable.Creator<LiveEndInfo>() {
        @Override
        public LiveEndInfo createFromParcel(Parcel source) {
            return new LiveEndInfo(source);
        }

        @Override
        public LiveEndInfo[] newArray(int size) {
            return new LiveEndInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(personalInfo);
        dest.writeInt(followStatus);
        dest.writeInt(roomId);
        dest.writeLong(kcoin);
        dest.writeLong(liveTime);
        dest.writeInt(guestNum);
        dest.writeInt(isAnchor);
    }
}
