/*
 * Loads pages of the wealth stage ranking for a city. Each load method adds city, cumulus type,
 * page and page size as parameters and stores page and cumulusType in fields. It picks the
 * logged-in or CDN config key from UserManager.isLoggedIn before issuing the request. The stored
 * fields then drive the overridden hooks: useCache allows caching only for page 1, getApmType
 * reports under KTV_WEALTH_RANK when cumulusType is 1, and buildRequestKey leaves pageSize and
 * enter out of the request key.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * 获取财富阶位排行
 */
public class WealthStageRankProtocol extends BaseProtocol {

    public interface WealthStageRankListener extends ProtocolCallback<WealthStageRankingData> {

    }

    public WealthStageRankProtocol(Context context) {
        super(context);
    }

    /**
     * 获取财富阶位排行
     *
     * @param enterType   入口类型
     * @param cityCode    城市code
     * @param cumulusType 累计类型
     * @param page        页码
     * @param pageSize    页数量
     * @param listener    回调接口
     */
    public void loadRankPageByEnter(int enterType, int cityCode, int cumulusType, int page, int pageSize,
                           final WealthStageRankListener listener){
        // Adds the entry type as an extra parameter and then runs loadRankPage, and since
        // buildRequestKey removes enter, this value does not change the request key.
        addParam("enter", enterType);
        loadRankPage(cityCode, cumulusType, page, pageSize, listener);
    }

    /**
     * 获取财富阶位排行
     *
     * @param cityCode    城市code
     * @param cumulusType 累计类型
     * @param page        页码
     * @param pageSize    页数量
     * @param listener    回调接口
     */
    public void loadRankPage(int cityCode, int cumulusType, int page, int pageSize,
                             final WealthStageRankListener listener) {
        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);

        // Stored before request is issued so useCache, isFirstPage and getApmType see this call's
        // values.
        this.page = page;
        this.cumulusType = cumulusType;

        com.zaltatro.common.config.ConfigKey configKey;
        // Logged-in users use cityUrlPlayerCityWealthList, and everyone else uses the CDN variant.
        if(UserManager.isLoggedIn()){
            configKey = KtvConfigKeys.cityUrlPlayerCityWealthList;
        }else{
            configKey = KtvConfigKeys.cityUrlPlayerCityWealthListCdn;
        }

        super.request(configKey, ConfigUrls.getCityUrl
                (configKey), new ResponseHandler<WealthStageRankingData>
                (WealthStageRankingData
                        .class) {
            @Override
            public void onSuccess(WealthStageRankingData response, boolean notModified) {
                // Only cumulusType 1 marks the KTV_WEALTH_RANK report successful with code -2,
                // matching the type getApmType returns for that value.
                if(cumulusType == 1){
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_WEALTH_RANK, true);
                    ApmReporter2.getInstance().setCode(ApmDataEnum.KTV_WEALTH_RANK, -2L);
                }
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

        }, listener);
    }

    /**
     * 获取财富阶位排行
     *
     * @param cityCode    城市code
     * @param cumulusType 累计类型
     * @param page        页码
     * @param pageSize    页数量
     * @param listener    回调接口
     */
    public void loadRankPageKeyed(int cityCode, int cumulusType, int page, int pageSize,
                             final WealthStageRankListener listener) {
        // Same parameters, fields and key choice as loadRankPage, but the handler is installed
        // with setResponseHandler, the request is issued with the config key alone, and success
        // marks no APM report.
        addParam("cityCode", cityCode);
        addParam("cumulusType", cumulusType);
        addParam("page", page);
        addParam("pageSize", pageSize);

        this.page = page;
        this.cumulusType = cumulusType;

        ConfigKey configKey;
        if(UserManager.isLoggedIn()){
            configKey = KtvConfigKeys.cityUrlPlayerCityWealthList;
        }else{
            configKey = KtvConfigKeys.cityUrlPlayerCityWealthListCdn;
        }

        // The handler is set before request(configKey) is called so it is in place when the
        // request is made.
        setResponseHandler(new ResponseHandler<WealthStageRankingData>
                (WealthStageRankingData
                        .class) {
            @Override
            public void onSuccess(WealthStageRankingData response, boolean notModified) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

        });

        request(configKey);
    }

    @Override
    protected boolean useCache() {
        // Only page 1 is cached, so a page 2 request for the same city returns false here.
        return page == 1;
    }

    @Override
    protected synchronized String buildRequestKey(String url, Map<String, Object> kvMaps) {
        // pageSize 和 enter 不参与
        TreeMap<String, Object> paraMaps = new TreeMap<String, Object>(kvMaps);
        paraMaps.remove("pageSize");
        paraMaps.remove("enter");
        return super.buildRequestKey(url, paraMaps);
    }

    /**
     * Uses the same test as useCache.
     */
    protected boolean isFirstPage() {
        return page == 1;
    }

    @Override
    protected ApmDataEnum getApmType() {
        // Any other cumulus type falls back to the base class's APM type.
        if(cumulusType == 1){
            return ApmDataEnum.KTV_WEALTH_RANK;
        }
        return super.getApmType();
    }

    /**
     * Last requested page, set by the load methods; it stays 0 until one of them runs.
     */
    private int page;
    /**
     * Last requested cumulus type, read by getApmType.
     */
    private int cumulusType;
}
