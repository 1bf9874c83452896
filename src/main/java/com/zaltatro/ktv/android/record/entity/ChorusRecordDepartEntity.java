/*
 * Holds one part of a chorus recording plus per-row lyric fields (times, lyric text, flag and
 * singer types, avatar visibility), and passes itself between Android components as a Parcelable.
 * Only the part type, number, name, enabled flag and description cross the parcel, and every other
 * field comes back at its Java default after unparcelling. setSelected, setFirstOfSection and
 * setShowAvatar all write showAvatar, so whichever of them runs last decides what isShowAvatar
 * returns. Several enum pairs declare identical constant names, which lets getSingType convert
 * from one to the other by name.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChorusRecordDepartEntity implements Parcelable {
    private int departType;// 部的类型
    private int departNumber;// 部的编号
    private boolean enabled;// 是否能使用该部
    private String departDesc;// 部的描述
    /**
     * Source for getSingType; while it is null, getSingType returns null.
     */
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

    /**
     * Backing field of getName and setName, and one of the five parcelled fields.
     */
    private String departName;// 部的名称
    /**
     * Read and written only through getDepartId and setDepartId, and not written to the parcel.
     */
    private int departId;// 分段开始时间(毫秒)
    private int sortOrder;// 分段结束时间(毫秒)
    private String remark;// 分段歌词
    private boolean selected;// 是否分段的第一句(角色变化)
    private FlagKind flagKind;
    private int startTime;
    private int endTime;
    private String lyric;
    private boolean firstOfSection;
    private FlagType flagType;
    private SingerType singerType;
    private boolean showAvatar;

    public String getName() {
        return departName;
    }

    public void setName(String name) {
        this.departName = name;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Also copies the value into showAvatar, overwriting whatever setShowAvatar or
        // setFirstOfSection stored before.
        this.showAvatar = selected;
    }

    public FlagKind getFlagKind() {
        return flagKind;
    }

    public void setFlagKind(FlagKind flagKind) {
        this.flagKind = flagKind;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public boolean isFirstOfSection() {
        return firstOfSection;
    }

    public void setFirstOfSection(boolean firstOfSection) {
        this.firstOfSection = firstOfSection;
        // Also copies the value into showAvatar, so a later setSelected or setShowAvatar call
        // overrides it.
        this.showAvatar = firstOfSection;
    }

    public FlagType getFlagType() {
        return flagType;
    }

    public void setFlagType(FlagType flagType) {
        this.flagType = flagType;
    }

    public SingerType getSingerType() {
        return singerType;
    }

    public void setSingerType(SingerType singerType) {
        this.singerType = singerType;
    }

    /**
     * The role as a sing type (who sings the part), null when no role is set.
     */
    public SingType getSingType() {
        // Converts by constant name, which works because SingType declares every SingRole name;
        // for example HE_SING maps to SingType.HE_SING, and valueOf would throw
        // IllegalArgumentException for a SingRole constant with no SingType match.
        return singRole == null ? null : SingType.valueOf(singRole.name());
    }

    /**
     * Whether the row shows the singer's avatar: only the first row of a part does.
     */
    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    /**
     * 分段标识的种类 (same values as {@link SingFlag})
     */
    public enum FlagKind {
        NUM_FLAG, GENDER_FLAG
    }

    /**
     * 分段标识类型 (same values as {@link SingFlag})
     */
    public enum FlagType {
        NUM_FLAG, GENDER_FLAG
    }

    /**
     * 演唱者类型 (same values as {@link SingRole})
     */
    public enum SingerType {
        I_SING, HE_SING, SHE_SING, IT_SING, CHORUS_SING
    }

    /**
     * 演唱类型 (same values as {@link SingRole})
     */
    public enum SingType {
        I_SING, HE_SING, SHE_SING, IT_SING, CHORUS_SING
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must equal the read order in CREATOR: int, int, String, int, String; enabled
        // travels as 1 or 0 because no boolean is written.
        dest.writeInt(departType);
        dest.writeInt(departNumber);
        dest.writeString(departName);
        dest.writeInt(enabled?1:0);
        dest.writeString(departDesc);

    }

    /**
     * Android looks up this field by name to rebuild instances; it starts from the no-argument
     * constructor and fills only the five parcelled fields.
     */
    public static final Parcelable.Creator<ChorusRecordDepartEntity> CREATOR = new Parcelable.Creator<ChorusRecordDepartEntity>() {
        public ChorusRecordDepartEntity createFromParcel(Parcel source) {
            ChorusRecordDepartEntity chorusRecordDepartEntity = new ChorusRecordDepartEntity();
            chorusRecordDepartEntity.departType = source.readInt();
            chorusRecordDepartEntity.departNumber = source.readInt();
            chorusRecordDepartEntity.departName = source.readString();
            // Any int other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
            chorusRecordDepartEntity.enabled = source.readInt()==1?true:false;
            chorusRecordDepartEntity.departDesc = source.readString();
            return chorusRecordDepartEntity;
       }
       public ChorusRecordDepartEntity[] newArray(int size) {
            return new ChorusRecordDepartEntity[size];
       }
    };
}
