package com.zaltatro.ktv.android.song;

import com.zaltatro.dto.sing.song.songs.Song;

/**
 * A tab of the song detail page that shows data of the song.
 */
public interface SongTabFragment {
	void setSong(Song song);

	void setHashKey(String hashKey);
}
