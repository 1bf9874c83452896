/*
 * Loads a city's wealth ranking. Both load methods pick the endpoint from the user id: a positive
 * id selects cityPlayerWealth, and any other id selects cityPlayerWealthCdn. loadWealthRanking
 * calls request with the secondary default URL and reports WEALTH_RANK on success.
 * loadWealthRankingDeferred sets a callback, then calls execute with the key alone, and reports
 * nothing to APM. isCacheable returns true for every request.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 财富榜
 * 
 */
public class WealthRankingProtocol extends BaseProtocol {
    
    public interface WealthRankingCallback extends ProtocolListener<WealthRankingData> {
        
    }
    
    public WealthRankingProtocol(Context context) {
        super(context);
    }
    
    public void loadWealthRanking(final int cityCode, final WealthRankingCallback callback) {

        addParam("cityCode", cityCode);
        // A user id of 0 or less selects the CDN key; for example, id 0 gives cityPlayerWealthCdn.
        ConfigKey configKey = AccountManager.getUserId() > 0 ? UrlConfigKeys.cityPlayerWealth : UrlConfigKeys.cityPlayerWealthCdn;
        super.request(configKey, ConfigKeyHelper.getSecondaryDefaultUrl(configKey), new JsonEntityCallback<WealthRankingData>(WealthRankingData.class) {

            @Override
            public void onSuccess(WealthRankingData result, boolean updateCurrentTime) {
                // The APM success state and end are set on the shared reporter before the callback
                // runs.
                ApmReporter2.getInstance().setState(ApmDataEnum.WEALTH_RANK, true);
                ApmReporter2.getInstance().end(ApmDataEnum.WEALTH_RANK, -2L);
                if (callback != null) {
                    callback.onSuccess(result);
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

    public void loadWealthRankingDeferred(final int cityCode, final WealthRankingCallback callback) {

        addParam("cityCode", cityCode);
        ConfigKey configKey = AccountManager.getUserId() > 0 ? UrlConfigKeys.cityPlayerWealth : UrlConfigKeys.cityPlayerWealthCdn;
        // The callback is installed before execute is called with only the key, and this path
        // sends no APM report.
        setCallback(new JsonEntityCallback<WealthRankingData>(WealthRankingData.class) {

            @Override
            public void onSuccess(WealthRankingData result, boolean updateCurrentTime) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
        
        execute(configKey);
    }
    
    @Override
    protected boolean isCacheable() {
        // Every response is cacheable, with no page check.
        return true;
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        // WEALTH_RANK is the same key that the direct load method ends on success.
        return ApmDataEnum.WEALTH_RANK;
    }

}
