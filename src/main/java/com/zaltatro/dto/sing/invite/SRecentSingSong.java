/*
 * Wraps a list of CanSingSong entries under the name songList; it is null until set.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SRecentSingSong {
	
	private List<CanSingSong> songList;

	public List<CanSingSong> getSongList() {
		return songList;
	}

	public void setSongList(List<CanSingSong> songList) {
		this.songList = songList;
	}

}
