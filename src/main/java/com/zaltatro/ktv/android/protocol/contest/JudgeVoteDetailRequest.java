/*
 * Fetches the vote details for a contest player on one contest day and inserts break dividers into
 * the list before handing it on. loadJudgeVoteDetails sends playerId and, when given, judgeDate.
 * It then forwards the JudgeVoteDetailList, or the failure, to an optional Callback. Responses are
 * read from and saved to the cache, and retries are off.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetailList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 
 * 获取比赛参赛选手参赛日的投票详情请求
 */
public class JudgeVoteDetailRequest extends BaseProtocol {

	public JudgeVoteDetailRequest(Context context) {
		super(context);
	}

	public interface Callback extends ProtocolListener<JudgeVoteDetailList> {

	}

	public void loadJudgeVoteDetails(int playerId, String judgeDate, final Callback callback) {
		addParam("playerId", Integer.valueOf(playerId));
		// A null judgeDate leaves the parameter out, so the request then carries only playerId.
		if (judgeDate != null) {
			addParam("judgeDate", judgeDate);
		}
		final ConfigKey key = UrlConfigKeys.competitionGetDayJudgeDetail;
		super.request(key, ConfigKeyHelper.getKeyValue(key), new JsonEntityCallback<JudgeVoteDetailList>(JudgeVoteDetailList.class) {

			@Override
			public void onSuccess(JudgeVoteDetailList result,
					boolean isCache) {
				// The divider step runs only for a non-empty list and replaces the result's list
				// with what insertBreakDividers returns. A null result or an empty list is passed
				// on unchanged.
				if (result != null && result.getJudgeVoteDetailList() != null && result.getJudgeVoteDetailList().size() > 0) {
					List<JudgeVoteDetail> list = MatchUtils.insertBreakDividers(result.getJudgeVoteDetailList());
					result.setJudgeVoteDetailList(list);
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
