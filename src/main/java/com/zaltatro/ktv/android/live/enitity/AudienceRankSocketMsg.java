/*
 * Holds a list of socket user entries, a room id and a message type; the second constructor sets
 * only the list.
 */
package com.zaltatro.ktv.android.live.enitity;

import java.util.List;

public class AudienceRankSocketMsg extends BaseChatMsg {

    public List<KRoomSocketUserBean> msg_data;

    public int room_id;

    public int msg_type;

    public AudienceRankSocketMsg() {

    }

    public AudienceRankSocketMsg(List<KRoomSocketUserBean> msgData) {
        this.msg_data = msgData;

    }
}
