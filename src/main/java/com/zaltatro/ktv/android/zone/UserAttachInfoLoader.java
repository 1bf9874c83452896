/*
 * Fetches a player's attached user info through the social protocol and passes the result or
 * failure on to the base loader, but only while the host fragment is still alive.
 */
package com.zaltatro.ktv.android.zone;

import com.zaltatro.dto.sing.player.UserAttachInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.loader.BaseDataLoader;
import com.zaltatro.ktv.android.common.loader.LoadMode;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.UserAttachProtocol;

/**
 * 用户附属信息Loader
 */
public class UserAttachInfoLoader extends BaseDataLoader<UserAttachInfo> {

    public UserAttachInfoLoader(KtvBaseFragment fragment){
        super(fragment);
    }

    /**
     * Each call builds a new protocol object from the fragment's activity, so repeated calls start
     * separate requests.
     */
    public void loadUserAttachInfo(int playerId){
        UserAttachProtocol protocol = new UserAttachProtocol(fragment.getActivity());
        protocol.fetchUserAttach(playerId, new UserAttachProtocol.UserAttachCallback() {
            @Override
            public void success(UserAttachInfo t) {
                onSuccess(t);
            }

            // A plain helper inside the callback, not an override; a null entity or a dead host
            // delivers nothing at all, neither data nor error.
            public void onSuccess(UserAttachInfo entity) {
                if(entity != null && isHostAlive()) {
                    deliverData(entity, LoadMode.NORMAL);
                }
            }

            @Override
            public void fail(int code, String message, ProtocolError error) {
                // Errors are also dropped once the host is gone.
                if (isHostAlive()) {
                    deliverError(code, message,error);
                }
            }
        });
    }
}
