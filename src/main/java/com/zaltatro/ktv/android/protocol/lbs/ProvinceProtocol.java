package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 省市列表（ProvinceListProtocol），回调为 success/fail 形式；可先读缓存。
 */
public class ProvinceProtocol {

    private final Context context;
    private boolean useCache;

    public ProvinceProtocol(Context context) {
        this.context = context;
    }

    /** Receives the SLBSProvince through success, or the failure. */
    public interface ProvinceCallback extends ProtocolListener<Object> {
    }

    /** With true the answer is also kept in the cache, so a later load can be served from it. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** Loads the province list; a null callback only warms the cache. */
    public void request(final ProvinceCallback callback) {
        ProvinceListProtocol protocol = new ProvinceListProtocol(context);
        protocol.setCacheEnabled(useCache);
        protocol.request(new ProtocolListener<SLBSProvince>() {
            @Override
            public void onSuccess(SLBSProvince result) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.fail(errorCode, errorMessage, error);
                }
            }
        });
    }
}
