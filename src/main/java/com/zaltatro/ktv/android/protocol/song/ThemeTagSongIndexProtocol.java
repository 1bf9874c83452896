/*
 * Requests one page of songs for a classification tag from the endpoint under
 * accompanyUrlClassifyList and returns it as RespThemeSongIndex. On success it marks and finishes
 * the KTV_THEME_SONG_LIST APM record through ApmReporter2 before calling back. getApmDataType
 * returns the same enum value, which ties this request to that record.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 分类标签歌曲索引协议
 */
public class ThemeTagSongIndexProtocol extends BaseProtocol {

    public interface ThemeTagSongIndexCallback extends ProtocolCallback<RespThemeSongIndex> {
        // 继承基础回调接口，使用统一的RespThemeSongIndex类型
    }

    public ThemeTagSongIndexProtocol(Context context) {
        super(context);
    }

    /**
     * 请求分类标签的歌曲索引
     */
    public void requestThemeTagSongIndex(int tagId, int size, int page, ThemeTagSongIndexCallback callback) {
        addParam("tagId", tagId);
        addParam("size", size);
        // tagId, size and page are sent as given; no page state is kept, so there is no page-based
        // cache rule as in HistoryThemeProtocol.
        addParam("page", page);

        ConfigKey configKey = KtvConfigKeys.accompanyUrlClassifyList;
        super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<RespThemeSongIndex>(RespThemeSongIndex.class) {
            @Override
            public void onSuccess(RespThemeSongIndex data, boolean isFromCache) {
                // APM性能监控 - 成功统计
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_THEME_SONG_LIST, true);
                // The APM record is marked successful and finished before the callback runs, so a
                // callback that throws does not stop it being finished; the failure path does not
                // touch APM here.
                ApmReporter2.getInstance().finish(ApmDataEnum.KTV_THEME_SONG_LIST, -2L);

                if (callback != null) {
                    callback.onSuccess(data);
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
     * APM上报类型
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        // Returns KTV_THEME_SONG_LIST, the same value onSuccess finishes, so both refer to one APM
        // type.
        return ApmDataEnum.KTV_THEME_SONG_LIST;
    }
}
