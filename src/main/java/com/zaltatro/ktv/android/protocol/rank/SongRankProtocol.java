/*
 * Holds two separate requests. loadSongRank fetches the rank description under opus8UrlRankExplain
 * and reports to a SongRankListener, which is a ProtocolCallback. requestRank sends an
 * accompaniment's fileName and hash to songUrlGetSongRankType, a URL built with ConfigUrls.getUrl
 * instead of getOpusUrl, and reports to the plain Callback interface.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.dto.sing.song.songs.RespSongRank;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌榜说明
 */
public class SongRankProtocol extends BaseProtocol {

    /**
     * Adds nothing to ProtocolCallback, so success delivers only the description, without a cache
     * flag.
     */
    public interface SongRankListener extends ProtocolCallback<SongRankDescription> {

    }

    /** Outcome of requestRank. */
    public interface Callback {
        void success(RespSongRank result);

        void fail(int errorCode, String errorMessage, ProtocolError type);
    }

    public SongRankProtocol(Context context) {
        super(context);
    }

    /**
     * The listener goes both into the handler and in as the last argument of request, which
     * requestRank does not do.
     */
    public void loadSongRank(final SongRankListener listener) {
        super.request(KtvConfigKeys.opus8UrlRankExplain, ConfigUrls.getOpusUrl
                (KtvConfigKeys.opus8UrlRankExplain), new ResponseHandler<SongRankDescription>
                (SongRankDescription
                        .class) {
            @Override
            public void onSuccess(SongRankDescription response, boolean notModified) {
                if (listener != null) {
                    // The notModified flag is not forwarded.
                    listener.onSuccess(response);
                }
            }

            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

        }, listener);
    }

    /**
     * Fetches the rank type of an accompaniment by its file name and hash. A null callback is
     * allowed.
     */
    public void requestRank(String fileName, String hash, final Callback callback) {
        // fileName and hash are added before the request so both travel with it.
        addParam("fileName", fileName);
        addParam("hash", hash);
        super.request(KtvConfigKeys.songUrlGetSongRankType, ConfigUrls.getUrl(KtvConfigKeys.songUrlGetSongRankType),
                new ResponseHandler<RespSongRank>(RespSongRank.class) {
                    @Override
                    public void onSuccess(RespSongRank response, boolean fromCache) {
                        if (callback != null) {
                            callback.success(response);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                        // A null callback is skipped here as well as on success.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
