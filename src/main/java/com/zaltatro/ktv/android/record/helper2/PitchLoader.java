/*
 * Resolves scoring pitch data for a song by trying three sources in turn: a list passed in by the
 * caller, a per-song cache file, then a network request through the pitch protocol. The result
 * goes to the registered PitchCallback unless the request is silent. Every path, whether it
 * succeeds or fails, ends in reportResult, which closes the KTV_PITCH_LOAD APM event. setListener
 * and setSourceType should be called before requesting, because both are read when a result
 * arrives rather than when the request starts.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol.SongPitchCallback;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;

/**
 * @info 加载评分pitch
 */
public class PitchLoader {
    
    private final static String TAG = PitchLoader.class.getName();
    private SongPitchProtocol pitchRequester;
    private Context context;
    private PitchCallback listener;
    private boolean pendingFlag;
    /**
     * Zero means unset. The first report replaces it with 3, and that value then stays for later
     * reports on this instance.
     */
    private int sourceType = 0;

    public PitchLoader(Context context) {
        this.context = context;
        pitchRequester = new SongPitchProtocol(context);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setListener(PitchCallback listener) {
        this.listener = listener;
    }

    /**
     * The caller's SongPitchCallback is handed to onPitchLoaded so the listener can forward the
     * result. onPitchLoaded can receive a null pitch when the server returns nothing, and
     * onLoadFailed fires only on a network error.
     */
    public interface PitchCallback {
        void onLoadFailed();
        void onPitchLoaded(SongPitchV2 songPitch, SongPitchCallback callback);
    }

    /**
     * Non-silent entry point, so the listener and the caller's callback are both notified.
     */
    public void requestPitch(SongPitchList songPitchList,
                             int songPitchSourceType, boolean pending, final int songId, String hash, String userHash,
                             int qualityLevel, final SongPitchCallback callback) {
        requestPitchInternal(songPitchList, songPitchSourceType, pending,
                songId, hash, userHash, qualityLevel, false, callback);
    }

    /**
     * Returns without any network call when the caller supplies a list, or when the cache parses
     * to a non-empty pitch list. A cached file whose list is empty falls through to the request.
     * With silent true, no listener or callback is notified, but the APM report still happens.
     */
    public void requestPitchInternal(SongPitchList songPitchList,
                                     int songPitchSourceType, boolean pending, final int songId, String hash, String userHash,
                                     int qualityLevel, final boolean silent, final SongPitchCallback callback) {
        if (songPitchList != null) {
            SongPitchV2 songPitchV2 = new SongPitchV2();
            songPitchV2.setSongPitchList(songPitchList);
            // Only the caller-supplied path records a source type on the pitch object. Cached and
            // fetched pitches leave it unset.
            songPitchV2.setPitch_from_type(songPitchSourceType);
            if (listener != null && !silent) {
                listener.onPitchLoaded(songPitchV2, callback);
            }
            reportResult(true);
            return;
        }
        pendingFlag = pending;
        SongPitchV2 pitchV2 = loadCachedPitch(songId);
        if (pitchV2 != null && pitchV2.getSongPitchList() != null &&
                CollectionUtils.isNotEmpty(pitchV2.getSongPitchList().getPitchList())) {
            if (listener != null && !silent) {
                listener.onPitchLoaded(pitchV2, callback);
            }
            reportResult(true);
            return;
        }
        // A silent request builds a fresh protocol object and stores it in the field, so later
        // calls and cache parsing use that instance too.
        if (silent) {
            pitchRequester = new SongPitchProtocol(context);
        }
        pitchRequester.requestSongPitch(songId, hash, userHash, qualityLevel, new SongPitchCallback() {
            @Override
            public void onSuccess(SongPitchList result) {
                SongPitchV2 pitch = null;
                if (result != null) {
                    pitch = new SongPitchV2();
                    pitch.setSongPitchList(result);
                }
                SongPitchList songPitchList = null;
                if (pitch == null) {
                    songPitchList = null;
                } else {
                    songPitchList = pitch.getSongPitchList();
                }
                // The listener hears of every successful response, including a null or empty one.
                // Only the APM report marks that case as a failure.
                if (listener != null && !silent) {
                    listener.onPitchLoaded(pitch, callback);
                }
                if (songPitchList == null || CollectionUtils.isEmpty(songPitchList.getPitchList())) {
                    reportResult(false);
                } else {
                    reportResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError errorObj) {
                if (listener != null && !silent) {
                    listener.onLoadFailed();
                }
                // The caller's callback is invoked directly only on error. On success it is passed
                // along inside onPitchLoaded instead.
                if (callback != null && !silent) {
                    callback.onError(errorCode, errorMsg, errorObj);
                }
                reportResult(false);
            }
        });
    }

    /**
     * Reads the file named PITCH_CACHE_PATH plus the song id plus "_v2", so song 123 maps to
     * "...123_v2". A file modified 8 days ago gives a difference above 604800000 ms and is
     * deleted. Parsing goes through pitchRequester, and a parse exception is logged and gives
     * null, which sends the caller to the network.
     */
    private SongPitchV2 loadCachedPitch(int songId) {
        String cache = KtvConstants.PITCH_CACHE_PATH + songId + "_v2";
        if (!FileUtils.exists(cache)) return null;
        File file = new File(cache);
        long lastModifyTime = file.lastModified();
        long currentTime = System.currentTimeMillis();
        // 缓存超过 7 天则删除
        if (currentTime - lastModifyTime >= 604800000L) {
            FileUtils.deleteFile(cache);
            return null;
        }
        String json = FileUtils.readText(cache, "UTF-8");
        try {
            if (pitchRequester != null) {
                return pitchRequester.parsePitch(json);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Each report attaches the source type as "para", sets the success flag, and ends the event.
     * As a result, each pitch request closes exactly one APM event.
     */
    private void reportResult(boolean result) {
        if (sourceType == 0) {// 未设置来源类型时默认按 3 上报
            sourceType = 3;
        }
        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_PITCH_LOAD, "para", String.valueOf(sourceType));
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_PITCH_LOAD, result);
        ApmReporter2.getInstance().end(ApmDataEnum.KTV_PITCH_LOAD, -2L);
    }
}
