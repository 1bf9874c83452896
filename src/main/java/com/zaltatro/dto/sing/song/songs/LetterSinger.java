/*
 * Groups a letter string with the list of Singer entries under it, both read-only.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class LetterSinger {
	private String letter;
	private List<Singer> singers;

	public String getLetter() {
		return letter;
	}

	public List<Singer> getSingers() {
		return singers;
	}
}
