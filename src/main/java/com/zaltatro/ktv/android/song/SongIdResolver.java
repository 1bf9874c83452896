/*
 * Wraps SongIdFetcher and renames its callbacks: a resolved id or an error goes to the caller's
 * Callback, and with a null callback the result is dropped.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * Resolves the song id of a song before it is sung, as SongIdFetcher does.
 */
public class SongIdResolver {
	public interface Callback {
		void onResolved(Song song, int songId);

		void onResolveError(String errorMsg, ProtocolError protocolError);
	}

	private final SongIdFetcher fetcher;

	public SongIdResolver(Context context) {
		this.fetcher = new SongIdFetcher(context);
	}

	/**
	 * For a server lookup, the song passed to onResolved is the same object that was given in,
	 * with its song id now set.
	 */
	public void resolve(Song song, final Callback callback) {
		fetcher.fetch(song, new SongIdFetcher.SongIdCallback() {
			@Override
			public void onSuccess(Song result, int songId) {
				if (callback != null) {
					callback.onResolved(result, songId);
				}
			}

			@Override
			public void onError(String message, ProtocolError error) {
				if (callback != null) {
					callback.onResolveError(message, error);
				}
			}
		});
	}
}
