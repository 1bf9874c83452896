/*
 * Describes a song-selection action in a live room. operate holds one of the KTV_LIVE_* codes.
 * Each constructor fills only the fields its case needs and leaves the rest at null or 0, so
 * readers must check operate before using song, songInfo or type.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.AlbumInfoCache;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class LiveSelectSongEvent extends AlbumInfoCache{
	public static final int KTV_LIVE_DEL_SONG = 1;//删除主播已点歌曲
	public static final int KTV_LIVE_ADD_SONG = 2;//添加观众点歌
	public static final int KTV_LIVE_RETURN_ROOM_OPEN_DIALOG = 3;//从充值回到直播间后打开点歌对话框
	public static final int KTV_LIVE_GUEST_SELECT_SONG = 4;//取消禁麦 点歌弹出点歌面板
	public static final int KTV_LIVE_FROM_RECHARGE = 5;//从充值回到直播间后打开点歌对话框
	public int roomId;
	public int operate;//operate 操作的方式
	public int type;//type点歌子界面类型
	public AnchorAdeptSong song;
	public SongInfo songInfo;
	
	/**
	 * Sets only song and operate; roomId and type stay 0 and songInfo stays null.
	 */
	public LiveSelectSongEvent(AnchorAdeptSong song,int operate){//演唱过的歌曲操作事件
		this.song=song;
		this.operate=operate;
	}
	
	/**
	 * Carries only a sub-panel type and the room; song and songInfo stay null.
	 */
	public LiveSelectSongEvent(int type,int operate,int roomId){
		this.roomId=roomId;
		this.type=type;
		this.operate=operate;
	}
	
	public LiveSelectSongEvent(int operate,SongInfo songInfo,int roomId){//添加音乐事件
		this.roomId=roomId;
		this.songInfo=songInfo;
		this.operate=operate;
	}
}
