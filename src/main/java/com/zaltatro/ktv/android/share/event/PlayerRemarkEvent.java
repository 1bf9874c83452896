/*
 * Event that wraps one PlayerRemark in a public field for delivery to subscribers.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.dto.sing.opus.PlayerRemark;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class PlayerRemarkEvent extends BaseEvent {

    public PlayerRemark remark;

    public PlayerRemarkEvent(PlayerRemark remark) {
        this.remark = remark;
    }
}
