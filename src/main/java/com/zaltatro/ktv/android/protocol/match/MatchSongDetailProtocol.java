/*
 * Fetches the detail of one song entry as a MatchSongDetailInfo and forwards it to a Callback,
 * recording APM data on success. requestSongDetail adds three parameters and builds a handler
 * whose success branch writes to ApmReporter2 under ApmDataEnum.cm before calling back. It sends
 * through request with url, handler and callback. getApmDataType reports the same cm type to
 * BaseProtocol.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchSongDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MatchSongDetailProtocol extends BaseProtocol {
    public MatchSongDetailProtocol(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the same enum value that the success branch records and sets under.
     */
    @Override
    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.cm;
    }

    public void requestSongDetail(long opusId, int pkId, int pageSize, final Callback callback) {
        // The opusId argument is sent under the key songId, and the page size goes under lowercase
        // pagesize.
        addParam("songId", opusId);
        addParam("pkId", pkId);
        addParam("pagesize", pageSize);

        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetPkMatchDetailV02;
        String url = ConfigUrls.getUrl(configKey);

        ResponseHandler handler = new ResponseHandler<MatchSongDetailInfo>(MatchSongDetailInfo.class) {

            @Override
            public void onSuccess(MatchSongDetailInfo matchSongDetailInfo, boolean cached) {
                // The record call and the setValue of -2L both run before the null check, so they
                // happen even when no callback was given. The error branch writes nothing to
                // ApmReporter2.
                ApmReporter2.getInstance().record(ApmDataEnum.cm, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.cm,-2L);
                if (callback != null) {
                    callback.onSuccess(matchSongDetailInfo);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };
        super.request(configKey, url, handler, callback);
    }

    public interface Callback extends ProtocolCallback<MatchSongDetailInfo> {
    }
}
