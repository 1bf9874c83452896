/*
 * Fetches one page of the top hot songs. The public request sets page and pageSize and calls
 * requestEntity. requestEntity resolves songUrlTopHotSongIndex through ConfigUrls.getUrl, not
 * ConfigKeyHelper, and gives BaseProtocol a JsonEntityCallback for TopHotSongList. Results go to
 * the listener's success and fail methods.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for one page of the top hot songs.
 */
public class TopHotSongProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<TopHotSongList> {
	}

	public TopHotSongProtocol(Context context) {
		super(context);
	}

	/**
	 * It accepts any ProtocolListener<TopHotSongList>, and the nested Callback is one such
	 * listener.
	 */
	public void request(int page, int pageSize, ProtocolListener<TopHotSongList> callback) {
		addParam("page", page);
		addParam("pageSize", pageSize);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<TopHotSongList> callback) {
		ConfigKey configKey = KtvConfigKeys.songUrlTopHotSongIndex;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {
			@Override
			public void onSuccess(TopHotSongList result, boolean fromCache) {
				// A null listener turns both outcomes into no-ops.
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
