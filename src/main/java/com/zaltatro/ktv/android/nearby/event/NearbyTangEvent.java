/*
 * Event that carries one nearby group's info object, which may be null.
 */
package com.zaltatro.ktv.android.nearby.event;

import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class NearbyTangEvent extends BaseEvent {

    public NearbyTangInfo tangInfo;

    public NearbyTangEvent(NearbyTangInfo tangInfo) {
        this.tangInfo = tangInfo;
    }
}
