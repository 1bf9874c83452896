/*
 * Loads pages of either the hot song index or the new song index, chosen by the listType given at
 * construction. Each load stores its page number in currentPage, and shouldCache reads it so that
 * only page 0 is cached. loadTopHotSongs sends the request at once and ends the KTV_HOT_SONG APM
 * trace on success. loadTopHotSongsAsync registers its listener with setCallback, then calls load,
 * and records no APM data. Both methods turn a null list into a SERVER_ERROR failure with code -1.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class TopHotSongsProtocol extends BaseProtocol {
    /**
     * Holds the page number of the latest load call, and shouldCache reads it.
     */
    private int currentPage;
    /**
     * This is set in the constructor and picks the endpoint on every load.
     */
    private int listType;

    public TopHotSongsProtocol(Context context, int listType) {
        super(context);
        this.listType = 0;
        this.currentPage = 0;
        this.listType = listType;
    }

    public void loadTopHotSongs(int pageSize, int pageNo, final TopHotSongsCallback callback) {
        addParam("size", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(pageNo));
        // The page is stored before the request starts, so shouldCache sees the page of this call.
        this.currentPage = pageNo;
        ConfigKey configKey;
        // For example, new TopHotSongsProtocol(ctx, 0) loads songTopHotSongIndex, while listType 1
        // or -1 loads songNewSongIndex. That key is different from the songNewSongIndexV2 key used
        // by NewSongListProtocol.
        if (this.listType == 0) {
            configKey = UrlConfigKeys.songTopHotSongIndex;
        } else {
            configKey = UrlConfigKeys.songNewSongIndex;
        }
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {
            @Override
            public void onSuccess(TopHotSongList t, boolean reflashed) {
                // APM success and the trace end come first. A null list therefore still ends the
                // trace as a success, and the new-song endpoint is also reported under
                // KTV_HOT_SONG.
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_SONG, true);
                ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_HOT_SONG, -2);
                if (callback != null) {
                    if (t != null) {
                        callback.onSuccess(t);
                    } else {
                        // This goes through the listener's own onFail, so the caller gets code -1
                        // with SERVER_ERROR.
                        onFail(-1, "获取热门歌曲数据失败", ProtocolError.SERVER_ERROR);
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

    public void loadTopHotSongsAsync(int pageSize, int pageNo, final TopHotSongsCallback callback) {
        addParam("size", Integer.valueOf(pageSize));
        addParam("page", Integer.valueOf(pageNo));
        this.currentPage = pageNo;
        // This makes the same endpoint choice as loadTopHotSongs: listType 0 gives the hot index,
        // and any other value gives the new song index.
        ConfigKey configKey = this.listType == 0 ? UrlConfigKeys.songTopHotSongIndex : UrlConfigKeys.songNewSongIndex;
        setCallback(new JsonEntityCallback<TopHotSongList>(TopHotSongList.class) {
            @Override
            public void onSuccess(TopHotSongList t, boolean reflashed) {
                // A null body is turned into a SERVER failure, as in the synchronous variant.
                if (callback != null) {
                    if (t != null) {
                        callback.onSuccess(t);
                    } else {
                        onFail(-1, "获取热门歌曲数据失败", ProtocolError.SERVER_ERROR);
                    }
                }
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                if (callback != null) {
                    callback.onFail(failCode, errorMessage, errorType);
                }
            }
        });
        // This sends the request for the listener just registered. This path makes no APM calls.
        load(configKey);
    }

    protected boolean shouldCache() {
        // For example, page 0 gives true and page 3 gives false.
        return this.currentPage == 0;
    }

    protected ApmDataEnum getApmType() {
        // The same enum value is returned for both list types, because listType is not consulted
        // here.
        return ApmDataEnum.KTV_HOT_SONG;
    }

    public interface TopHotSongsCallback extends ProtocolListener<TopHotSongList> {
    }
}
