/*
 * Fetches song details by id and hash, then converts them to the framework SongInfo type and
 * pauses global opus playback. It then opens the accompaniment preparation page with a bundle
 * carrying the song, the player, the source path and the room id. A request error shows a toast.
 * Nothing happens when the player is null or the response is empty.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.SongInfo;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongInfoProtocol;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

/**
 * @info 获取歌曲信息并打开录歌页的帮助类
 */
public class RecordSongLoader {

    private SongInfoProtocol songRequest;
    private Context context;

    public RecordSongLoader(Context context) {
        this.context = context;
        // One protocol object serves every openRecordPage call made on this loader.
        songRequest = new SongInfoProtocol(context, false);
    }

    public void openRecordPage(int songId, final String hash, String songName, String singerName,
                               final int channelId, String sourcePath, final long roomId, final PlayerBase player) {
        // A null player returns before any request, because the bundle built later must carry it.
        if (player == null) return;
        songRequest.requestSongInfo(songId, hash, singerName, songName, channelId, "",
                new SongInfoProtocol.SongInfoCallback() {
                    @Override
                    public void onSuccess(SongInfo songInfo) {
                        // An empty response ends silently, with neither a toast nor navigation.
                        if (songInfo == null) return;
                        com.zaltatro.ktv.framework.common.entity.SongInfo info = KtvRecordEntrance.transInfo(songInfo);
                        // Casts the stored context to Activity, so the loader must be built with
                        // an Activity context or this throws ClassCastException.
                        KtvOpusGlobalPlayDelegate.getInstance((Activity) context).pause();
                        // The bundle carries the converted framework SongInfo, not the response
                        // object received above.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KtvIntent.KEY_SONG_INFO, info);
                        bundle.putBoolean(KtvIntent.KEY_RECORD_FLAG, true);
                        bundle.putParcelable(KtvIntent.KEY_PLAYER_BASE, player);
                        bundle.putString(KtvIntent.KEY_SOURCE_PATH, sourcePath);
                        bundle.putLong(KtvIntent.KEY_ROOM_ID, roomId);
                        AccompanyNavigator.openPrepareDefault(bundle);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, ProtocolError errorObj, int apmCode) {
                        ToastUtils.showToast(context, "获取歌曲信息失败");
                    }
                });

    }
}
