/*
 * Holds a list of SearchRecInfo entries, each a pair of content and song strings that can be read
 * and replaced; the outer list can only be read here.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class SearchRecList {
	private List<SearchRecInfo> hotList;

	public List<SearchRecInfo> getHotList() {
		return hotList;
	}

	/**
	 * A recommended search: the words shown and the song name searched.
	 */
	public static class SearchRecInfo {
		private String content;
		private String song;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getSong() {
			return song;
		}

		public void setSong(String song) {
			this.song = song;
		}
	}
}
