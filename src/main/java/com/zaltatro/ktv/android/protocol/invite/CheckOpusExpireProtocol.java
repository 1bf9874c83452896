/*
 * Queries the inviteExpiryStatus key for one invite opus and one player, and relays the
 * SCheckOpusExpire result to an optional callback. The method adds two parameters and resolves the
 * key's URL via ConfigKeyHelper. It passes the key and URL to the inherited request with a
 * callback typed to SCheckOpusExpire.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CheckOpusExpireProtocol extends BaseProtocol{
    
    public interface CheckOpusExpireCallback extends ProtocolListener<SCheckOpusExpire>{
        
    }
    
    public CheckOpusExpireProtocol(Context context){
        super(context);
    }
    
    /**
     * A null callback still sends the request, and the outcome is then dropped.
     */
    public void checkOpusExpire(long inviteOpusId,int playerId , final CheckOpusExpireCallback callback){
        // The inviteOpusId argument is sent under the parameter name inviteId, so the request
        // carries no separate opus id field.
        addParam("inviteId",inviteOpusId);
        addParam("playerId",playerId);
        ConfigKey configKey= UrlConfigKeys.inviteExpiryStatus;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SCheckOpusExpire>(SCheckOpusExpire.class){

                    // Only the parsed result is forwarded; fromCache is dropped.
                    @Override
                    public void onSuccess(SCheckOpusExpire result, boolean fromCache) {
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
