/*
 * Fetches a song's chorus ranking narrowed by an scid value. songId, songHash and scid become
 * request parameters, the opus8GetP2pChorusOpusList endpoint is called, and the reply is parsed as
 * SGetChorusRankingList. Unlike ChorusRankListProtocol, it passes the whole response object to the
 * caller rather than only its rank list. Success closes the CHORUS_RANK APM record; failure only
 * forwards the error.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 合唱排行榜协议（带序列ID）
 * 
 */
public class ChorusRankWithScidProtocol extends BaseProtocol {
    
    /**
     * The listener is typed on the full response, so callers read the rank list and any other
     * fields themselves.
     */
    public interface ChorusRankWithScidCallback extends ProtocolListener<SGetChorusRankingList> {
        
    }
    
    public ChorusRankWithScidProtocol(Context context) {
        super(context);
    }

    public void loadChorusRankWithScid(final int songId, final String songHash, final int scid, final ChorusRankWithScidCallback callback) {

        addParam("songId", songId);
        addParam("songHash", songHash);
        addParam("scid", scid);
        ConfigKey urlKey =  UrlConfigKeys.opus8GetP2pChorusOpusList;
        // The key is passed to request together with the default URL looked up for that same key.
        super.request(urlKey, ConfigKeyHelper.getDefaultUrl(urlKey), new JsonEntityCallback<SGetChorusRankingList>(SGetChorusRankingList.class) {

            @Override
            public void onSuccess(SGetChorusRankingList result, boolean updateCurrentTime) {
                // APM reporting runs before the null check, so it happens even when no callback
                // was given.
                ApmReporter2 apmReporter = ApmReporter2.getInstance();
                apmReporter.setState(ApmDataEnum.CHORUS_RANK, true);
                apmReporter.end(ApmDataEnum.CHORUS_RANK, -2L);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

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
