/*
 * Pairs a song id with an int isAdd flag. The no-argument constructor leaves both at zero; the
 * two-argument one sets them in the order songId, isAdd.
 */
package com.zaltatro.dto.sing.invite;

public class HaveAddCanSingSong {

	private int songId;// 玩家曾经邀唱过的歌曲
	
	private int isAdd;// 玩家是否可以邀歌
	
	public HaveAddCanSingSong(){}
	
	public HaveAddCanSingSong(int songId,int isAdd){
		this.songId=songId;
		this.isAdd = isAdd;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}
}
