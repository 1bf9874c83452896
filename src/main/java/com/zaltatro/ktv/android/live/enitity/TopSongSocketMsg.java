/*
 * Chat message with a song id, its singer, an operator, a top type, a message type and a keyword.
 */
package com.zaltatro.ktv.android.live.enitity;

public class TopSongSocketMsg extends BaseChatMsg{
	public int song_id;
	public KRoomSocketUserBean singer;
	public int top_type;
	public KRoomSocketUserBean operator;
	public int msg_type;
	public String key_word;
}
