package com.zaltatro.ktv.android.protocol.social;

import android.content.Context;

import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * One page of a player's photo album, as the album screens ask for it: the album request of
 * {@link com.zaltatro.ktv.android.protocol.player.AlbumListRequest} with its own callback.
 */
public class AlbumListRequest {

	/** Implementations take failures in onFail or in onError. */
	public interface AlbumListCallback {
		void onSuccess(KgAlbumInfoList list);

		default void onFail(String msg, ProtocolError error, int statusCode) {
			onError(msg, error, statusCode);
		}

		default void onError(String msg, ProtocolError error, int statusCode) {
		}
	}

	private final com.zaltatro.ktv.android.protocol.player.AlbumListRequest request;

	public AlbumListRequest(Context context) {
		request = new com.zaltatro.ktv.android.protocol.player.AlbumListRequest(context);
	}

	public void send(int playerId, int page, AlbumListCallback callback) {
		request(playerId, page, callback);
	}

	public void request(int playerId, int page, final AlbumListCallback callback) {
		request.requestAlbumList(playerId, page, new com.zaltatro.ktv.android.protocol.player.AlbumListRequest.AlbumListCallback() {
			@Override
			public void onSuccess(KgAlbumInfoList entity) {
				if (callback != null) {
					callback.onSuccess(entity);
				}
			}

			@Override
			public void onFailure(String msg, ProtocolError error, int errorCode) {
				if (callback != null) {
					callback.onFail(msg, error, errorCode);
				}
			}
		});
	}
}
