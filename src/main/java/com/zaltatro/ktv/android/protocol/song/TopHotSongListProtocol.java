/*
 * Requests a page of hot songs restricted to a list of singer ids, for the account's player id. On
 * success it marks the TOP_HOT_SONG_LIST APM entry successful and ends its trace before forwarding
 * the list. Failures go straight to the callback without touching the trace here. Results are
 * never cached, and isFirstPage reads the page recorded by the load call.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.KtvAccount;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 「热门歌曲」接口
 * 
 * */
public class TopHotSongListProtocol extends BaseProtocol {
	/**
	 * Defaults to 0 until a load records a page.
	 */
	private int page;

	public TopHotSongListProtocol(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param singerIds
	 *            歌手id列表
	 */
	public void loadTopHotSongList(int page, int size, List<Integer> singerIds,
			final TopHotSongListCallback callback) {
		this.page = page;
		addParam("page", page);
		addParam("size", size);
		addParam("playerId", KtvAccount.getPlayerId());
		// The whole singer id list is added as one parameter value.
		addParam("singerIdList", singerIds);

		ConfigKey configKey = ConfigKeys.TOP_HOT_SONG_LIST;
		request(configKey, KtvStringResolver.getHotSongUrl(configKey),
				new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {

					@Override
					public void onSuccess(TopHotSongList list, boolean fromCache) {
						// The entry is marked successful before its trace is ended, and both
						// happen before the caller sees the list.
						ApmManager.getInstance().setSuccess(ApmDataEnum.TOP_HOT_SONG_LIST, true);
						ApmManager.getInstance().endTrace(ApmDataEnum.TOP_HOT_SONG_LIST, -2L);
						callback.success(list);
					}

					public void onFail(int errCode, String msg, ProtocolError error) {
						callback.fail(errCode, msg, error);
					}
				}, callback);
	}

	@Override
	protected boolean isFirstPage() {
		return page == 1;
	}

	protected boolean isCacheable() {
		return false;
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.TOP_HOT_SONG_LIST;
	}

	public static interface TopHotSongListCallback extends
			ProtocolListener<TopHotSongList> {
	}
}
