/*
 * Loads the score-rank settings and hands them to the caller as a map from rank name to its lowest
 * score. The request carries no params. On success, the response's scoreRankOddSettings string is
 * Base64-decoded, read as UTF-8 JSON, and parsed by Gson into a list of RespScoreRankOddSettings.
 * Each entry's rank and lowScore are then copied into the map. A step that yields nothing ends
 * with onSuccess(null) rather than onFailed.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dto.sing.song.newsongs.RespScoreRankOddSettings;
import com.zaltatro.dto.sing.song.newsongs.RespScoreRankSetting;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演唱分数等级配置
 */
public class ScoreRankSettingProtocol extends BaseProtocol {

    public ScoreRankSettingProtocol(Context context) {
        super(context);
    }
    
    public void requestScoreRankSettings(final ScoreRankCallback callback) {
        
        super.request(UrlConfigKeys.songScoreRankOddsSetting, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songScoreRankOddsSetting), new JsonEntityCallback<RespScoreRankSetting>(RespScoreRankSetting.class) {
            @Override
            public void onSuccess(RespScoreRankSetting respScoreRankSetting, boolean b) {
                // Without a callback the response is not decoded at all.
                if (callback == null) {
                    return;
                }
                if (respScoreRankSetting == null) {
                    callback.onSuccess(null);
                } else {
                    String base64Str = respScoreRankSetting.getScoreRankOddSettings();
                    // The setting arrives as Base64 text whose decoded bytes are the JSON list
                    // parsed below.
                    byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                    String jsonString = null;
                    try {
                        jsonString = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    
                    if (jsonString == null) {
                        callback.onSuccess(null);
                    } else {
                        // TypeToken keeps the List element type at run time, which a plain
                        // List.class would lose, so Gson builds RespScoreRankOddSettings objects
                        // rather than generic maps.
                        Type type = new TypeToken<List<RespScoreRankOddSettings>>(){}.getType();
                        Gson gson = new Gson();
                        List<RespScoreRankOddSettings> data = gson.fromJson(jsonString, type);
                        // Gson returns null for empty input text, which lands in this branch.
                        if (data == null) {
                            callback.onSuccess(null);
                        } else {
                            // The HashMap keeps no order; a rank appearing twice keeps the
                            // lowScore of its last entry, and entries with a null rank are
                            // skipped. E.g. entries (S, 90) and (A, 80) give {S=90.0, A=80.0}.
                            Map<String, Float> map = new HashMap<String, Float>();
                            for (RespScoreRankOddSettings dto : data) {
                                String rank = dto.getRank();
                                float lowScore = dto.getLowScore();
                                if (rank != null) {
                                    map.put(rank, lowScore);
                                }
                            }
                            callback.onSuccess(map);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int i, String s, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, s, protocolError);
                }
            }
        });
    }

    public interface ScoreRankCallback extends ProtocolListener<Map<String, Float>> {

    }
}
