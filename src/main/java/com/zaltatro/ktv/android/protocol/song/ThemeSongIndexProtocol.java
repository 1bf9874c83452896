/*
 * Fetches one page of a theme's song list by tagId, size and page, relays the RespThemeSongIndex
 * or the failure to the callback, and marks the KTV_THEME_SONG_LIST APM event on success.
 * getPrimaryApmEvent points the base class's APM hook at that same event.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取某个主题的歌曲列表
 */
public class ThemeSongIndexProtocol extends BaseProtocol {

    public ThemeSongIndexProtocol(Context context) {
        super(context);
    }

    public void requestThemeSongIndex(int tagId, int size, int page, final ThemeSongIndexCallback callback) {
        addParam("tagId", tagId);
        addParam("size", size);
        addParam("page", page);
        super.request(UrlConfigKeys.accompanyClassifyList, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.accompanyClassifyList), new JsonEntityCallback<RespThemeSongIndex>(RespThemeSongIndex.class) {
            @Override
            public void onSuccess(RespThemeSongIndex index, boolean b) {
                // The APM flag and duration are set before the callback runs, even when the parsed
                // index is null; a failure leaves them untouched.
                ApmReporter2.getInstance().setFlag(ApmDataEnum.KTV_THEME_SONG_LIST, true);
                ApmReporter2.getInstance().setDuration(ApmDataEnum.KTV_THEME_SONG_LIST, -2L);
                if (callback != null) {
                    callback.onSuccess(index);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
    }

    @Override
    protected ApmDataEnum getPrimaryApmEvent() {
        return ApmDataEnum.KTV_THEME_SONG_LIST;
    }

    public interface ThemeSongIndexCallback extends ProtocolListener<RespThemeSongIndex> {

    }
}
