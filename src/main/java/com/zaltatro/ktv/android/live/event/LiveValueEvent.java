/*
 * Carries one public integer value, set at construction, as a BaseRequest subclass.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseRequest;

public class LiveValueEvent extends BaseRequest {
	public LiveValueEvent(int value){
		this.value = value;
	}
	public int value;
}
