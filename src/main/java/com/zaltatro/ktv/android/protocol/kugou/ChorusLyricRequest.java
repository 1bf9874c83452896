package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

/**
 * The chorus lyric request under the names the recording screens use; it is
 * {@link ChorusLyricProtocol}.
 */
public class ChorusLyricRequest extends ChorusLyricProtocol {

	public ChorusLyricRequest(Context context) {
		super(context);
	}

	public void request(long chorusId, ChorusLyricCallback callback) {
		requestChorusLyric(chorusId, callback);
	}

	public void requestLyric(long chorusId, ChorusLyricCallback callback) {
		requestChorusLyric(chorusId, callback);
	}
}
