/*
 * Fetches a player's daily judging summaries and attaches the vote details, after
 * JudgeUtils.markBreakVotes processes them, to the first summary. It then passes the result to a
 * JudgeDaySummaryCallback. Another player's summary comes through the CDN config key, and the
 * signed-in user's own through the direct key. Caching is always on, isFirstPage always reports
 * true and isEncrypted always false.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummary;
import com.zaltatro.dto.sing.song.newsongs.JudgeDaySummaryList;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

public class JudgeDaySummaryProtocol extends BaseProtocol {

    public JudgeDaySummaryProtocol(Context context) {
        super(context);
    }

    /**
     * 查询用户的每日点评总结，并将点评详情设置到第一条总结中
     */
    public void queryJudgeDaySummary(long playerId, final JudgeDaySummaryCallback callback) {
        addParam("playerId", playerId);
        ConfigKey keys;
        // The player id is compared with the current user id: user 42 viewing player 42 gets the
        // direct key, while viewing player 7 gets the CDN key.
        if (UserManager.getUserId() != playerId) {//别人的点评总结走CDN
            keys = KtvConfigKeys.competitionUrlGetDayJudgeSummaryCdn;
        } else {
            keys = KtvConfigKeys.competitionUrlGetDayJudgeSummary;
        }
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<JudgeDaySummaryList>(JudgeDaySummaryList.class) {
            @Override
            public void onSuccess(JudgeDaySummaryList result, boolean isCache) {
                if (result != null) {
                    List<JudgeVoteDetail> judgeVoteDetailList = result.getJudgeVoteDetailList();
                    List<JudgeDaySummary> judgeDaySummaryList = result.getJudgeDaySummaryList();

                    // Both lists must be non-null and non-empty; otherwise the summaries go out
                    // untouched.
                    if (judgeDaySummaryList != null && judgeDaySummaryList.size() > 0
                            && judgeVoteDetailList != null && judgeVoteDetailList.size() > 0) {
                        List<JudgeVoteDetail> judgedList = JudgeUtils.markBreakVotes(judgeVoteDetailList);
                        // Only the first summary receives the processed vote list; later summaries
                        // keep whatever detail list they already had.
                        judgeDaySummaryList.get(0).setJudgeVoteDetailList(judgedList);
                    }
                }
                // A null result is still forwarded to the callback as a success.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        }, callback);
    }


    public interface JudgeDaySummaryCallback extends ProtocolCallback<JudgeDaySummaryList> {
    }

    /**
     * Reports every request as a first page.
     */
    protected boolean isFirstPage() {
        return true;
    }

    protected boolean isEncrypted() {
        return false;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
}
