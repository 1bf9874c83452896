/*
 * Fetches a player's song list from the server as a SongInfoList. request takes the player id from
 * AccountManager rather than from its caller and adds it as "playerId". It then issues the request
 * under the user song-list key, passing the useCache flag inverted. The outcome goes to the
 * Callback through onSuccess or onFail.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongInfoList;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 云端已点歌曲
 */
public class CloudSongListProtocol extends BaseProtocol {

    public CloudSongListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<SongInfoList> {
    }

    /**
     * The signed-in player's song list kept on the server; with useCache true the cached copy is delivered first.
     */
    public void request(boolean useCache, final Callback callback) {
        // The id is read when request runs, so the list is for whichever player AccountManager
        // reports at that moment.
        addParam("playerId", AccountManager.getPlayerId());
        ConfigKey configKey = UrlConfigKeys.userSongList;
        // The third argument is !useCache: useCache true passes false, and useCache false passes
        // true.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), !useCache, new JsonEntityCallback<SongInfoList>(SongInfoList.class) {

                    @Override
                    public void onSuccess(SongInfoList result, boolean fromCache) {
                        // fromCache is dropped, so a cached list and a fresh one reach the
                        // callback alike.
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
