/*
 * Chat message whose type is set to 309 on construction; it holds a red packet id, an over flag,
 * an owner and the grabbing user.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.google.gson.annotations.SerializedName;

public class RedPacketOpenedMessage extends ChatMsg {

    public String rp_id;
    public int msg_type;
    public int grab_id;
    public int is_over;
    public int owner_id;
    public RedPacketSenderBean owner_user;
    public GrabUserBean grab_user;

    public RedPacketOpenedMessage() {
        super();
        setType(309);
    }

    public static class GrabUserBean {

        public String img_url;
        public String user_str;
        public int user_id;
        public String nick_name;
        /**
         * Gson maps the JSON key "gender" onto this field despite its different name.
         */
        @SerializedName("gender")
        public int genderX;
    }
}
