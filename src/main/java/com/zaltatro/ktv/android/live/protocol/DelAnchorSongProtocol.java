/*
 * Collects the song ids from a list of AnchorAdeptSong objects and posts them, with the anchor and
 * room ids, to the liveroomDelDemandSong endpoint. The ResultEntity or failure goes to an
 * AnchorExitProtocol.Callback, which shares that listener type.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.ArrayList;
import java.util.List;

public class DelAnchorSongProtocol extends BaseProtocol {
    public DelAnchorSongProtocol(Context context) {
        super(context);
    }

    /**
     * songs must not be null, because the for-each loop would throw. An empty list sends an empty
     * songIds list.
     */
    public void request(int anchorId, int roomId, List<AnchorAdeptSong> songs, final AnchorExitProtocol.Callback callback) {
        addParam("anchorId", anchorId);
        addParam("roomId", roomId);
        // The ids keep the list's order and any duplicates: songs with ids 7, 7 and 12 send [7, 7,
        // 12].
        List<Integer> songIds = new ArrayList<>();
        for (AnchorAdeptSong song : songs) {
            songIds.add(song.getSongId());
        }
        addParam("songIds", songIds);
        ConfigKey configKey = UrlConfigKeys.liveroomDelDemandSong;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ResultEntity>(ResultEntity.class) {
            @Override
            public void onSuccess(ResultEntity resultEntity, boolean isStale) {
                if (callback != null) {
                    callback.onSuccess(resultEntity);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, error);
                }
            }
        });
    }
}
