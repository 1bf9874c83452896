/*
 * Event that carries a list of chorus part entries; the list is stored as given and exposed
 * through a public field.
 */
package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

public class ChorusDepartRequest extends BaseEvent {

    public ChorusDepartRequest(ArrayList<ChorusRecordDepartEntity> departs) {
        this.departs = departs;
    }

    public ArrayList<ChorusRecordDepartEntity> departs;

}
