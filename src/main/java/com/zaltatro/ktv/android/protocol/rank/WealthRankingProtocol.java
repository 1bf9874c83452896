/*
 * Fetches a paged wealth ranking for a city code and cumulusType. The logged-in or logged-out
 * config key is chosen from UserInfoHelper.isLoggedIn. fetchWealthRanking records page and
 * cumulusType, which shouldUseCache, shouldSaveCache and getApmType read, and it reports APM only
 * for cumulusType 1. fetchEnteredWealthRanking adds an enter parameter and delegates to
 * fetchWealthRanking. fetchWealthRankingDirect sends the same parameters through setCallback and
 * requestByKey without touching those fields or APM. buildParams drops pageSize and enter before
 * the base class builds parameters.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;
import java.util.TreeMap;

public class WealthRankingProtocol extends BaseProtocol {
    private int page;
    /**
     * Last cumulusType passed to fetchWealthRanking. A value of 1 selects WEALTH_RANKING for APM;
     * other values fall back to the base type.
     */
    private int cumulusType;

    public WealthRankingProtocol(Context context) {
        super(context);
    }

    public void fetchEnteredWealthRanking(int enter, int cityCode, int cumulusType, int page, int pageSize, final WealthRankingCallback callback) {
        addParam("enter", enter);
        // The enter parameter is added here but removed again in buildParams.
        fetchWealthRanking(cityCode, cumulusType, page, pageSize, callback);
    }

    public void fetchWealthRanking(int cityCode, int cumulusType, int page, int pageSize, final WealthRankingCallback callback) {
        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        // Recorded so cache decisions follow this call: page 1 makes shouldUseCache and
        // shouldSaveCache return true, and page 2 makes both return false.
        this.page = page;
        this.cumulusType = cumulusType;
        ConfigKey key;
        if (UserInfoHelper.isLoggedIn()) {
            key = ConfigKeys.WEALTH_RANKING_LOGGED_IN;
        } else {
            key = ConfigKeys.WEALTH_RANKING_LOGGED_OUT;
        }
        super.request(key, KtvStringResolver.resolveUrl(key), new JsonEntityCallback<WealthStageRankingData>(WealthStageRankingData.class) {

            @Override
            public void onSuccess(WealthStageRankingData result, boolean fromAlpha) {
                // This reads the captured parameter, which shadows the field, so a later call on
                // this instance cannot change which result is reported.
                if (cumulusType == 1) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.WEALTH_RANKING, true);
                    ApmManager.getInstance().end(ApmDataEnum.WEALTH_RANKING, -2);
                }
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFail(int clientCode, String desc, ProtocolError error) {
                if (callback != null) {
                    callback.fail(clientCode, desc, error);
                }
            }
        }, callback);
    }

    /**
     * 财富排行榜，不记录分页状态
     */
    public void fetchWealthRankingDirect(int cityCode, int cumulusType, int page, int pageSize, final WealthRankingCallback callback) {
        // The page and cumulusType fields stay as the last fetchWealthRanking call left them,
        // which is 0 on a new instance. In that case shouldUseCache and shouldSaveCache return
        // false and getApmType falls back to the base type.
        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey key;
        if (UserInfoHelper.isLoggedIn()) {
            key = ConfigKeys.WEALTH_RANKING_LOGGED_IN;
        } else {
            key = ConfigKeys.WEALTH_RANKING_LOGGED_OUT;
        }
        // This callback makes no ApmManager calls, even for cumulusType 1.
        setCallback(new JsonEntityCallback<WealthStageRankingData>(WealthStageRankingData.class) {

            @Override
            public void onSuccess(WealthStageRankingData result, boolean fromAlpha) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFail(int clientCode, String desc, ProtocolError error) {
                if (callback != null) {
                    callback.fail(clientCode, desc, error);
                }
            }
        });
        requestByKey(key);
    }

    @Override
    protected boolean shouldUseCache() {
        return page == 1;
    }

    @Override
    protected synchronized String buildParams(String method, Map<String, Object> params) {
        Map<String, Object> newParams = new TreeMap<>(params);
        // Works on a TreeMap copy, so super.buildParams never sees pageSize or enter while the
        // original map is left unchanged.
        newParams.remove("pageSize");
        newParams.remove("enter");
        return super.buildParams(method, newParams);
    }

    protected boolean shouldSaveCache() {
        return page == 1;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return cumulusType == 1 ? ApmDataEnum.WEALTH_RANKING : super.getApmType();
    }


    public interface WealthRankingCallback extends ProtocolListener<WealthStageRankingData> {
    }
}
