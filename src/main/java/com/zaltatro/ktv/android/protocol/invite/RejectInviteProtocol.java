/*
 * Rejects an invite, with a reason, through the inviteReject key. After telling the callback, it
 * refreshes ServiceManager. rejectInvite adds playerId, inviteId and reason and resolves the key's
 * URL through ConfigKeyHelper. It passes the key and URL to the inherited request with a callback
 * typed to RejectInviteResponse.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.RejectInviteResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**拒绝邀请
 * */
public class RejectInviteProtocol extends BaseProtocol {

    public interface RejectInviteCallback extends ProtocolListener<RejectInviteResponse> {

    }
    
    public RejectInviteProtocol(Context context) {
        super(context);
    }

    public void rejectInvite(int playerId, long inviteId, String reason,
            final RejectInviteCallback callback) {
        addParam("playerId",playerId);
        addParam("inviteId",inviteId);
        addParam("reason",reason);//拒绝原因
        ConfigKey configKey = UrlConfigKeys.inviteReject;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<RejectInviteResponse>(RejectInviteResponse.class){

                    @Override
                    public void onSuccess(RejectInviteResponse result, boolean fromCache) {
                        // The refresh below sits inside the null check, so it runs only when a
                        // callback was supplied; with a null callback, a successful reject
                        // refreshes nothing.
                        if(null != callback){
                            callback.onSuccess(result);
                            
                            // init receives the protocol's inherited context field before refresh
                            // is called. Both run after the caller's onSuccess returns, so that
                            // handler always runs before the refresh.
                            ServiceManager.init(RejectInviteProtocol.this.context);
                            ServiceManager.refresh();
                        }
                        
                    }

                    // On failure no refresh happens; only the error code, message and
                    // ProtocolError are passed on.
                    public void onFail(int errorcode, String msg, ProtocolError error) {
                        if(null != callback){
                            callback.onFail(errorcode,msg,error);
                        }
                    }
            
        });
    }

}
