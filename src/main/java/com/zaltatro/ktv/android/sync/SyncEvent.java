/*
 * An event with no fields, so subscribers react only to its type.
 */
package com.zaltatro.ktv.android.sync;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class SyncEvent extends BaseEvent {
	
}
