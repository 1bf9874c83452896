/*
 * Fetches the newest opuses for the song of an opus hash. request adds playerId, opusHash and
 * pageType, then calls the inherited request with the address under opusUrlNewOpusListV2. The
 * answer is parsed as SGetNewOpusList and passed to the listener.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 最新作品列表
 */
public class GetNewOpusListProtocol extends BaseProtocol {

    public GetNewOpusListProtocol(Context context) {
        super(context);
    }

    /**
     * The result type is Object, so the SGetNewOpusList reaches listeners untyped and needs a
     * cast.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * The newest opuses of the song of opusHash; the SGetNewOpusList goes to success.
     */
    public void request(int playerId, String opusHash, int pageType, final Callback callback) {
        addParam("playerId", playerId);
        addParam("opusHash", opusHash);
        // pageType is sent as given, with no range check here.
        addParam("pageType", pageType);
        ConfigKey configKey = KtvConfigKeys.opusUrlNewOpusListV2;
        // The result goes to the listener's success and fail, not to onSuccess and onFail; a null
        // callback drops it, and fromCache is ignored.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetNewOpusList>(SGetNewOpusList.class) {

                    @Override
                    public void onSuccess(SGetNewOpusList result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
