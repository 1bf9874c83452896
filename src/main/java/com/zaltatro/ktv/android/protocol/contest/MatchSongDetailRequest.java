/*
 * Requests the PK match detail for a song and delivers the parsed MatchSongDetailInfo to a
 * listener. It also reports the request to the APM data manager under MATCH_SONG_DETAIL. The same
 * enum is returned from getApmDataEnum, so the base-class hook and the success callback name the
 * same APM entry.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchSongDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class MatchSongDetailRequest extends BaseProtocol {
    public MatchSongDetailRequest(Context context) {
        super(context);
    }

    /**
     * Always goes through super.request; there is no cache path in this class.
     */
    public void requestMatchSongDetail(long songId, int pkId, int pageSize, final MatchSongDetailCallback listener) {
        addParam("songId", songId);
        addParam("pkId", pkId);
        // The key is sent as lowercase pagesize, unlike the pageSize key used by the competition
        // result list request.
        addParam("pagesize", pageSize);
        ConfigKey configKey = UrlConfigKeys.competitionGetPkMatchDetailV02;
        String url = ConfigKeyHelper.getUrl(configKey);
        super.request(configKey, url, new JsonEntityCallback<MatchSongDetailInfo>(MatchSongDetailInfo.class) {

            @Override
            public void onSuccess(MatchSongDetailInfo type, boolean isChange) {
                // Marks the entry successful before endRecord runs, so the record is closed with
                // the success flag already set.
                ApmDataManager.getInstance().setSuccess(ApmDataEnum.MATCH_SONG_DETAIL, true);
                ApmDataManager.getInstance().endRecord(ApmDataEnum.MATCH_SONG_DETAIL, -2L);
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            // Only forwards the failure; the APM entry is not updated on this path.
            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

        });
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        // Hook override naming the APM entry for this request; it matches the entry that onSuccess
        // updates.
        return ApmDataEnum.MATCH_SONG_DETAIL;
    }

    public static interface MatchSongDetailCallback extends ProtocolListener<MatchSongDetailInfo> {
    }
}
