/*
 * Loads one page of a player's favorite opus list. requestOpusFavorites sends the player id, page
 * size and page to the OPUS_FAVORITE_LIST address. It reads the reply as OpusFavoriteList and
 * passes it, or the failure code, message and error, to OpusFavoritesCallback.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.OpusFavoriteList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 我的收藏列表
 */
public class OpusFavoritesProtocol extends BaseProtocol {

    public OpusFavoritesProtocol(Context context) {
        super(context);
    }

    public interface OpusFavoritesCallback extends ProtocolListener<OpusFavoriteList> {
    }

    /**
     * pageSize comes before page in the arguments, the reverse of FansDevotePageProtocol, where
     * page comes first.
     */
    public void requestOpusFavorites(int playerId, int pageSize, int page, final OpusFavoritesCallback callback) {
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);

        ConfigKey e = UrlConfigKeys.OPUS_FAVORITE_LIST;
        super.request(e, ConfigKeyHelper.getRequestUrl(e), new JsonEntityCallback<OpusFavoriteList>(OpusFavoriteList.class) {

            @Override
            public void onSuccess(OpusFavoriteList pair, boolean fromCache) {
                if(callback != null) {
                    callback.onSuccess(pair);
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
