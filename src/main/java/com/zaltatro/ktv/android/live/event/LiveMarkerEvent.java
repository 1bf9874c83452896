/*
 * Adds no fields or methods to BaseRequest, so its type alone tells it apart.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.BaseRequest;

public class LiveMarkerEvent extends BaseRequest {
}
