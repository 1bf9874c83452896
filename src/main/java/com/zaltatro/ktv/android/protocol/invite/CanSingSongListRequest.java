/*
 * Loads one page of the songs a player can sing. canSingSongPage adds playerId, page and pageSize,
 * resolves the userSongList address through ConfigKeyHelper and issues the call through
 * BaseProtocol. Its JSON callback decodes an SCanSingSong for onSuccess and passes any failure,
 * with its code, message and ProtocolError, to onFail.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 我的拿手歌
 */
public class CanSingSongListRequest extends BaseProtocol {

    public CanSingSongListRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SCanSingSong> {
    }

    /**
     * One page of the songs the player can sing.
     */
    public void canSingSongPage(int playerId, int page, int pageSize, final Callback callback) {
        // page and pageSize are passed through unchecked, so the caller owns their range.
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = UrlConfigKeys.userSongList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SCanSingSong>(SCanSingSong.class) {

                    @Override
                    public void onSuccess(SCanSingSong result, boolean fromCache) {
                        // fromCache is not read, and with a null Callback the page is fetched but
                        // never delivered.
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
