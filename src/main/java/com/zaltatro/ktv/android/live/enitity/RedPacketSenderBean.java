/*
 * Public-field sender record; its rich_level feeds RedPacketMessage.getWealthLevelId.
 */
package com.zaltatro.ktv.android.live.enitity;

public class RedPacketSenderBean {

    public String nick_name;
    public String img_url;
    public int user_id;
    public int gender;
    public String user_str;
    public int rich_level;
}
