/*
 * Fetches the real-time status of an accompaniment and keeps the last successful answer for each
 * hash in a static map shared by every instance. On success, request stores the result under the
 * hash before calling the listener. fillLocalStatus later reads that map by a SongInfo's real hash
 * key and copies the stored privilege fields onto the song. The two only meet when the hash given
 * to request equals the song's getRealHashKey.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌曲状态（实时）：伴奏是否可唱及其权限。
 */
public class SongStatusRequest extends BaseProtocol {

    /** The last status the server gave for each accompaniment hash, used when a request fails. */
    private static final Map<String, RespSongStatus> LAST_STATUS = new HashMap<String, RespSongStatus>();

    public SongStatusRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<RespSongStatus> {
    }

    /**
     * Sends the accompaniment hash, song id, bit rate and the chorus opus hash ("" when there is
     * none). A successful status is remembered for fillLocalStatus.
     */
    public void request(final String hash, int songId, int bitRate, String opusHash, final Callback callback) {
        addParam("hash", hash);
        addParam("songId", songId);
        addParam("bitRate", bitRate);
        addParam("opusHash", opusHash);
        ConfigKey configKey = KtvConfigKeys.songUrlGetSongStatusRealtimeV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RespSongStatus>(RespSongStatus.class) {

                    @Override
                    public void onSuccess(RespSongStatus result, boolean fromCache) {
                        // Both the result and the hash must be non-null, since fillLocalStatus
                        // reads the map by key. A later success for the same hash replaces the
                        // earlier entry, and a failure leaves the map as it was. In this class the
                        // map only grows, by one entry per distinct hash.
                        if (result != null && hash != null) {
                            // The map is a plain HashMap, so every access, here and in
                            // fillLocalStatus, holds its lock.
                            synchronized (LAST_STATUS) {
                                LAST_STATUS.put(hash, result);
                            }
                        }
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

    /**
     * Fills the song's privileges from the last status the server gave for its accompaniment
     * hash; a song without one keeps its own values.
     */
    public void fillLocalStatus(SongInfo songInfo) {
        // For example, after a successful request with hash "h1", a song whose getRealHashKey is
        // "h1" gets the seven values copied. A song with a different key, or a null one, is left
        // unchanged.
        if (songInfo == null || songInfo.getRealHashKey() == null) {
            return;
        }
        RespSongStatus status;
        synchronized (LAST_STATUS) {
            status = LAST_STATUS.get(songInfo.getRealHashKey());
        }
        if (status == null) {
            return;
        }
        songInfo.setAccOriginPrivilege(status.getAccOriginPrivilege());
        songInfo.setComposePrivilege(status.getComposePrivilege());
        songInfo.setAccOriginPriDesc(status.getAccOriginPriDesc());
        songInfo.setComposePriDesc(status.getComposePriDesc());
        songInfo.setComOriginPrivilege(status.getComOriginPrivilege());
        songInfo.setAccoOriginPrivilege(status.getAccoOriginPrivilege());
        songInfo.setReportTypeValue(status.getReportTypeValue());
    }
}
