/*
 * Groups the privileges that belong to one judge level id and parcels them together. The level id
 * is written first and the list second, and the constructor reads them in that same order.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JudgePrivilegeList implements Parcelable {

    private int                                 judgeLevelId               ;  // 评委级别ID
    private List<JudgePrivilege>                list                       ;  // 特权列表

    public int getJudgeLevelId() {
        return judgeLevelId;
    }

    public void setJudgeLevelId(int judgeLevelId) {
        this.judgeLevelId = judgeLevelId;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<JudgePrivilege> getList() {
        return list;
    }

    public void setList(List<JudgePrivilege> list) {
        this.list = list;
    }


    protected JudgePrivilegeList(Parcel in) {
        this.judgeLevelId = in.readInt();
        // Each element is rebuilt through JudgePrivilege.CREATOR. If the list was written as null,
        // createTypedArrayList returns null rather than an empty list.
        this.list = in.createTypedArrayList(JudgePrivilege.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.judgeLevelId);
        // writeTypedList calls writeToParcel on each element.
        out.writeTypedList(this.list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JudgePrivilegeList> CREATOR = new Creator<JudgePrivilegeList>() {
        @Override
        public JudgePrivilegeList createFromParcel(Parcel in) {
            return new JudgePrivilegeList(in);
        }

        @Override
        public JudgePrivilegeList[] newArray(int size) {
            return new JudgePrivilegeList[size];
        }
    };
}
