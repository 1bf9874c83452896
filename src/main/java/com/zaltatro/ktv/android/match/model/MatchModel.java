/*
 * Declares MatchModel as an empty subtype of BaseEvent that adds no fields or behavior of its own.
 */
package com.zaltatro.ktv.android.match.model;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class MatchModel extends BaseEvent
{

}
