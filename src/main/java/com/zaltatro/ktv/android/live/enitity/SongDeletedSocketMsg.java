/*
 * Holds the song id, user id and message type as public ints.
 */
package com.zaltatro.ktv.android.live.enitity;

/**删除歌曲消息*/

public class SongDeletedSocketMsg extends BaseChatMsg {

	public int song_id;
	public int user_id;
	public int msg_type;
	
}
