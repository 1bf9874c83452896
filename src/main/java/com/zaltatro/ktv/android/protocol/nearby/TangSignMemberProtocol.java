/*
 * Fetches one page of the members who signed in at a group. request adds playerId, tangId, page
 * and pageSize on this instance and resolves the URL of
 * KtvConfigKeys.neighborGetTangRegisterMemberList through ConfigKeyHelper. It decodes the body as
 * GetTangSignMemberList and forwards it to onSuccess, or the error to onFail.
 */
package com.zaltatro.ktv.android.protocol.nearby;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.nearby.GetTangSignMemberList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 群签到成员
 */
public class TangSignMemberProtocol extends BaseProtocol {

    public TangSignMemberProtocol(Context context) {
        super(context);
    }

    /**
     * A named listener type with no methods of its own; request takes only this type, not a bare
     * ProtocolListener.
     */
    public interface Callback extends ProtocolListener<GetTangSignMemberList> {
    }

    /**
     * One page of the members who signed in at a group.
     */
    public void request(int playerId, long tangId, int page, int pageSize, final Callback callback) {
        // page and pageSize are sent unchecked, so zero or negative values go out as given.
        addParam("playerId", playerId);
        addParam("tangId", tangId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = KtvConfigKeys.neighborGetTangRegisterMemberList;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<GetTangSignMemberList>(GetTangSignMemberList.class) {

                    @Override
                    public void onSuccess(GetTangSignMemberList result, boolean fromCache) {
                        // A null callback discards the result; fromCache is not forwarded.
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
