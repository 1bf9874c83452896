package com.zaltatro.ktv.android.task.constant;

/**
 * Constants of the task centre.
 */
public class TaskConstants {
	/** Versions of the companion app above this one can hand out the task flowers. */
	public static final int MIN_VERSION_CODE = 0;
}
