/*
 * Loads a song's chorus ranking through a new ChorusRankProtocol on each call, and maps that
 * protocol's onSuccess and onFailure to this class's success and fail.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * 合唱排行
 */
public class ChorusRankRequest extends BaseProtocol {

    public ChorusRankRequest(Context context) {
        super(context);
    }

    public interface ChorusRankCallback {
        /** The ranking; isForRejected is true when it came from the cache. */
        void success(List<ChorusRanking> list, boolean isForRejected);

        void fail(int errorCode, String errorMessage, ProtocolError error);
    }

    /** The chorus ranking of a song, as ChorusRankProtocol answers. */
    public void request(int songId, String songHash, final ChorusRankCallback callback) {
        // The song is named by both songId and songHash, and both are passed on unchanged.
        new ChorusRankProtocol(context).loadChorusRanking(songId, songHash, new ChorusRankProtocol.ChorusRankCallback() {
            @Override
            public void onSuccess(List<ChorusRanking> list, boolean notModified) {
                if (callback != null) {
                    // The second argument is the protocol's notModified flag, handed over as
                    // isForRejected; a null callback drops the result.
                    callback.success(list, notModified);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                // Errors are passed on with the same code, message and ProtocolError.
                if (callback != null) {
                    callback.fail(errorCode, errorMsg, error);
                }
            }
        });
    }
}
