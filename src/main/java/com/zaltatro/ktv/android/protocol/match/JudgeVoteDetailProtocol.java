/*
 * Requests a player's judging vote details, optionally for one date. It runs the detail list
 * through JudgeUtils.markBreakVotes and hands the result to a JudgeVoteDetailCallback. Caching is
 * always on, each request reports as a first page and isEncrypted returns false.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetailList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeVoteDetailProtocol extends BaseProtocol {

    public JudgeVoteDetailProtocol(Context context) {
        super(context);
    }

    public void queryJudgeVoteDetails(long playerId, String date, final JudgeVoteDetailCallback callback) {
        addParam("playerId", playerId);
        // A null date leaves judgeDate out of the request instead of sending a value for it.
        if (date != null) {
            addParam("judgeDate", date);
        }

        ConfigKey keys = KtvConfigKeys.competitionUrlGetDayJudgeDetail;
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<JudgeVoteDetailList>(JudgeVoteDetailList.class) {
            @Override
            public void onSuccess(JudgeVoteDetailList result, boolean isCache) {
                // The list is replaced by the list markBreakVotes returns only when it is
                // non-empty. Null results, null lists and empty lists reach the callback
                // unchanged.
                if (result != null && result.getJudgeVoteDetailList() != null && result.getJudgeVoteDetailList().size() > 0) {
                    result.setJudgeVoteDetailList(JudgeUtils.markBreakVotes(result.getJudgeVoteDetailList()));
                }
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
        });
    }


    public interface JudgeVoteDetailCallback extends ProtocolCallback<JudgeVoteDetailList> {
    }

    /**
     * Reports every request as a first page, whatever was asked for.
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
