/*
 * Chat message with a target user id and both users' names.
 */
package com.zaltatro.ktv.android.live.enitity;

/**
 * KRoom关注消息
 */

public class KRoomFocusMessage extends BaseChatMsg {

    public int toUserId;
    public String fromUsername;
    public String toUsername;

}
