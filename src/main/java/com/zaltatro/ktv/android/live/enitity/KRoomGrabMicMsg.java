/*
 * Chat message holding a user-ids string and the user who won.
 */
package com.zaltatro.ktv.android.live.enitity;

/**
 * 抢麦消息
 */

public class KRoomGrabMicMsg extends BaseChatMsg {

    public String user_ids;
    public KRoomSocketUserBean grab_user; // 抢到麦的人

}
