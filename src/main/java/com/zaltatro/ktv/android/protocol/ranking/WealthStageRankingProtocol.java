/*
 * Loads a paged city wealth ranking filtered by cumulusType. Both load methods add the same four
 * parameters, save page, and choose the endpoint from AccountManager.isLogin(): logged in gives
 * cityPlayerWealthList, otherwise the CDN variant. The direct method calls request with the
 * secondary default URL, while the deferred one sets a callback and calls execute with the key.
 * buildRequestParams adds the current playerId to a copy of the parameters. isCacheable allows
 * caching only for page 1, and no APM key is overridden.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * 隐身/富豪榜
 * 
 */
public class WealthStageRankingProtocol extends BaseProtocol {
    
    public interface WealthStageRankingCallback extends ProtocolListener<WealthStageRankingData> {
        
    }
    
    /**
     * Set by both load methods to the page of the current request.
     */
    private int page;
    
    public WealthStageRankingProtocol(Context context) {
        super(context);
    }
    
    public void loadWealthStageRanking(final int cityCode, final int cumulusType, final int page, final int pageSize, final WealthStageRankingCallback callback) {

        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        this.page = page;
        // Login is checked through isLogin here, whereas WealthRankingProtocol compares the user
        // id with 0.
        ConfigKey configKey = AccountManager.isLogin() ? UrlConfigKeys.cityPlayerWealthList : UrlConfigKeys.cityPlayerWealthListCdn;
        super.request(configKey, ConfigKeyHelper.getSecondaryDefaultUrl(configKey), new JsonEntityCallback<WealthStageRankingData>(WealthStageRankingData.class) {

            @Override
            public void onSuccess(WealthStageRankingData result, boolean updateCurrentTime) {
                // The whole response reaches the caller, and no APM reporting is done.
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
    
    /**
     * page is saved here too, so isCacheable reflects this request.
     */
    public void loadWealthStageRankingDeferred(final int cityCode, final int cumulusType, final int page, final int pageSize, final WealthStageRankingCallback callback) {

        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        this.page = page;
        ConfigKey configKey = AccountManager.isLogin() ? UrlConfigKeys.cityPlayerWealthList : UrlConfigKeys.cityPlayerWealthListCdn;
        setCallback(new JsonEntityCallback<WealthStageRankingData>(WealthStageRankingData.class) {

            @Override
            public void onSuccess(WealthStageRankingData result, boolean updateCurrentTime) {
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
        
        // execute is reached only after setCallback, so the response goes to the listener built
        // just above.
        execute(configKey);
    }
    
    @Override
    protected boolean isCacheable() {
        // Only page 1 is cacheable; for example, page 3 returns false.
        return page == 1;
    }
    
    // 构建请求参数时附加当前用户的playerId
    @Override
    protected synchronized String buildRequestParams(String url, Map<String, Object> params) {
        // playerId comes from AccountManager each time parameters are built rather than being
        // stored by the load methods. It is put on a TreeMap copy, so the map passed in is left
        // unchanged.
        Map<String, Object> copyParams = new TreeMap<String, Object>(params);
        copyParams.put("playerId", AccountManager.getPlayerId());
        return super.buildRequestParams(url, copyParams);
    }

}
