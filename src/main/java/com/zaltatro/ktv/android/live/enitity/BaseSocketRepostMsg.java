/*
 * Chat message with sender and receiver id, name and avatar, a sender wealth id, text content and
 * a message type.
 */
package com.zaltatro.ktv.android.live.enitity;

public class BaseSocketRepostMsg extends BaseChatMsg {


    public int msg_type;

    public int from_user_id;                    //玩家id
    public String from_user_name;               //玩家昵称
    public String from_user_avatar;
    public int from_user_wealth_id;

    public int to_user_id;
    public String to_user_name;
    public String to_user_avatar;
    public String content;

}
