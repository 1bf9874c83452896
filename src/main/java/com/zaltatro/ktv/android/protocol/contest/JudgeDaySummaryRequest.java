/*
 * Fetches a contest player's daily vote summary and prepares it for display. loadJudgeDaySummary
 * picks one of two endpoints by whether the player is the signed-in user and sends playerId. On
 * success it reshapes the vote detail list before forwarding the JudgeDaySummaryList to an
 * optional Callback. Responses are read from and saved to the cache, and retries are turned off.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 
 * 获取比赛选手的参赛投票日汇总请求
 */
public class JudgeDaySummaryRequest extends BaseProtocol {

	public JudgeDaySummaryRequest(Context context) {
		super(context);
	}

	public interface Callback extends ProtocolListener<JudgeDaySummaryList> {

	}

	public void loadJudgeDaySummary(int playerId, final Callback callback) {
		addParam("playerId", Integer.valueOf(playerId));
		ConfigKey key;
		// Another player's summary uses the competitionGetDayJudgeSummaryCdn key; the signed-in
		// user's own summary uses competitionGetDayJudgeSummary.
		if (AccountManager.getUserId() != playerId) {
			key = UrlConfigKeys.competitionGetDayJudgeSummaryCdn;
		} else {
			key = UrlConfigKeys.competitionGetDayJudgeSummary;
		}
		super.request(key, ConfigKeyHelper.getKeyValue(key), new JsonEntityCallback<JudgeDaySummaryList>(JudgeDaySummaryList.class) {

			@Override
			public void onSuccess(JudgeDaySummaryList result,
					boolean isCache) {

				// The top-level vote detail list is run through MatchUtils.insertBreakDividers and
				// attached to the first day summary only; the other day summaries keep what the
				// response gave them. If either list is null or empty nothing changes, and a null
				// result is still passed on to the callback.
				if (result != null) {
					List<JudgeVoteDetail> choicedList = result.getJudgeVoteDetailList();
					List<JudgeDaySummary> daySummaryList = result.getJudgeDaySummaryList();
					if (daySummaryList != null && daySummaryList.size() > 0) {
						if (choicedList != null && choicedList.size() > 0) {
							List<JudgeVoteDetail> list = MatchUtils.insertBreakDividers(choicedList);
							daySummaryList.get(0).setJudgeVoteDetailList(list);
						}
					}
				}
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

	@Override
	protected boolean shouldSaveCache() {
		return true;
	}

	/**
	 * Returns false, which turns off the base class retry for this request.
	 */
	@Override
	protected boolean isRetryEnabled() {
		return false;
	}

	@Override
	protected boolean shouldUseCache() {
		return true;
	}
}
