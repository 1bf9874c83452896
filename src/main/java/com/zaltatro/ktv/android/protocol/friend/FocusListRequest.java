/*
 * Fetches one page of the player's followed-users list, parsed as SFocusList. requestFocusList
 * resolves the URL for the friendMyFocusListV2 key and adds playerId, page and pageSize as
 * parameters. It then calls BaseProtocol.request with a callback that forwards the parsed result
 * or the error to the listener.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 关注列表（分页）
 */
public class FocusListRequest extends BaseProtocol {

    public FocusListRequest(Context context) {
        super(context);
    }

    public void requestFocusList(int playerId, int page, int pageSize,
                                 FocusListListener listener) {
        ConfigKey followKey = UrlConfigKeys.friendMyFocusListV2;
        // Despite its name, env holds the URL resolved from the key, and both are passed to
        // request.
        String env = ConfigKeyHelper.getUrl(followKey);
        addParam("playerId", playerId);
        addParam("page", page);
        // Page and pageSize are passed through unchecked, so the server decides which values are
        // valid.
        addParam("pageSize", pageSize);

        super.request(followKey, env, new JsonEntityCallback<SFocusList>(SFocusList.class) {

            @Override
            public void onSuccess(SFocusList t, boolean responseApmFromServer) {
                if (listener != null) {
                    listener.onSuccess(t);
                }
            }

            @Override
            public void onFail(
                    int errorCode, String errorMessage, ProtocolError error) {
                // With a null listener a failure is ignored, just as a success is.
                if (listener != null) {
                    listener.onFail(errorCode, errorMessage, error);
                }
            }

        });
    }

    public interface FocusListListener extends ProtocolListener<SFocusList> {

    }
}
