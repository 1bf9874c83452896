/*
 * Holds a song's status, payment, authorization and report values and carries them between Android
 * components as a Parcelable. Setters and the no-argument constructor fill the fields;
 * writeToParcel flattens them in a fixed order, and CREATOR rebuilds an instance through the
 * Parcel constructor, which reads them back in that same order. Two authorization values are kept
 * as strings and turned into ints only when read, and the feature hash getter maps null or "0" to
 * an empty string.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.StringUtils;

public class RespSongStatus implements Parcelable {
    /**
     * Kept exactly as set and parceled raw; only getFeatureHash normalizes it.
     */
    private String featureHash;

    public String getFeatureHash() {
        // Callers never get null here: null gives "", "0" gives "", and any other value such as
        // "a1b2" is returned unchanged.
        return featureHash != null && !"0".equals(featureHash) ? featureHash : "";
    }

    public void setFeatureHash(String featureHash) {
        this.featureHash = featureHash;
    }

    /**
     * status : 当前状态
     * statusDesc : 当前状态描述
     * payType : 付费类型
     * payDesc : 付费描述
     * isFreq : 是否热门歌曲
     */

    private int status;
    private String statusDesc;
    private int payType;
    private String payDesc;
    private int needEvaluate;
    private int isFreq;
    /**
     * This and accOriginPrivilege are stored as strings but exposed as ints by their getters, so
     * the raw string is what travels through the Parcel.
     */
    private String composePrivilege; // 词曲作者授权
    private String accOriginPrivilege; // 编曲原唱作者授权
    private String composePriDesc; // 词曲作者授权描述
    private String accOriginPriDesc; // 是否可编曲描述
    private int comOriginPrivilege; // 歌曲是否有原唱授权
    private int accoOriginPrivilege; // 歌曲是否可编曲

    /**
     * Leaves every int at 0 and every string null until the setters run.
     */
    public RespSongStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getNeedEvaluate() {
        return needEvaluate;
    }

    public void setNeedEvaluate(int needEvaluate) {
        this.needEvaluate = needEvaluate;
    }

    public int getIsFreq() {
        return isFreq;
    }

    public void setIsFreq(int isFreq) {
        this.isFreq = isFreq;
    }

    public int getComposePrivilege() {
        // Parses on every call through StringUtils.parseInt, passing 1 as the second argument; the
        // setter takes a String, so getter and setter types differ.
        return StringUtils.parseInt(composePrivilege, 1);
    }

    public void setComposePrivilege(String composePrivilege) {
        this.composePrivilege = composePrivilege;
    }

    public int getAccOriginPrivilege() {
        return StringUtils.parseInt(accOriginPrivilege, 1);
    }

    public void setAccOriginPrivilege(String accOriginPrivilege) {
        this.accOriginPrivilege = accOriginPrivilege;
    }

    public String getComposePriDesc() {
        return composePriDesc;
    }

    public void setComposePriDesc(String composePriDesc) {
        this.composePriDesc = composePriDesc;
    }

    public String getAccOriginPriDesc() {
        return accOriginPriDesc;
    }

    public void setAccOriginPriDesc(String accOriginPriDesc) {
        this.accOriginPriDesc = accOriginPriDesc;
    }

    public int getComOriginPrivilege() {
        return comOriginPrivilege;
    }

    public void setComOriginPrivilege(int comOriginPrivilege) {
        this.comOriginPrivilege = comOriginPrivilege;
    }

    public int getAccoOriginPrivilege() {
        return accoOriginPrivilege;
    }

    public void setAccoOriginPrivilege(int accoOriginPrivilege) {
        this.accoOriginPrivilege = accoOriginPrivilege;
    }

    public int getReportTypeValue() {
        return reportTypeValue;
    }

    public void setReportTypeValue(int reportTypeValue) {
        this.reportTypeValue = reportTypeValue;
    }

    /**
     * Declared after its accessors but still parceled, as the last int in both the Parcel
     * constructor and writeToParcel.
     */
    private int reportTypeValue; // 举报类型编号

    /**
     * Reads must follow exactly the order and types written by writeToParcel; a field added,
     * dropped or moved on one side only shifts every later read.
     */
    protected RespSongStatus(Parcel in) {
        status = in.readInt();
        statusDesc = in.readString();
        payType = in.readInt();
        payDesc = in.readString();
        needEvaluate = in.readInt();
        isFreq = in.readInt();
        composePrivilege = in.readString();
        accOriginPrivilege = in.readString();
        composePriDesc = in.readString();
        accOriginPriDesc = in.readString();
        comOriginPrivilege = in.readInt();
        accoOriginPrivilege = in.readInt();
        // featureHash and reportTypeValue come last, matching the last two writes below.
        featureHash = in.readString();
        reportTypeValue = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors in the parceled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format the Parcel constructor expects, ints and strings
        // interleaved field by field.
        dest.writeInt(status);
        dest.writeString(statusDesc);
        dest.writeInt(payType);
        dest.writeString(payDesc);
        dest.writeInt(needEvaluate);
        dest.writeInt(isFreq);
        dest.writeString(composePrivilege);
        dest.writeString(accOriginPrivilege);
        dest.writeString(composePriDesc);
        dest.writeString(accOriginPriDesc);
        dest.writeInt(comOriginPrivilege);
        dest.writeInt(accoOriginPrivilege);
        dest.writeString(featureHash);
        dest.writeInt(reportTypeValue);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and named this way.
     */
    public static final Creator<RespSongStatus> CREATOR = new Creator<RespSongStatus>() {
        @Override
        public RespSongStatus createFromParcel(Parcel in) {
            return new RespSongStatus(in);
        }

        @Override
        public RespSongStatus[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new RespSongStatus[size];
        }
    };
}
