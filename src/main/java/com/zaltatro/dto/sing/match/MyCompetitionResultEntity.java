/*
 * Holds one finished head-to-head result and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle every other instance field in one
 * shared order, while day, month, date and isFirst stay out of the parcel and come back unset.
 * getDay and getMonth derive display text from createTime on first use, cache it, and fill date as
 * a side effect, so getDate returns only what was last set or computed.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;

public class MyCompetitionResultEntity implements Parcelable {

    private int pkId;

    private String opus1Hash;

    private String opus2Hash;

    private long opus1Id;

    private long opus2Id;

    private PlayerBase playerBase1;

    private PlayerBase playerBase2;

    private int p1SelectNum;

    private int p2SelectNum;

    private int result;

    private int starNum;

    private int gainStarNum;

    private String songName;

    private long createTime;

    /**
     * Cached day-of-month text built by getDay; while null or empty it is rebuilt from createTime.
     */
    private String day;

    /**
     * Cached month name built by getMonth, rebuilt from createTime while null or empty.
     */
    private String month;
    /**
     * Formatted createTime written by getDay and getMonth; null until one of them runs or setDate
     * is called.
     */
    private String date;

    /**
     * Initialized here because the Parcel constructor appends into this list with readList instead
     * of assigning a new one.
     */
    private ArrayList<PlayerBase> judgeList = new ArrayList<PlayerBase>();

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has it false.
     */
    public boolean isFirst;

    private int judgeNum;// 裁判个数

    public MyCompetitionResultEntity() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later read and corrupts the object.
     */
    protected MyCompetitionResultEntity(Parcel in) {
        pkId = in.readInt();
        p1SelectNum = in.readInt();
        p2SelectNum = in.readInt();
        starNum = in.readInt();
        result = in.readInt();
        opus1Hash = in.readString();
        opus2Hash = in.readString();
        songName = in.readString();
        createTime = in.readLong();
        opus1Id = in.readLong();
        opus2Id = in.readLong();
        gainStarNum = in.readInt();
        playerBase1 = in.readParcelable(PlayerBase.class.getClassLoader());
        playerBase2 = in.readParcelable(PlayerBase.class.getClassLoader());
        in.readList(judgeList, PlayerBase.class.getClassLoader());
        judgeNum = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR field, which Android uses to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<MyCompetitionResultEntity> CREATOR = new Creator<MyCompetitionResultEntity>() {
        @Override
        public MyCompetitionResultEntity createFromParcel(Parcel in) {
            return new MyCompetitionResultEntity(in);
        }

        @Override
        public MyCompetitionResultEntity[] newArray(int size) {
            return new MyCompetitionResultEntity[size];
        }
    };

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getOpus1Hash() {
        return opus1Hash;
    }

    public void setOpus1Hash(String opus1Hash) {
        this.opus1Hash = opus1Hash;
    }

    public String getOpus2Hash() {
        return opus2Hash;
    }

    public void setOpus2Hash(String opus2Hash) {
        this.opus2Hash = opus2Hash;
    }

    public long getOpus1Id() {
        return opus1Id;
    }

    public void setOpus1Id(long opus1Id) {
        this.opus1Id = opus1Id;
    }

    public long getOpus2Id() {
        return opus2Id;
    }

    public void setOpus2Id(long opus2Id) {
        this.opus2Id = opus2Id;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getP1SelectNum() {
        return p1SelectNum;
    }

    public void setP1SelectNum(int p1SelectNum) {
        this.p1SelectNum = p1SelectNum;
    }

    public int getP2SelectNum() {
        return p2SelectNum;
    }

    public void setP2SelectNum(int p2SelectNum) {
        this.p2SelectNum = p2SelectNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDay() {
        // Recomputed only while day is empty, so a value given to setDay takes priority over
        // createTime.
        if (TextUtils.isEmpty(day)) {
            // The pattern yields month-dash-day, a space, then the time; for "03-07 14:05" the
            // split on the space gives "03-07", the split on the dash gives "03" and "07", and
            // index 1 keeps "07".
            date = TextFormatter.formatTime(createTime, "MM-dd HH:mm");

            day = date.split(" ")[0].split("-")[1];
        }
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        if (TextUtils.isEmpty(month)) {
            date = TextFormatter.formatTime(createTime, "MM-dd HH:mm");
            // Index 0 of the same split is the two-digit month, for example "03", which
            // TimeUtils.monthName then turns into the cached name.
            month = date.split(" ")[0].split("-")[0];
            month = TimeUtils.monthName(month);
        }
        return month;
    }

    public String getYearMonth() {
        // Not cached: each call formats createTime again into a four-digit year followed by a
        // two-digit month.
        String yearMonth = TextFormatter.formatTime(createTime,"yyyyMM");

        return yearMonth;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Nothing but setDate, getDay and getMonth fills this field, so it is null before any of them
     * runs.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<PlayerBase> getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(ArrayList<PlayerBase> judgeList) {
        this.judgeList = judgeList;
    }

    public int getGainStarNum() {
        return gainStarNum;
    }

    public void setGainStarNum(int gainStarNum) {
        this.gainStarNum = gainStarNum;
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pkId);
        dest.writeInt(p1SelectNum);
        dest.writeInt(p2SelectNum);
        dest.writeInt(starNum);
        dest.writeInt(result);
        dest.writeString(opus1Hash);
        dest.writeString(opus2Hash);
        dest.writeString(songName);
        dest.writeLong(createTime);
        dest.writeLong(opus1Id);
        dest.writeLong(opus2Id);
        dest.writeInt(gainStarNum);
        // Both players are written as nested Parcelables with flags 0, and the constructor reads
        // them back with PlayerBase's class loader.
        dest.writeParcelable(playerBase1, 0);
        dest.writeParcelable(playerBase2, 0);
        // judgeList goes in before judgeNum, and the constructor must read them in that same
        // order.
        dest.writeList(judgeList);
        dest.writeInt(judgeNum);
    }

}
