/*
 * Socket message for a room's popularity ranking: rank, status, room and coins needed for the next
 * level.
 */
package com.zaltatro.ktv.android.live.enitity;

/**
 * 包厢内人气榜相关的socket消息
 *
 */
public class KRoomRankSocketMsg extends BaseChatMsg {

    public long next_level_coins; //下一级所需coins
    public int status;
    public int rank; //排名
    public int msg_type; //消息类型
    public int room_id;

}
