/*
 * Combines all six recording listener interfaces, so one object can receive every event that the
 * stubs forward.
 */
package com.zaltatro.ktv.android.record.listener;

public interface RecordEventListener extends PlayListener, StopListener, PositionListener,
    RangeListener, FinishListener, ErrorListener {

}
