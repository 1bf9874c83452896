/*
 * Holds one judge privilege record and moves it between Android components through Parcel. The
 * record has an id, a type, a status, a min/max judge level range and several display strings.
 * writeToParcel writes all eleven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. Parcel stores no field names, so adding,
 * removing or reordering a field on one side only shifts every later value. The getters and
 * setters are plain field access with no checks.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

public class JudgePrivilege implements Parcelable {
    private int     judgePrivilegeId           ;   // 特权ID
    private String  judgePrivilegeName         ;   // 特权名称
    private int     judgePrivilegeType         ;   // 特权类型
    /**
     * Nothing in this class keeps minJudgeLevelId at or below maxJudgeLevelId; the setters accept
     * any ints.
     */
    private int     minJudgeLevelId            ;   // 最低级别评委ID
    private int     maxJudgeLevelId            ;   // 最高级别评委ID
    private int     judgePrivilegeStatus       ;   // 特权状态
    private String  judgePrivilegeDesc         ;   // 特权描述
    private String  judgePrivilegeImg          ;   // 特权图片
    /**
     * Kept as a raw String; no colour parsing or format check happens here.
     */
    private String  judgePrivilegeDescBackgroundColor   ;  // 描述背景色值
    private String  judgePrivilegeDescImg               ;  // 描述图片
    private String  judgePrivilegeExtra                 ;  // 特权的额外补充描述

    public int getJudgePrivilegeId() {
        return judgePrivilegeId;
    }

    public void setJudgePrivilegeId(int judgePrivilegeId) {
        this.judgePrivilegeId = judgePrivilegeId;
    }

    public String getJudgePrivilegeName() {
        return judgePrivilegeName;
    }

    public void setJudgePrivilegeName(String judgePrivilegeName) {
        this.judgePrivilegeName = judgePrivilegeName;
    }

    public int getJudgePrivilegeType() {
        return judgePrivilegeType;
    }

    public void setJudgePrivilegeType(int judgePrivilegeType) {
        this.judgePrivilegeType = judgePrivilegeType;
    }

    public String getJudgePrivilegeImg() {
        return judgePrivilegeImg;
    }

    public void setJudgePrivilegeImg(String judgePrivilegeImg) {
        this.judgePrivilegeImg = judgePrivilegeImg;
    }

    public int getMinJudgeLevelId() {
        return minJudgeLevelId;
    }

    public void setMinJudgeLevelId(int minJudgeLevelId) {
        this.minJudgeLevelId = minJudgeLevelId;
    }

    public int getMaxJudgeLevelId() {
        return maxJudgeLevelId;
    }

    public void setMaxJudgeLevelId(int maxJudgeLevelId) {
        this.maxJudgeLevelId = maxJudgeLevelId;
    }

    public String getJudgePrivilegeDesc() {
        return judgePrivilegeDesc;
    }

    public void setJudgePrivilegeDesc(String judgePrivilegeDesc) {
        this.judgePrivilegeDesc = judgePrivilegeDesc;
    }

    public String getJudgePrivilegeDescBackgroundColor() {
        return judgePrivilegeDescBackgroundColor;
    }

    public void setJudgePrivilegeDescBackgroundColor(String judgePrivilegeDescBackgroundColor) {
        this.judgePrivilegeDescBackgroundColor = judgePrivilegeDescBackgroundColor;
    }

    public String getJudgePrivilegeDescImg() {
        return judgePrivilegeDescImg;
    }

    public void setJudgePrivilegeDescImg(String judgePrivilegeDescImg) {
        this.judgePrivilegeDescImg = judgePrivilegeDescImg;
    }

    public int getJudgePrivilegeStatus() {
        return judgePrivilegeStatus;
    }

    public void setJudgePrivilegeStatus(int judgePrivilegeStatus) {
        this.judgePrivilegeStatus = judgePrivilegeStatus;
    }

    public String getJudgePrivilegeExtra() {
        return judgePrivilegeExtra;
    }

    public void setJudgePrivilegeExtra(String judgePrivilegeExtra) {
        this.judgePrivilegeExtra = judgePrivilegeExtra;
    }

    /**
     * The read order must mirror writeToParcel exactly: int, String, four ints, then five Strings.
     * It is protected, so code outside the package and its subclasses builds instances through
     * CREATOR.
     */
    protected JudgePrivilege(Parcel in) {
        this.judgePrivilegeId = in.readInt();
        this.judgePrivilegeName = in.readString();
        this.judgePrivilegeType = in.readInt();
        this.minJudgeLevelId = in.readInt();
        this.maxJudgeLevelId = in.readInt();
        this.judgePrivilegeStatus = in.readInt();
        this.judgePrivilegeDesc = in.readString();
        this.judgePrivilegeImg = in.readString();
        this.judgePrivilegeDescBackgroundColor = in.readString();
        this.judgePrivilegeDescImg = in.readString();
        this.judgePrivilegeExtra = in.readString();
    }

    /**
     * flags is not used, since every field is a primitive or a String. A null String field is
     * written as null and read back as null, so nulls survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.judgePrivilegeId);
        out.writeString(this.judgePrivilegeName);
        out.writeInt(this.judgePrivilegeType);
        out.writeInt(this.minJudgeLevelId);
        out.writeInt(this.maxJudgeLevelId);
        out.writeInt(this.judgePrivilegeStatus);
        out.writeString(this.judgePrivilegeDesc);
        out.writeString(this.judgePrivilegeImg);
        out.writeString(this.judgePrivilegeDescBackgroundColor);
        out.writeString(this.judgePrivilegeDescImg);
        out.writeString(this.judgePrivilegeExtra);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static final field named CREATOR. JudgePrivilegeList also
     * passes it to createTypedArrayList to rebuild each element of its list.
     */
    public static final Creator<JudgePrivilege> CREATOR = new Creator<JudgePrivilege>() {
        @Override
        public JudgePrivilege createFromParcel(Parcel in) {
            return new JudgePrivilege(in);
        }

        @Override
        public JudgePrivilege[] newArray(int size) {
            return new JudgePrivilege[size];
        }
    };
}
