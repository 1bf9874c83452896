/*
 * Summarizes a user's match record, including stars, wins, win rate, last opus id and name, rank,
 * a total and a profile, and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor have to list the fields in the same order, because a Parcel is read
 * by position and not by name. The setters and getters do no checks, so each field holds whatever
 * was last stored.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class UserMatchInfo implements Parcelable {
    private int starNum;// 明星数

    private int winNum;// 赢歌

    /**
     * Held as an int, so whatever value is stored carries no fractional part.
     */
    private int winRate;// 胜率

    private int lastOpusId;

    private String lastOpusName;// 作品名称

    private int rank;

    private int totalNum;

    /**
     * Null until setPlayerBase is called or the Parcel constructor reads one back.
     */
    private PlayerBase playerBase;

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }

    public void setWinRate(int winRate) {
        this.winRate = winRate;
    }

    public void setLastOpusName(String lastOpusName) {
        this.lastOpusName = lastOpusName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStarNum() {
        return starNum;
    }

    public int getWinNum() {
        return winNum;
    }

    public int getWinRate() {
        return winRate;
    }

    public int getLastOpusId() {
        return lastOpusId;
    }

    public void setLastOpusId(int lastOpusId) {
        this.lastOpusId = lastOpusId;
    }

    public String getLastOpusName() {
        return lastOpusName;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.starNum);
        dest.writeInt(this.winNum);
        dest.writeInt(this.winRate);
        dest.writeInt(this.lastOpusId);
        dest.writeString(this.lastOpusName);
        dest.writeInt(this.rank);
        dest.writeInt(this.totalNum);
        // Passes the caller's flags on to the nested PlayerBase.
        dest.writeParcelable(this.playerBase, flags);
    }

    public UserMatchInfo() {
    }

    /**
     * Restores fields in the write order; reordering either side without the other makes every
     * later field read the wrong value.
     */
    protected UserMatchInfo(Parcel in) {
        this.starNum = in.readInt();
        this.winNum = in.readInt();
        this.winRate = in.readInt();
        this.lastOpusId = in.readInt();
        this.lastOpusName = in.readString();
        this.rank = in.readInt();
        this.totalNum = in.readInt();
        this.playerBase = in.readParcelable(PlayerBase.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR field, which Android uses to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<UserMatchInfo> CREATOR = new Creator<UserMatchInfo>() {
        @Override
        public UserMatchInfo createFromParcel(Parcel source) {
            return new UserMatchInfo(source);
        }

        @Override
        public UserMatchInfo[] newArray(int size) {
            return new UserMatchInfo[size];
        }
    };
}
