package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * Starts the chorus recording once the parts have been chosen; {@link #departs} are the parts.
 */
public class StartChorusRecordEvent {

	public ArrayList<ChorusRecordDepartEntity> departs;

	public StartChorusRecordEvent(ArrayList<ChorusRecordDepartEntity> departs) {
		this.departs = departs;
	}
}
