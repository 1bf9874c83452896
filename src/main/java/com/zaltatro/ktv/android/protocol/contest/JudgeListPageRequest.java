/*
 * Loads one page of the judge list for a given PK and player. loadJudgeListPage sends pkId,
 * playerId, pageSize and page under the competitionGetJudgeList key. It forwards the parsed
 * JudgeListInfo, or the failure, to an optional Callback. There are no cache overrides, so caching
 * follows the BaseProtocol defaults.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委列表请求
 * 
 *
 */
public class JudgeListPageRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<JudgeListInfo> {
	}

	public JudgeListPageRequest(Context context) {
		super(context);
	}

	public void loadJudgeListPage(int pkId, int playerId, 
			int pageSize, int page, final Callback callback) {
		// All four parameters are added before the request call so they go out with it. Values are
		// sent as given, with no range checks on page or pageSize.
		addParam("pkId", Integer.valueOf(pkId));
		addParam("playerId", Integer.valueOf(playerId));
		addParam("pageSize", Integer.valueOf(pageSize));
		addParam("page", Integer.valueOf(page));
		final ConfigKey key = UrlConfigKeys.competitionGetJudgeList;
		super.request(key, ConfigKeyHelper.getKeyValue(key),
				new JsonEntityCallback<JudgeListInfo>(JudgeListInfo.class) {

					@Override
					public void onSuccess(JudgeListInfo result,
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
