/*
 * Loads one page of a song's chorus opuses. request adds the song id, page size and page number,
 * then calls the address under the hot-chorus-list key and parses the answer as a ChorusSongList.
 * Success goes to the caller's Callback through onSuccess and failure through onFail. With a null
 * callback the request still runs and its outcome is dropped.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ChorusSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 合唱歌曲作品
 */
public class ChorusSongRequest extends BaseProtocol {

    public ChorusSongRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<ChorusSongList> {
    }

    /**
     * One page of the chorus opuses of a song.
     */
    public void request(int songId, int size, int page, final Callback callback) {
        // In the signature, size comes before page, and each is sent under its own name. Swapping
        // them at a call site asks for the wrong page.
        addParam("songId", songId);
        addParam("size", size);
        addParam("page", page);
        ConfigKey configKey = KtvConfigKeys.opus8UrlGetHot4ChorusList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<ChorusSongList>(ChorusSongList.class) {

                    @Override
                    public void onSuccess(ChorusSongList result, boolean fromCache) {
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
