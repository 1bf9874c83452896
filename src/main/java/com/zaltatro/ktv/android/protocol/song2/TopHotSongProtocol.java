/*
 * Loads one page of the effective hot song list from the song service and forwards the
 * TopHotSongList to a TopHotSongCallback. It matches HotSongListProtocol step for step except for
 * the endpoint key: the page is recorded, page and size are added, and the handler passes both
 * outcomes on without null checks.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**热歌列表请求
 */
public class TopHotSongProtocol extends BaseProtocol {
	public TopHotSongProtocol(Context context) {
		super(context);
	}

	public interface TopHotSongCallback extends ProtocolCallback<TopHotSongList> {
	}

	/**
	 * Zero until the first load. readCacheFirst is true only when the latest load asked for page
	 * 1.
	 */
	private int currentPage;

	public void loadTopHotSongs(int page, int size, final TopHotSongCallback callback) {
		this.currentPage = page;
		addParam("page", page);
		addParam("size", size);

		ConfigKey configKey = KtvConfigKeys.songUrlGetEffectiveHotList;

		request(configKey, ConfigUrls.getSongUrl(configKey), new ResponseHandler<TopHotSongList>(TopHotSongList.class) {
			@Override
			public void onSuccess(TopHotSongList list, boolean cache) {
				callback.onSuccess(list);
			}

			@Override
			public void onFail(int status, String msg, ProtocolError error) {
				callback.onFail(status, msg, error);
			}
		}, callback);
	}

	@Override
	protected boolean shouldCache() {
		return true;
	}

	@Override
	protected boolean readCacheFirst() {
		return currentPage == 1;
	}
}
