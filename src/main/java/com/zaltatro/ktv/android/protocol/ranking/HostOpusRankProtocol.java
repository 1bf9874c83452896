/*
 * Loads a song's hot opus ranking, either the month list or the all-time list, chosen by type.
 * loadHostOpusRank stores type in a field before requesting, and the success handler and
 * getApmDataEnum both branch on it. A type of 0 selects the month endpoint and OPUS_MONTH_RANK;
 * any other value selects the all-time endpoint and OPUS_TOTAL_RANK. The reply is parsed as
 * OpusRankInfo, and only its rank list is passed on.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 月/总作品榜协议
 * 
 */
public class HostOpusRankProtocol extends BaseProtocol {
    
    /**
     * Holds the list type of the latest load call; getApmDataEnum reads it, so it always reflects
     * the most recent request.
     */
    private int type;
    
    public interface HostOpusRankCallback extends ProtocolListener<List<HostOpus>> {
        
    }
    
    public HostOpusRankProtocol(Context context) {
        super(context);
    }
    
    /**
     * 加载月榜或总榜作品
     * 
     * @param songId 歌曲ID
     * @param songHash 歌曲hash
     * @param type 榜单类型 0月榜 1总榜
     * @param callback 回调函数
     */
    public void loadHostOpusRank(final int songId, final String songHash, final int type, final HostOpusRankCallback callback) {
        
        addParam("songId", songId);
        addParam("songHash", songHash);
        this.type = type;
        // Only 0 picks the month list; for example type 1, or any other value such as 2, selects
        // the all-time list.
        ConfigKey urlKey = type == 0 ? UrlConfigKeys.opus8GetHotOpusMonthList : UrlConfigKeys.opus8GetHotOpusAllList;
        super.request(urlKey, ConfigKeyHelper.getDefaultUrl(urlKey), new JsonEntityCallback<OpusRankInfo>(OpusRankInfo.class) {

            @Override
            public void onSuccess(OpusRankInfo result, boolean updateCurrentTime) {
                ApmReporter2 apmReporter = ApmReporter2.getInstance();
                // This uses the captured type parameter, so the APM key matches the endpoint
                // chosen for this very call.
                if (type == 0) {
                    apmReporter.setState(ApmDataEnum.OPUS_MONTH_RANK, true);
                    apmReporter.end(ApmDataEnum.OPUS_MONTH_RANK, -2L);
                } else {
                    apmReporter.setState(ApmDataEnum.OPUS_TOTAL_RANK, true);
                    apmReporter.end(ApmDataEnum.OPUS_TOTAL_RANK, -2L);
                }
                // Only the rank list is forwarded, and the rest of OpusRankInfo is not passed on.
                List<HostOpus> list = result.getOpusRank();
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
        // Mirrors the endpoint choice: 0 maps to OPUS_MONTH_RANK, and every other value maps to
        // OPUS_TOTAL_RANK.
        return type == 0 ? ApmDataEnum.OPUS_MONTH_RANK : ApmDataEnum.OPUS_TOTAL_RANK;
    }

}
