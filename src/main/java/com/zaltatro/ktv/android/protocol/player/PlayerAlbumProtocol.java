/*
 * Loads a page of a player's album photos and uses a separate endpoint when the player is the
 * signed-in one. requestPlayerAlbum sets the player id, page and page size. It picks
 * MY_PLAYER_ALBUM or PLAYER_ALBUM by comparing the id with AccountManager's player id. On success
 * it records the PLAYER_ALBUM APM result and state before passing on SGetPlayerAlbum. The isSelf
 * and isOwner overrides read the cursor and playerId fields, not the request arguments.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户相册
 */
public class PlayerAlbumProtocol extends BaseProtocol {

    /**
     * cursor starts at -1. isSelf and isOwner return true only while it equals 0.
     */
    private long cursor = -1;
    /**
     * This field is separate from requestPlayerAlbum's playerId parameter, which shadows it inside
     * that method.
     */
    private int playerId;

    public PlayerAlbumProtocol(Context context) {
        super(context);
    }

    @Override
    protected ApmDataEnum getApmData() {
        return ApmDataEnum.PLAYER_ALBUM;
    }

    public interface PlayerAlbumCallback extends ProtocolListener<SGetPlayerAlbum> {
    }

    /** The album result under the name the photo pages use. */
    public interface Callback extends PlayerAlbumCallback {
    }

    public void requestPlayerAlbum( int playerId, int page, int  pageSize, final PlayerAlbumCallback callback) {
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey configKey = null;
        // Example: if the signed-in player id is 1001, requestPlayerAlbum(1001, 1, 20, cb) goes to
        // MY_PLAYER_ALBUM and requestPlayerAlbum(2002, 1, 20, cb) goes to PLAYER_ALBUM.
        if (playerId == AccountManager.getPlayerId()) {
            configKey = UrlConfigKeys.MY_PLAYER_ALBUM;
        } else {
            configKey = UrlConfigKeys.PLAYER_ALBUM;
        }
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SGetPlayerAlbum>(SGetPlayerAlbum.class) {

            @Override
            public void onSuccess(SGetPlayerAlbum result, boolean fromCache) {
                // APM bookkeeping happens before the null check, so it is recorded even without a
                // callback.
                ApmReporter2.getInstance().setResult(ApmDataEnum.PLAYER_ALBUM, true);
                ApmReporter2.getInstance().setState(ApmDataEnum.PLAYER_ALBUM, -2L);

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

    @Override
    protected boolean isSelf() {
        // Both hooks apply the same test: cursor must be 0 and the playerId field must equal the
        // signed-in player id.
        if(cursor == 0 && AccountManager.getPlayerId() == playerId) {
            return true;
        }
        return false;
    }
    @Override
    protected boolean isOwner() {
        if(cursor == 0 && AccountManager.getPlayerId() == playerId) {
            return true;
        }
        return false;
    }
}
