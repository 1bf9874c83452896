/*
 * Public-field user record: id, nickname, song name, gender code, image url and a user string.
 */
package com.zaltatro.ktv.android.live.enitity;

/**
 * KRoom socket用户实体类
 */
public class KRoomSocketUserBean {
    public int user_id;
    public String nick_name;
    public String song_name;
    public int gender;
    public String img_url;
    public String user_str;
}
