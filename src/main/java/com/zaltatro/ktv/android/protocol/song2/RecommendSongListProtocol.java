/*
 * Fetches personalized song recommendations for a device id and parses the raw response here
 * instead of through JsonEntityCallback. It calls the shared requester directly with the config
 * key, its URL and the collected parameters. onSuccess then takes the "data" string from the JSON
 * body and parses it with Gson into RecommendSongList. Each case with nothing usable reports
 * success with the empty instance; a parse exception becomes a LOCAL_ERROR failure and a transport
 * failure becomes NETWORK_ERROR.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RecommendSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import org.json.JSONObject;

public class RecommendSongListProtocol extends BaseProtocol {
    public RecommendSongListProtocol(Context context) {
        super(context);
    }

    public void loadRecommendSongs(String deviceId, final RecommendSongListCallback callback) {
        // The device id is added before getParams() is read below, so it is among the parameters
        // that are sent.
        addParam("deviceId", deviceId);
        final ConfigKey configKey = UrlConfigKeys.rankPersonalizedRecommendation;
        String url = ConfigKeyHelper.getUrl(configKey);
        // The requester field is used with a callback that receives the raw string. For that
        // reason, all parsing is done by hand in onSuccess.
        this.requester.request(configKey, url, getParams(), new HttpRequester.RequestCallback() {
            public void onSuccess(int status, String response) {
                // An empty body counts as success with an empty list, like a missing "data" field.
                if (callback != null && TextUtils.isEmpty(response)) {
                    callback.onSuccess(RecommendSongList.getEmptyInstance());
                } else if (callback != null) {
                    try {
                        // optString returns an empty string when "data" is absent, and the next
                        // check handles that like an empty body.
                        String dataResponse = new JSONObject(response).optString("data");
                        if (TextUtils.isEmpty(dataResponse)) {
                            callback.onSuccess(RecommendSongList.getEmptyInstance());
                        } else if (new JSONObject(dataResponse).optJSONArray("songList") == null) {
                            callback.onSuccess(RecommendSongList.getEmptyInstance());
                        } else {
                            // Gson parses the "data" string, not the whole body, into
                            // RecommendSongList.
                            RecommendSongList instance = new Gson().fromJson(dataResponse, RecommendSongList.class);
                            if (instance == null) {
                                callback.onSuccess(RecommendSongList.getEmptyInstance());
                            } else {
                                callback.onSuccess(instance);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON in the body or in "data", or a Gson failure, ends up
                        // here. The HTTP status is passed as the failure code, with LOCAL_ERROR.
                        callback.onFail(status, e.getMessage(), ProtocolError.LOCAL_ERROR);
                        e.printStackTrace();
                    }
                }
            }

            public void onFail(int failCode, String errorMessage) {
                if (callback != null) {
                    // Transport failures always carry NETWORK_ERROR, and the requester's code and
                    // message pass through unchanged.
                    callback.onFail(failCode, errorMessage, ProtocolError.NETWORK_ERROR);
                }
            }
        });
    }

    public interface RecommendSongListCallback extends ProtocolListener<RecommendSongList> {
    }
}
