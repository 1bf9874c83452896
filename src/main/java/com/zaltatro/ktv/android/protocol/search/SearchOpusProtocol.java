/*
 * Exposes the opus search of the song2 SearchOpusProtocol through ProtocolListener callbacks. Each
 * public method calls one of the inherited search methods and hands it a SearchOpusCallback built
 * by adapt. That adapter routes onError to fail and onSuccess to success.
 */
package com.zaltatro.ktv.android.protocol.search;

import android.content.Context;

import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 作品-搜索, as the search screens call it: the search of
 * {@link com.zaltatro.ktv.android.protocol.song2.SearchOpusProtocol} with a protocol listener.
 */
public class SearchOpusProtocol extends com.zaltatro.ktv.android.protocol.song2.SearchOpusProtocol {

	public interface Callback extends ProtocolListener<SearchOpusResultList> {
	}

	public SearchOpusProtocol(Context context) {
		super(context);
	}

	/** Searches with correction words requested; type filters the opus kind. */
	public void request(String keyword, int page, int pageSize, int type, ProtocolListener<SearchOpusResultList> callback) {
		searchOpus(keyword, page, pageSize, type, adapt(callback));
	}

	public void request(String keyword, int page, int pageSize, int isCorrection, int type,
			ProtocolListener<SearchOpusResultList> callback) {
		// This overload and send make the same inherited searchOpusWithFilter call with the same
		// arguments; they differ only in name.
		searchOpusWithFilter(keyword, page, pageSize, isCorrection, type, adapt(callback));
	}

	public void send(String keyword, int page, int pageSize, int isCorrection, int type,
			ProtocolListener<SearchOpusResultList> callback) {
		searchOpusWithFilter(keyword, page, pageSize, isCorrection, type, adapt(callback));
	}

	/**
	 * Static, so the adapter holds nothing but the given listener. A null listener gives an
	 * adapter that drops both outcomes while the search itself still runs.
	 */
	private static SearchOpusCallback adapt(final ProtocolListener<SearchOpusResultList> callback) {
		return new SearchOpusCallback() {
			@Override
			public void onError(int status, String msg, ProtocolError error) {
				if (callback != null) {
					callback.fail(status, msg, error);
				}
			}

			@Override
			public void onSuccess(SearchOpusResultList result) {
				if (callback != null) {
					callback.success(result);
				}
			}
		};
	}
}
