/*
 * Event that carries a lead opus together with a flag telling whether it is now selected or not.
 */
package com.zaltatro.ktv.android.nearby.event;

import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TangLeadOpusEvent extends BaseEvent {

    public TangLeadOpusEntity opus;
    public boolean selected;

    public TangLeadOpusEvent(TangLeadOpusEntity opus, boolean selected) {
        this.opus = opus;
        this.selected = selected;
    }
}
