package com.zaltatro.ktv.android.task.adapter;

import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.ktv.android.mission.adapter.SignDayFlowerAdapter;

/**
 * The seven days of the week's sign-in in the task centre.
 */
public class SignDayAdapter extends SignDayFlowerAdapter {

	public SignDayAdapter(Fragment fragment, FreeFlowerEntity signInfo) {
		super(fragment, signInfo);
	}
}
