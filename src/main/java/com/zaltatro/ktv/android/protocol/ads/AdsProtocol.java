/*
 * Makes two requests for the accompaniment download page. load fetches the banner under the
 * adGetAccompany config key into AdsAccompanyDownload, while loadSongUpdates hands a song update
 * check to a new SongUpdatesProtocol. Only load runs through this object's own base request; the
 * update check neither adds parameters to this protocol nor changes its state.
 */
package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsAccompanyDownload;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.song2.SongUpdatesProtocol;

/**
 * 伴奏下载页广告
 */
public class AdsProtocol extends BaseProtocol {

    public AdsProtocol(Context context) {
        super(context);
    }

    public interface AdsCallback extends ProtocolListener<AdsAccompanyDownload> {
    }

    /** Whether the accompaniment of the song has a newer version, as SongUpdatesProtocol answers. */
    public void loadSongUpdates(int songId, String songHash, SongUpdatesProtocol.SongUpdatesCallback callback) {
        // A new SongUpdatesProtocol is created on each call from this protocol's context, and the
        // callback is passed to it as is.
        new SongUpdatesProtocol(context).loadSongUpdates(songId, songHash, callback);
    }

    /**
     * The banner shown while an accompaniment downloads.
     */
    public void load(final AdsCallback callback) {
        ConfigKey configKey = UrlConfigKeys.adGetAccompany;
        // This URL comes from ConfigKeyHelper.getUrl rather than getRequestUrl, and its key comes
        // from UrlConfigKeys rather than KtvConfigKeys; load adds no parameters before the
        // request.
        super.request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<AdsAccompanyDownload>(AdsAccompanyDownload.class) {

                    @Override
                    public void onSuccess(AdsAccompanyDownload result, boolean fromCache) {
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
