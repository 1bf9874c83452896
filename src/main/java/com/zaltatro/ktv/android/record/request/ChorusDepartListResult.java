/*
 * Result object wrapping a list of chorus parts; the constructor keeps the caller's list reference
 * rather than copying it.
 */
package com.zaltatro.ktv.android.record.request;

import com.zaltatro.ktv.android.common.request.BaseRequest;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

public class ChorusDepartListResult extends BaseRequest
{
    public ArrayList<ChorusRecordDepartEntity> departs;

    public ChorusDepartListResult(final ArrayList<ChorusRecordDepartEntity> departs) {
        this.departs = departs;
    }
}
