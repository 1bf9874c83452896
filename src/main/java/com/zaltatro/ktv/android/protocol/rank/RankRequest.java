/*
 * Requests the song rank description from opus8UrlRankExplain with no parameters, parses it as
 * SongRankDescription and hands it to a RankCallback through success, or relays the failure
 * through fail.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌榜说明
 */
public class RankRequest extends BaseProtocol {

    public RankRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so the caller receives the SongRankDescription as an Object and must cast
     * it.
     */
    public interface RankCallback extends ProtocolListener<Object> {
    }

    /**
     * The song rank description; the SongRankDescription goes to success.
     */
    public void request(final RankCallback callback) {
        ConfigKey configKey = KtvConfigKeys.opus8UrlRankExplain;
        // The same config key serves as the request's key and, through ConfigKeyHelper, as the
        // source of its URL.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<SongRankDescription>(SongRankDescription.class) {

                    @Override
                    public void onSuccess(SongRankDescription result, boolean fromCache) {
                        // With a null callback the request is still sent and its answer is
                        // dropped; fromCache is not passed on.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
