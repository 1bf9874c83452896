/*
 * Loads one page of the winning-streak ranking. loadWinningStreaks sends pageSize and page under
 * the competitionGetWinningStreakList key and forwards the parsed WinningStreakList, or the
 * failure, to an optional Callback. No cache overrides appear, so unlike the day ranking requests
 * the page number does not affect caching here.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.WinningStreakList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 
 * 连晋榜请求
 */
public class WinningStreakRequest extends BaseProtocol {

	public WinningStreakRequest(Context context) {
		super(context);
	}

	public interface Callback extends ProtocolListener<WinningStreakList> {

	}

	public void loadWinningStreaks(int pageSize, int page, final Callback callback) {
		// Parameters are added before the request call so they go out with it; page and pageSize
		// are not range-checked.
		addParam("pageSize", Integer.valueOf(pageSize));
		addParam("page", Integer.valueOf(page));
		final ConfigKey key = UrlConfigKeys.competitionGetWinningStreakList;
		super.request(key, ConfigKeyHelper.getKeyValue(key), new JsonEntityCallback<WinningStreakList>(WinningStreakList.class) {

			@Override
			public void onSuccess(WinningStreakList result,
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

}
