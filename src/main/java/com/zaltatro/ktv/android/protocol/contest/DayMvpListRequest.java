/*
 * Loads one page of the daily MV list used for contest song choice. loadDayMvpList sends pageSize
 * and page, records the page number in a field, and forwards the parsed RespDayMvpList, or the
 * failure, to an optional Callback. Both cache overrides read that field, so only page 1 takes
 * part in caching.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 参赛MV选歌日榜单列表（分页）
 * 
 *
 */
public class DayMvpListRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<RespDayMvpList> {
	}

	/**
	 * Page of the latest request, read by shouldUseCache and shouldSaveCache. It is 0 until
	 * loadDayMvpList runs.
	 */
	private int page;

	public DayMvpListRequest(Context context) {
		super(context);
	}

	public void loadDayMvpList(int pageSize, int page, final Callback callback) {
		addParam("pageSize", Integer.valueOf(pageSize));
		addParam("page", Integer.valueOf(page));
		// Stored before super.request so the cache overrides see this call's page and not an
		// earlier one.
		this.page = page;
		ConfigKey key = UrlConfigKeys.competitionGetDayMvpList;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<RespDayMvpList>(RespDayMvpList.class) {

					@Override
					public void onSuccess(RespDayMvpList result,
							boolean isCache) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}
					
					@Override
					public void onFail(int errorCode, String msg,
							ProtocolError protocolError) {
						if (callback != null) {
							callback.onFail(errorCode, msg, protocolError);
						}
					}
				});
	}

	/**
	 * Example: page 1 answers true and page 2 answers false, so only the first page is served from
	 * or saved to the cache.
	 */
	@Override
	protected boolean shouldUseCache() {
		return page == 1;
	}
	
	@Override
	protected boolean shouldSaveCache() {
		return page == 1;
	}
	
	
}
