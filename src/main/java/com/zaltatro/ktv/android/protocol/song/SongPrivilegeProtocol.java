/*
 * Gets a song's real-time status and privileges from the song service under
 * songUrlGetSongStatusRealtimeV2, reading the raw reply by hand into a RespSongStatus.
 * requestSongStatusWithoutHash reuses requestSongStatus with an empty hash, so the optional
 * songHash parameter is left out. Parse failures are routed into the same onFail path as request
 * failures. fillSongPrivilege makes no request at all: it copies privilege fields from a SongInfo
 * that BackgroundServiceUtil looks up by id.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲权限查询协议
 */
public class SongPrivilegeProtocol extends BaseProtocol {

    public interface SongPrivilegeCallback extends ProtocolCallback<RespSongStatus> {
        // 继承基础回调接口
    }

    public SongPrivilegeProtocol(Context context) {
        super(context);
    }

    /**
     * 请求歌曲状态（带songHash）
     */
    public void requestSongStatus(String key, int songId, int bitRate, String songHash, SongPrivilegeCallback callback) {
        // hashKey, songId, bitRate and the area code are sent on every call; songHash is sent only
        // when non-empty.
        addParam("hashKey", key);
        addParam("songId", songId);
        addParam("bitRate", bitRate);
        addParam("areaCode", EnvironmentHelper.getAreaCode());
        if (!TextUtils.isEmpty(songHash)) {
            addParam("songHash", songHash);
        }

        ConfigKey configKey = KtvConfigKeys.songUrlGetSongStatusRealtimeV2;
        // A StringResponseHandler hands over the raw body, so each field is copied into
        // RespSongStatus by hand below.
        super.request(configKey, ConfigUrls.getSongServiceUrl(configKey), new StringResponseHandler(String.class) {
            @Override
            public void onSuccess(String data, boolean isFromCache) {
                try {
                    RespSongStatus songStatus = new RespSongStatus();
                    // Only this constructor can throw JSONException here; the opt getters return 0
                    // for a missing int key and a default string for a missing text key, so a body
                    // lacking fields still succeeds.
                    JSONObject jSong = new JSONObject(data);

                    // accoOriginPrivilege is read as an int and accOriginPrivilege as a string;
                    // the keys differ by one letter and feed different setters.
                    songStatus.setAccoOriginPrivilege(jSong.optInt("accoOriginPrivilege"));
                    songStatus.setAccOriginPriDesc(jSong.optString("accOriginPriDesc"));
                    songStatus.setAccOriginPrivilege(jSong.optString("accOriginPrivilege"));
                    songStatus.setComOriginPrivilege(jSong.optInt("comOriginPrivilege"));
                    songStatus.setComposePriDesc(jSong.optString("composePriDesc"));
                    songStatus.setComposePrivilege(jSong.optString("composePrivilege"));
                    songStatus.setIsFreq(jSong.optInt("isFreq"));
                    songStatus.setNeedEvaluate(jSong.optInt("needEvaluate"));
                    songStatus.setStatus(jSong.optInt("status"));
                    songStatus.setStatusDesc(jSong.optString("statusDesc"));
                    songStatus.setPayType(jSong.optInt("payType"));
                    songStatus.setPayDesc(jSong.optString("payDesc"));
                    songStatus.setReportTypeValue(jSong.optInt("reportTypeValue"));

                    if (callback != null) {
                        callback.onSuccess(songStatus);
                    }

                } catch (JSONException e) {
                    // 解析失败时的错误处理
                    if (callback != null) {
                        // A body that is not a JSON object goes through this handler's own onFail
                        // with code -15 and PARSE_ERROR, so callers see it as an ordinary failure.
                        onFail(-15, null, ProtocolError.PARSE_ERROR);
                    }
                }
            }

            public void onFail(int errorCode, String message, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, message, error);
                }
            }

        }, callback);
    }

    /**
     * 请求歌曲状态（无songHash）- 便捷方法
     */
    public void requestSongStatusWithoutHash(String key, int songId, int bitRate, SongPrivilegeCallback callback) {
        // The empty hash makes the isEmpty check skip the songHash parameter.
        requestSongStatus(key, songId, bitRate, "", callback);
    }

    /**
     * 填充歌曲权限信息
     */
    public void fillSongPrivilege(SongInfo songInfo) {
        // A null song is ignored.
        if (songInfo == null) {
            return;
        } else {
            // Reads a stored SongInfo with the same id instead of calling the network; if none is
            // found the argument stays as it was.
            SongInfo st = BackgroundServiceUtil.getSongInfoById(songInfo.getSongId());
            if (st != null) {
                // Seven privilege and report fields overwrite the argument's values; its other
                // fields are not changed.
                songInfo.setAccOriginPrivilege(st.getAccOriginPrivilege());
                songInfo.setComposePrivilege(st.getComposePrivilege());

                songInfo.setAccOriginPriDesc(st.getAccOriginPriDesc());
                songInfo.setComposePriDesc(st.getComposePriDesc());
                songInfo.setComOriginPrivilege(st.getComOriginPrivilege());
                songInfo.setAccoOriginPrivilege(st.getAccoOriginPrivilege());
                songInfo.setReportTypeValue(st.getReportTypeValue());
            }
        }
    }
}
