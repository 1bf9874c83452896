package com.zaltatro.ktv.core;

import com.zaltatro.ktv.module.AuditionPreferenceHelper;

/**
 * A settings store of the module that the host app may be handed (the audition settings): the
 * activity it belongs to and its parent activity.
 */
public interface KtvPreference extends AuditionPreferenceHelper {
	void setActivityId(int activityId);

	int getActivityId();

	void setParentActivityId(int parentActivityId);

	int getParentActivityId();

	void setConfigJson(String configJson);
}
