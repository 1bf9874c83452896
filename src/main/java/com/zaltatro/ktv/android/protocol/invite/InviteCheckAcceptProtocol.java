/*
 * Sends the player, invite, opus, reason and status to the inviteCheck key, and relays the
 * SInviteCheckAccept result to an optional callback. checkAcceptInvite adds six parameters, five
 * from its arguments and one fixed. It resolves the key's URL via ConfigKeyHelper and hands the
 * key and URL to the inherited request with a callback typed to SInviteCheckAccept.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteCheckAccept;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 邀唱接受检查
 * */

public class InviteCheckAcceptProtocol extends BaseProtocol{
    
    public InviteCheckAcceptProtocol(Context context) {
        super(context);
    }

    public interface InviteCheckAcceptCallback extends ProtocolListener<SInviteCheckAccept>{
        
    }
    
    /**
     * status is sent as a raw int with no range check here. A null callback still sends the
     * request and discards the outcome.
     */
    public void checkAcceptInvite(int playerId ,long inviteId,long opusId ,String reason ,int status , final InviteCheckAcceptCallback callback){
        addParam("playerId",playerId);
        addParam("inviteId",inviteId);
        addParam("opusId",opusId);
        addParam("reason",reason);
        addParam("status",status);
        // This flag is fixed at 1 for every call, so callers cannot change it through this method.
        addParam("isGaode",1);//用户邀请来源是否是高德
        ConfigKey configKey = UrlConfigKeys.inviteCheck;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SInviteCheckAccept>(SInviteCheckAccept.class){

                    // Only the result is forwarded; the fromCache flag is dropped.
                    @Override
                    public void onSuccess(SInviteCheckAccept result, boolean fromCache) {
                        if(null != callback){
                            callback.onSuccess(result);
                        }
                        
                    }

                    public void onFail(int errorcode, String msg, ProtocolError error) {
                        if(null != callback){
                            callback.onFail(errorcode,msg,error);
                        }
                    }
            
        });
    }

}
