package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only type, number, name, enabled and description are written to the parcel; singRole and
 * singFlag are not, so they come back null after unparcelling.
 */
public class ChorusRecordDepartEntity implements Parcelable {
    private int departType;// 部的类型
    private int departNumber;// 部的编号
    private boolean enabled;// 是否能使用该部
    private String departDesc;// 部的描述
    private SingRole singRole;// 演唱角色
    private SingFlag singFlag;// 分部标识

    public int getDepartType() {
        return departType;
    }

    public void setDepartType(int departType) {
        this.departType = departType;
    }

    public int getDepartNumber() {
        return departNumber;
    }

    public void setDepartNumber(int departNumber) {
        this.departNumber = departNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDepartDesc() {
        return departDesc;
    }

    public void setDepartDesc(String departDesc) {
        this.departDesc = departDesc;
    }

    public SingRole getSingRole() {
        return singRole;
    }

    public void setSingRole(SingRole singRole) {
        this.singRole = singRole;
    }

    public SingFlag getSingFlag() {
        return singFlag;
    }

    public void setSingFlag(SingFlag singFlag) {
        this.singFlag = singFlag;
    }

    /**
     * 演唱角色
     */
    public enum SingRole {
        I_SING, HE_SING, SHE_SING, IT_SING, CHORUS_SING
    }

    /**
     * 分部标识
     */
    public enum SingFlag {
        NUM_FLAG, GENDER_FLAG
    }

    private String departName;// 部的名称


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel exactly, since a Parcel is read back by
        // position.
        dest.writeInt(departType);
        dest.writeInt(departNumber);
        dest.writeString(departName);
        // The boolean is stored as an int, 1 for true; the reader treats any value other than 1 as
        // false.
        dest.writeInt(enabled?1:0);
        dest.writeString(departDesc);

    }

    public static final Parcelable.Creator<ChorusRecordDepartEntity> CREATOR = new Parcelable.Creator<ChorusRecordDepartEntity>() {
        public ChorusRecordDepartEntity createFromParcel(Parcel source) {
            ChorusRecordDepartEntity chorusRecordDepartEntity = new ChorusRecordDepartEntity();
            chorusRecordDepartEntity.departType = source.readInt();
            chorusRecordDepartEntity.departNumber = source.readInt();
            // departName is parcelled although it has no getter or setter, so it is only set
            // through this path.
            chorusRecordDepartEntity.departName = source.readString();
            chorusRecordDepartEntity.enabled = source.readInt()==1?true:false;
            chorusRecordDepartEntity.departDesc = source.readString();
            return chorusRecordDepartEntity;
       }
       public ChorusRecordDepartEntity[] newArray(int size) {
            return new ChorusRecordDepartEntity[size];
       }
    };
}
