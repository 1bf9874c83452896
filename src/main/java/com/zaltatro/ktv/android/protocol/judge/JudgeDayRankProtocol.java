/*
 * Loads one page of the judges' daily ranking and passes the parsed JudgeDayRankList to a
 * JudgeDayRankCallback. loadDayRank adds page and pageSize, stores the page for isFirstPage, and
 * requests the match URL resolved from the judge-day-rank config key. Success and failure are
 * forwarded as they arrive, and results may come from cache.
 */
package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeDayRankList;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委排行协议
 *
 */
public class JudgeDayRankProtocol extends BaseProtocol {

	public JudgeDayRankProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Holds the page number of the latest loadDayRank call so that isFirstPage can compare it with
	 * 1.
	 */
	private int page;

	/**
	 * 当前评委日榜排行
	 */
	public void loadDayRank(int page, int pageSize,
			final JudgeDayRankCallback callback) {
		ConfigKey configKey = ConfigFlags.JUDGE_DAY_RANK;
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		// Stored before the request is issued so the base class's first-page check sees this
		// call's page.
		this.page = page;

		super.request(configKey, KtvStringResolver.resolveMatchUrl(configKey),
				new JsonEntityCallback<JudgeDayRankList>(
						JudgeDayRankList.class) {
					@Override
					public void onSuccess(JudgeDayRankList result, boolean fromCache) {
						if (callback != null) {
							callback.success(result);
						}
					}

					@Override
					public void onFail(int errorType, String errorMessage,
							ProtocolError error) {
						if (callback != null) {
							callback.fail(errorType, errorMessage, error);
						}
					}

				}, callback);
	}


	public static interface JudgeDayRankCallback extends
			ProtocolListener<JudgeDayRankList> {
	}

	@Override
	protected boolean isCacheEnabled() {
		return true;
	}

	@Override
	protected boolean isFirstPage() {
		// Page numbering starts at 1, so page 1 is the first page and page 0 is not.
		return page == 1;
	}

}
