/*
 * Chat message for a red packet: the constructor sets its type to 308, and it holds the sender,
 * the packet details and a message type. Its click-span, player-id and wealth-level getters all
 * read from sender. When sender is null they fall back to "" for text and 0 for numbers.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.player.IWealthLevel;

public class RedPacketMessage extends ChatMsg implements IWealthLevel, IUserClickSpan {

    public RedPacketSenderBean sender;
    public RedpackBean redpack;
    public int msg_type;

    public RedPacketMessage() {
        setType(308);
    }

    @Override
    public String getClickUserName() {
        return sender != null ? sender.nick_name : "";
    }

    @Override
    public String getClickUserAvatar() {
        return sender != null ? sender.img_url : "";
    }

    @Override
    public int getClickUserId() {
        return sender != null ? sender.user_id : 0;
    }

    @Override
    public int getPlayerId() {
        return sender != null ? sender.user_id : 0;
    }

    @Override
    public int getWealthLevelId() {
        return sender != null ? sender.rich_level : 0;
    }

    /**
     * Packet details; status takes one of the four constants below.
     */
    public static class RedpackBean {
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_OVER = 1;
        public static final int STATUS_HAS_GET = 2;
        public static final int STATUS_EXPIRED = 3;
        public String rp_id;
        public int count;
        public int amount;
        public int type;
        public int receive_cnt;
        public int receive_money;
        public String intro;
        public int t;
        /**
         * Starts at STATUS_NORMAL until a parsed value or a setter changes it.
         */
        public int status = STATUS_NORMAL;                  //0未领取 1已领完 2已领取 3已过期
        public int user_id;

        /**
         * Builds a packet with only its id set; every other field keeps its default, with status
         * at STATUS_NORMAL.
         */
        public RedpackBean(String pid) {
            this.rp_id = pid;
        }

        public RedpackBean() {
        }
    }
}
