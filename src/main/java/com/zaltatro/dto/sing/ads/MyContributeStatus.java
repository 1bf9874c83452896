/*
 * Carries a contribution status snapshot made of a listen total, a ticker count, an allowed
 * purchase count, a download-guide flag, an opus count and a backup image string. Instances can be
 * passed between Android components as a Parcelable or copied with clone. writeToParcel and the
 * Parcel constructor form a pair: they must write and read the six fields in the same order and
 * with matching types, or values shift into the wrong fields. The platform uses the CREATOR field
 * to rebuild instances from a Parcel.
 */
package com.zaltatro.dto.sing.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的贡献状态 实体
 */

public class MyContributeStatus implements Parcelable, Cloneable {

    private int totalListen;
    private int tickerNum;
    private int allowBuyNum;
    private boolean guideDownload;
    private int opusNum;
    private String backupImg;

    public int getTotalListen() {
        return totalListen;
    }

    public void setTotalListen(int totalListen) {
        this.totalListen = totalListen;
    }

    public int getTickerNum() {
        return tickerNum;
    }

    public void setTickerNum(int tickerNum) {
        this.tickerNum = tickerNum;
    }

    public int getAllowBuyNum() {
        return allowBuyNum;
    }

    public void setAllowBuyNum(int allowBuyNum) {
        this.allowBuyNum = allowBuyNum;
    }

    public boolean isGuideDownload() {
        return guideDownload;
    }

    public void setGuideDownload(boolean guideDownload) {
        this.guideDownload = guideDownload;
    }

    public int getOpusNum() {
        return opusNum;
    }

    public void setOpusNum(int opusNum) {
        this.opusNum = opusNum;
    }

    public MyContributeStatus() {
    }

    public String getBackupImg() {
        return backupImg;
    }

    public void setBackupImg(String backupImg) {
        this.backupImg = backupImg;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods together.
     */
    protected MyContributeStatus(Parcel in) {
        totalListen = in.readInt();
        tickerNum = in.readInt();
        allowBuyNum = in.readInt();
        // A Parcel has no boolean slot here, so the flag travels as a byte: 1 for true and 0 for
        // false, and any nonzero byte reads back as true.
        guideDownload = in.readByte() != 0;
        opusNum = in.readInt();
        backupImg = in.readString();
    }



    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalListen);
        dest.writeInt(tickerNum);
        dest.writeInt(allowBuyNum);
        dest.writeByte((byte) (guideDownload ? 1 : 0));
        dest.writeInt(opusNum);
        dest.writeString(backupImg);
    }

    public static final android.os.Parcelable.Creator<MyContributeStatus> CREATOR = new android.os.Parcelable.Creator<MyContributeStatus>() {
        public MyContributeStatus createFromParcel(Parcel in) {
            return new MyContributeStatus(in);
        }

        public MyContributeStatus[] newArray(int size) {
            return new MyContributeStatus[size];
        }
    };

    @Override
    public MyContributeStatus clone() {
        MyContributeStatus clone = null;
        try {
            // Object.clone succeeds because the class implements Cloneable, and it copies each
            // field as-is, so the copy shares the same backupImg string reference.
            clone = (MyContributeStatus) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }
}
