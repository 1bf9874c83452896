/*
 * Fetches the chorus ranking for one song. loadChorusRankList adds songId and songHash as request
 * parameters and calls the rankGetChorusOpusList endpoint with that key's default URL. The reply
 * is parsed as SGetChorusRankingList. On success the CHORUS_RANK APM record is closed and only the
 * opus rank list goes to the caller. On failure the error is forwarded unchanged.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 合唱榜单协议
 * 
 */
public class ChorusRankListProtocol extends BaseProtocol {
    
    /**
     * The callback receives the unwrapped list of ChorusRanking, not the whole response object.
     */
    public interface ChorusRankListCallback extends ProtocolListener<List<ChorusRanking>> {
    }
    
    public ChorusRankListProtocol(Context context) {
        super(context);
    }
    
    /**
     * 加载合唱排行榜
     * 
     * @param songId 歌曲ID
     * @param songHash 歌曲hash
     * @param callback 回调函数
     */
    public void loadChorusRankList(final int songId, final String songHash, final ChorusRankListCallback callback) {

        addParam("songId", songId);
        addParam("songHash", songHash);
        // The JSON reply is parsed as SGetChorusRankingList, and this anonymous callback adapts it
        // to the list-typed listener.
        super.request(UrlConfigKeys.rankGetChorusOpusList, ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.rankGetChorusOpusList), new JsonEntityCallback<SGetChorusRankingList>(SGetChorusRankingList.class) {

            @Override
            public void onSuccess(SGetChorusRankingList result, boolean updateCurrentTime) {
                // APM is reported only on success, where the state is set true and the CHORUS_RANK
                // measurement is ended; onFail reports nothing.
                ApmReporter2 apmReporter = ApmReporter2.getInstance();
                apmReporter.setState(ApmDataEnum.CHORUS_RANK, true);
                apmReporter.end(ApmDataEnum.CHORUS_RANK, -2L);
                List<ChorusRanking> list = result.getOpusRank();
                // A null callback is allowed; the result is then dropped after the APM report.
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.CHORUS_RANK;
    }

}
