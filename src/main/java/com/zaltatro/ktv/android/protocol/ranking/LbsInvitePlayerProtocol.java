/*
 * Fetches a page of nearby players who can be invited to sing. It sends the player id, paging
 * values and coordinates to the inviteGetLbsPlayerList endpoint. The reply is parsed as
 * SGetLBSInvitePlayerList, and its invite list is forwarded to the caller. This class sends no APM
 * report and does not override getApmDataEnum.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.rank.SGetLBSInvitePlayerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * LBS附近伴唱
 * 
 */
public class LbsInvitePlayerProtocol extends BaseProtocol {
    
    /**
     * The callback receives the invite list taken from the response, not the response wrapper.
     */
    public interface LbsInvitePlayerCallback extends ProtocolListener<List<LBSInvitePlayer>> {
        
    }
    
    public LbsInvitePlayerProtocol(Context context) {
        super(context);
    }
    
    public void loadLbsInvitePlayers(final int playerId, final int page,
            final int pageSize, final float longitude, final float latitude, final LbsInvitePlayerCallback callback) {

        addParam("playerId", Integer.valueOf(playerId));
        addParam("page", page);
        addParam("pageSize", pageSize);
        // Coordinates are sent as given, with no range check, unlike the nearby opus protocols.
        addParam("longitude", longitude);
        addParam("latitude", latitude);
        ConfigKey urlKey = UrlConfigKeys.inviteGetLbsPlayerList;
        super.request(urlKey, ConfigKeyHelper.getDefaultUrl(urlKey), new JsonEntityCallback<SGetLBSInvitePlayerList>(SGetLBSInvitePlayerList.class) {

            @Override
            public void onSuccess(SGetLBSInvitePlayerList result, boolean updateCurrentTime) {
                // When the parsed result is null, neither onSuccess nor onFail is called on the
                // listener.
                if (callback != null && result != null) {
                    callback.onSuccess(result.getInviteList());
                }                
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

}
