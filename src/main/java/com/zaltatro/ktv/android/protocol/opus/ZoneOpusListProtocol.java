/*
 * Loads one page of a player's opus list as an SGetOpusList_V2. requestOpusList adds playerId,
 * page and pageSize to the inherited parameters. It picks one of two configured addresses by
 * comparing playerId with the signed-in player's id. It then gives the inherited request a
 * callback that passes the parsed list or the failure to the caller.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 空间作品列表
 */
public class ZoneOpusListProtocol extends BaseProtocol {

    public ZoneOpusListProtocol(Context context) {
        super(context);
    }

    public interface OpusListCallback extends ProtocolListener<SGetOpusList_V2> {
    }

    /**
     * One page of a player's opuses; the signed-in player's own list has its own address.
     */
    public void requestOpusList(int playerId, int page, int pageSize, final OpusListCallback callback) {
        addParam("playerId", playerId);
        // Page and page size are sent without checks; nothing here fixes how pages are numbered.
        addParam("page", page);
        addParam("pageSize", pageSize);
        // For example, with a signed-in id of 42, a playerId of 42 uses opusMyOpusListV2 and a
        // playerId of 43 uses opusOtherPlayerOpusListV2.
        ConfigKey configKey = playerId == AccountManager.getPlayerId() ? UrlConfigKeys.opusMyOpusListV2 : UrlConfigKeys.opusOtherPlayerOpusListV2;
        // The chosen key names the request and is also used to look up its address; a null
        // callback is allowed.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetOpusList_V2>(SGetOpusList_V2.class) {

                    @Override
                    public void onSuccess(SGetOpusList_V2 result, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
