/*
 * Loads a song's month or all-time hot opus ranking, narrowed by scid. type is saved in a field
 * and also captured by the success handler. A type of 0 selects the month endpoint and
 * OPUS_MONTH_RANK; any other value selects the all-time endpoint and OPUS_TOTAL_RANK. The whole
 * OpusRankInfo reply goes to the caller, unlike HostOpusRankProtocol, which forwards only its rank
 * list.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 月/总作品榜协议（带序列ID）
 * 
 */
public class OpusRankWithScidProtocol extends BaseProtocol {
    
    /**
     * Holds the type of the latest load call, which getApmDataEnum reads.
     */
    private int type;
    
    public interface OpusRankWithScidCallback extends ProtocolListener<OpusRankInfo> {
        
    }
    
    public OpusRankWithScidProtocol(Context context) {
        super(context);
    }

    public void loadOpusRankWithScid(final int songId, final String songHash, final int type, final int scid, final OpusRankWithScidCallback callback) {
        addParam("songId", songId);
        addParam("songHash", songHash);
        addParam("scid", scid);
        this.type = type;
        // For example, type 0 selects opus8GetHotP2pOpusMonthList, and type 1 or any other
        // non-zero value selects opus8GetHotP2pOpusAllList.
        ConfigKey urlKey = type == 0 ? UrlConfigKeys.opus8GetHotP2pOpusMonthList : UrlConfigKeys.opus8GetHotP2pOpusAllList;
        super.request(urlKey, ConfigKeyHelper.getDefaultUrl(urlKey), new JsonEntityCallback<OpusRankInfo>(OpusRankInfo.class) {

            @Override
            public void onSuccess(OpusRankInfo result, boolean updateCurrentTime) {
                ApmReporter2 apmReporter = ApmReporter2.getInstance();
                // The APM key follows the same 0 / non-0 split as the endpoint choice, so the
                // record closed matches the list requested.
                if (type == 0) {
                    apmReporter.setState(ApmDataEnum.OPUS_MONTH_RANK, true);
                    apmReporter.end(ApmDataEnum.OPUS_MONTH_RANK, -2L);
                } else {
                    apmReporter.setState(ApmDataEnum.OPUS_TOTAL_RANK, true);
                    apmReporter.end(ApmDataEnum.OPUS_TOTAL_RANK, -2L);
                }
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
        // This returns the same mapping as the success branch, keyed on the stored type.
        return type == 0 ? ApmDataEnum.OPUS_MONTH_RANK : ApmDataEnum.OPUS_TOTAL_RANK;
    }

}
