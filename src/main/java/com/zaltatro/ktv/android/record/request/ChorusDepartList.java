/*
 * Request object wrapping a list of chorus parts; the constructor keeps the caller's list itself,
 * not a copy.
 */
package com.zaltatro.ktv.android.record.request;

import com.zaltatro.ktv.android.common.request.BaseRequest;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

public class ChorusDepartList extends BaseRequest
{
    public ArrayList<ChorusRecordDepartEntity> departs;

    public ChorusDepartList(final ArrayList<ChorusRecordDepartEntity> departs) {
        this.departs = departs;
    }
}
