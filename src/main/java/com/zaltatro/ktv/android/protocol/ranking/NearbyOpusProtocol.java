/*
 * Loads the latest works for a city, with or without the device's position. requestByCity and
 * requestByLocation are thin entry points that forward to the two load methods. The located path
 * adds cityCode, paging and in-range coordinates, calls request with the LBS default URL, and
 * reports CITY_LBS_OPUS on success. The location-free path sets a callback and calls execute with
 * the key alone. Both paths store page for isCacheable, and buildRequestParams drops longitude and
 * latitude from a copy of the parameters.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * 附近获取歌曲最新作品
 * 
 */
public class NearbyOpusProtocol extends BaseProtocol {
    
    public interface NearbyOpusCallback extends ProtocolListener<SLBSOpus> {
        
    }
    
    /**
     * Holds the page of the latest request; both load methods set it, and isCacheable compares it
     * with 1.
     */
    private int page;
    
    /**
     * Delegates to loadNearbyOpusWithoutLocation with the same arguments, so no coordinates are
     * sent.
     */
    public void requestByCity(int page, int pageSize, int cityCode, NearbyOpusCallback callback) {
        loadNearbyOpusWithoutLocation(page, pageSize, cityCode, callback);
    }

    /**
     * Delegates to loadNearbyOpus, passing the arguments in the same order that method takes them.
     */
    public void requestByLocation(int page, int pageSize, float longitude, float latitude, int cityCode, NearbyOpusCallback callback) {
        loadNearbyOpus(page, pageSize, longitude, latitude, cityCode, callback);
    }

    public NearbyOpusProtocol(Context context) {
        super(context);
    }
    
    /**
     * 加载附近歌曲最新作品
     * 
     * @param page 页数
     * @param pageSize 页长
     * @param longitude 经度
     * @param latitude 纬度
     * @param cityCode 城市ID
     * @param callback 回调函数
     */
    public void loadNearbyOpus(final int page, final int pageSize, final float longitude, final float latitude, final int cityCode, final NearbyOpusCallback callback) {
                
        addParam("cityCode", cityCode);
        this.page = page;
        addParam("page", page);
        addParam("pageSize", pageSize);
        // An out-of-range longitude is omitted; for example, -181f adds nothing.
        if (longitude >= -180f && longitude <= 180f) {
            addParam("longitude", longitude);
        }
        // A latitude of exactly -90f is excluded by the strict lower bound, while 90f is included.
        if (latitude > -90f && latitude <= 90f) {
            addParam("latitude", latitude);
        }
        // The city list endpoint is requested with the LBS default URL for the same key.
        super.request(UrlConfigKeys.rankLbsGetCityGiftOpusList, ConfigKeyHelper.getLbsDefaultUrl(UrlConfigKeys.rankLbsGetCityGiftOpusList), new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {

            @Override
            public void onSuccess(SLBSOpus result, boolean updateCurrentTime) {
                // Success ends the CITY_LBS_OPUS APM record; the location-free path never reports
                // to APM.
                ApmReporter2 apmReporter = ApmReporter2.getInstance();
                apmReporter.setState(ApmDataEnum.CITY_LBS_OPUS, true);
                apmReporter.end(ApmDataEnum.CITY_LBS_OPUS, -2L);
                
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
     * 加载附近歌曲最新作品
     * 
     * @param page 页数
     * @param pageSize 页长
     * @param cityCode 城市ID
     * @param callback 回调函数
     */
    public void loadNearbyOpusWithoutLocation(final int page, final int pageSize, final int cityCode, final NearbyOpusCallback callback) {
                        
        addParam("cityCode", cityCode);
        addParam("page", page);
        addParam("pageSize", pageSize); 
        this.page = page;
        ConfigKey urlKey = UrlConfigKeys.rankLbsGetCityGiftOpusList;
        // The callback is set before execute is called with only the key, and this path reports
        // nothing to APM on success.
        setCallback(new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {

            @Override
            public void onSuccess(SLBSOpus result, boolean updateCurrentTime) {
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
        
        execute(urlKey);
    }
    
    @Override
    protected boolean isCacheable() {
        // Page 1 results may be cached; later pages may not.
        return page == 1;
    }
    
    // 经纬度不参与请求参数的构建
    @Override
    protected synchronized String buildRequestParams(String url, Map<String, Object> params) {
        // A sorted TreeMap copy is edited, so the caller's map still holds its coordinates.
        Map<String, Object> copyParams = new TreeMap<String, Object>(params);
        copyParams.remove("longitude");
        copyParams.remove("latitude");
        return super.buildRequestParams(url, copyParams);
    }
    
    @Override
    protected ApmDataEnum getApmDataEnum() {
        // The key is constant, whichever load method ran.
        return ApmDataEnum.CITY_LBS_OPUS;
    }

}
