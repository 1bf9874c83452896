/*
 * Requests SAcceptInviteType data for a player and a target player through the inviteType key, and
 * relays the result to an optional listener. The method adds playerId and targetId as parameters.
 * It resolves the key's URL through ConfigKeyHelper and passes the key and URL to the inherited
 * request, together with a callback typed to SAcceptInviteType.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class AcceptInviteTypeProtocol extends BaseProtocol{
    
    public interface AcceptInviteTypeCallback extends ProtocolListener<SAcceptInviteType>{
        
    }

    public AcceptInviteTypeProtocol(Context context) {
        super(context);
    }
    
    /**
     * Passing null as the callback still sends the request, and success and failure are then
     * ignored.
     */
    public void acceptInviteType(int playerId,int targetId,final AcceptInviteTypeCallback callback){
        addParam("playerId",playerId);
        addParam("targetId",targetId);
        ConfigKey configKey = UrlConfigKeys.inviteType;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SAcceptInviteType>(SAcceptInviteType.class){

                    // Only the result is passed on; the fromCache flag is dropped here.
                    @Override
                    public void onSuccess(SAcceptInviteType result, boolean fromCache) {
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
