/*
 * Read-only list of RespDayMvp entries for one song, stored with that song's name and singer name
 * as strings.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import java.util.List;

public class RespSongRecommendOpusList {
	private List<RespDayMvp> recommendOpusList;
	private String singerName;
	private String songName;

	public List<RespDayMvp> getRecommendOpusList() {
		return recommendOpusList;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSongName() {
		return songName;
	}
}
