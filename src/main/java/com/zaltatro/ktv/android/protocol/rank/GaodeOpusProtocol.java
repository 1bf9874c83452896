/*
 * Requests a paged list of SLBSOpus entries through BaseProtocol in two ways. fetchGaodeOpus sends
 * location and open-status parameters to a URL from KtvStringResolver.resolveLbsUrl. fetchTypeOpus
 * sends only player, type and paging parameters, using setCallback and then requestByKey. Both
 * store page and type in fields that shouldUseCache and getApmType read, and both pass results to
 * an optional GaodeOpusCallback. buildParams strips the location and status keys before the base
 * class builds its parameters.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.helper.OpenStatusHelper;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.Map;
import java.util.TreeMap;

public class GaodeOpusProtocol extends BaseProtocol {
    /**
     * Last requested page; shouldUseCache returns true only while it is 1.
     */
    private int page;
    /**
     * Last requested type; only type 1 maps to GAODE_OPUS in getApmType.
     */
    private int type;

    public GaodeOpusProtocol(Context context) {
        super(context);
    }

    public void fetchGaodeOpus(final int type, int page, int pageSize, float longitude, float latitude, final GaodeOpusCallback callback) {
        // The fields are assigned before the request starts, so any later read in shouldUseCache
        // or getApmType sees this call's values.
        this.type = type;
        addParam("type", type);
        this.page = page;
        addParam("playerId", UserInfoHelper.getPlayerId());
        addParam("page", page);
        addParam("pageSize", pageSize);

        // Longitude bounds are inclusive, so 180 is sent but 180.5 is dropped. Latitude excludes
        // -90, so a latitude of exactly -90 is not sent.
        if (longitude >= -180 && longitude <= 180) {
            addParam("longitude", longitude);
        }
        if (latitude > -90 && latitude <= 90) {
            addParam("latitude", latitude);
        }
        addParam("isOpen", OpenStatusHelper.getInstance(context).isOpen() ? 1 : 0);
        addParam("isGaode", 1);
        ConfigKey key = ConfigKeys.GAODE_OPUS;
        super.request(key, KtvStringResolver.resolveLbsUrl(key), new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {

            @Override
            public void onSuccess(SLBSOpus result, boolean fromAlpha) {
                // Only type 1 marks the GAODE_OPUS trace successful and ends it. This matches
                // getApmType, which returns null for other types.
                if (type == 1) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAODE_OPUS, true);
                    ApmManager.getInstance().end(ApmDataEnum.GAODE_OPUS, -2);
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
        });
    }

    /**
     * Updates the page and type fields, so cache and APM decisions use this call's values.
     */
    public void fetchTypeOpus(final int type, int page, int pageSize, final GaodeOpusCallback callback) {
        this.type = type;
        this.page = page;
        addParam("playerId", UserInfoHelper.getPlayerId());
        addParam("type", type);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey key = ConfigKeys.GAODE_OPUS;
        setCallback(new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {

            @Override
            public void onSuccess(SLBSOpus result, boolean fromAlpha) {
                if (type == 1) {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.GAODE_OPUS, true);
                    ApmManager.getInstance().end(ApmDataEnum.GAODE_OPUS, -2);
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
        });
        // Unlike fetchGaodeOpus, this adds no longitude, latitude, isOpen or isGaode parameters,
        // and the URL comes from requestByKey rather than resolveLbsUrl.
        requestByKey(key);
    }

    @Override
    protected boolean shouldUseCache() {
        return page == 1;
    }

    @Override
    protected synchronized String buildParams(String method, Map<String, Object> params) {
        // Copies the map into a TreeMap, so the caller's map keeps its keys and the copy is
        // ordered by key. Longitude, latitude, isOpen and isGaode never reach super.buildParams.
        Map<String, Object> newParams = new TreeMap<>(params);
        newParams.remove("longitude");
        newParams.remove("latitude");
        newParams.remove("isOpen");
        newParams.remove("isGaode");
        return super.buildParams(method, newParams);
    }

    @Override
    protected ApmDataEnum getApmType() {
        return type == 1 ? ApmDataEnum.GAODE_OPUS : null;
    }

    public interface GaodeOpusCallback extends ProtocolListener<SLBSOpus> {
    }
}
