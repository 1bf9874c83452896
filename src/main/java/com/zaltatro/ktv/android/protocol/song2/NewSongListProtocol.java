/*
 * Loads pages of the new song index for a given page size and page number. Each load method stores
 * the page number in currentPage, and shouldCache reads it so that only page 0 is cached.
 * loadNewSongs sends the request at once, ends the KTV_NEW_SONG APM trace on success, and turns a
 * null list into a SERVER_ERROR failure. loadNewSongsAsync registers its listener with
 * setCallback, then calls load, and records no APM data.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class NewSongListProtocol extends BaseProtocol {
    /**
     * Holds the page number of the latest load call and starts at 0, so it is read by shouldCache.
     */
    private int currentPage = 0;

    public NewSongListProtocol(Context context, int listType) {
        super(context);
    }

    public void loadNewSongs(int pageSize, int pageNo, final NewSongListCallback callback) {
        // The server receives these values as size and page, not under the Java argument names.
        addParam("size", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(pageNo));
        // The page is stored before the request starts, so shouldCache sees the page of this call.
        // For example, pageNo 0 allows caching and pageNo 2 does not.
        this.currentPage = pageNo;
        ConfigKey configKey = UrlConfigKeys.songNewSongIndexV2;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<NewSongList>(NewSongList.class) {
            @Override
            public void onSuccess(NewSongList t, boolean reflashed) {
                // APM success and the trace end come before the null checks. A null list therefore
                // still ends the trace as a success.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_NEW_SONG, true);
                ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_NEW_SONG, -2);
                if (callback != null) {
                    if (t != null) {
                        callback.onSuccess(t);
                    } else {
                        // This goes through the listener's own onFail, so the caller gets code -1
                        // with SERVER_ERROR.
                        onFail(-1, "获取最新歌曲数据失败", ProtocolError.SERVER_ERROR);
                    }
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
    }

    public void loadNewSongsAsync(int pageSize, int pageNo, final NewSongListCallback callback) {
        addParam("size", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(pageNo));
        this.currentPage = pageNo;
        ConfigKey configKey = UrlConfigKeys.songNewSongIndexV2;
        setCallback(new JsonEntityCallback<NewSongList>(NewSongList.class) {
            @Override
            public void onSuccess(NewSongList t, boolean reflashed) {
                // On this path a null list is dropped: the caller receives neither onSuccess nor
                // onFail.
                if (callback != null && t != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
        // This sends the request for the listener just registered, using the same config key as
        // loadNewSongs.
        load(configKey);
    }

    protected boolean shouldCache() {
        // Only page 0 is cached. For example, after loadNewSongs(20, 1, cb) this returns false.
        return this.currentPage == 0;
    }

    protected ApmDataEnum getApmType() {
        return ApmDataEnum.KTV_NEW_SONG;
    }

    public interface NewSongListCallback extends ProtocolListener<NewSongList> {
    }
}
