/*
 * Loads the latest nearby works of one type, either with the device's coordinates or without them.
 * The located path adds in-range coordinates, a location-enabled flag and an isGaode flag, then
 * calls request with the neighbor default URL. The location-free path sets a callback and calls
 * execute with the key only. Both paths store type and page in fields that isCacheable and
 * getApmDataEnum read. buildRequestParams strips the location-related entries from a copy of the
 * parameters before handing it to the base implementation.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * 附近获取最新作品
 * 
 */
public class NearbyOpusByTypeProtocol extends BaseProtocol {
    
    public interface NearbyOpusByTypeCallback extends ProtocolListener<SLBSOpus> {
        
    }
    
    /**
     * Holds the page of the latest request; isCacheable allows caching only when this is 1.
     */
    private int page;
    /**
     * Holds the type of the latest request; only type 1 has an APM key in getApmDataEnum.
     */
    private int type;
    
    public NearbyOpusByTypeProtocol(Context context) {
        super(context);
    }
    
    /**
     * 加载附近作品最新作品
     * 
     * @param type 作品类型
     * @param page 页数
     * @param pageSize 页长
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调函数
     */
    public void loadNearbyOpusByType(final int type, final int page, final int pageSize, final float longitude, final float latitude, final NearbyOpusByTypeCallback callback) {

        this.type = type;
        addParam("type", type);
        this.page = page;
        addParam("page", page);
        addParam("pageSize", pageSize);
        // A longitude outside [-180, 180] is left out rather than sent; for example, 200f adds no
        // longitude parameter.
        if (longitude >= -180f && longitude <= 180f) {
            addParam("longitude", longitude);
        }
        // The lower bound is exclusive, so a latitude of exactly -90f is dropped while 90f is
        // sent.
        if (latitude > -90f && latitude <= 90f) {
            addParam("latitude", latitude);
        }
        
        // isOpen is 1 when LocationHelper reports location enabled and 0 otherwise; it is one of
        // the keys buildRequestParams removes from its copy.
        addParam("isOpen", Integer.valueOf((LocationHelper.getInstance(context).isLocationEnabled() ? 1 : 0)));
        addParam("isGaode", 1);
        
        ConfigKey urlKey =  UrlConfigKeys.neighborGetLbsGiftOpusListV03;
        // This path passes the key together with the neighbor default URL to request, while the
        // location-free path calls execute with the key alone.
        super.request(urlKey, ConfigKeyHelper.getNeighborDefaultUrl(urlKey), new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {

            @Override
            public void onSuccess(SLBSOpus result, boolean updateCurrentTime) {
                // Only type 1 reports NEARBY_OPUS to APM, which matches getApmDataEnum returning a
                // key for no other type.
                if (type == 1) {
                    ApmReporter2 apmReporter = ApmReporter2.getInstance();
                    apmReporter.setState(ApmDataEnum.NEARBY_OPUS, true);
                    apmReporter.end(ApmDataEnum.NEARBY_OPUS, -2L);
                }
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
     * 加载附近作品最新作品
     * 
     * @param type 作品类型
     * @param page 页数
     * @param pageSize 页长
     * @param callback 回调函数
     */
    public void loadNearbyOpusByTypeWithoutLocation(final int type, final int page, final int pageSize, final NearbyOpusByTypeCallback callback) {
        
        // this.type and this.page are updated here too, so isCacheable and getApmDataEnum follow
        // this call.
        this.type = type;
        addParam("type", type);
        this.page = page;
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey urlKey =  UrlConfigKeys.neighborGetLbsGiftOpusListV03;
        // Here the callback is set first and execute then runs with the key alone. No coordinates,
        // isOpen or isGaode are added, and no APM report is made on success.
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
        // Only the first page may be cached; for example, page 2 returns false.
        return page == 1;
    }
    
    // 位置相关参数不参与请求参数的构建
    @Override
    protected synchronized String buildRequestParams(String url, Map<String, Object> params) {
        // The removals are made on a sorted TreeMap copy, so the map passed in keeps all its
        // entries.
        Map<String, Object> copyParams = new TreeMap<String, Object>(params);
        copyParams.remove("longitude");
        copyParams.remove("latitude");
        copyParams.remove("isOpen");
        copyParams.remove("isGaode");
        return super.buildRequestParams(url, copyParams);
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        // Returns null for every type except 1.
        return type == 1 ? ApmDataEnum.NEARBY_OPUS : null;
    }

}
