/*
 * Asks the localInviteGetInviteOpusStatus key for the SInviteOpusStatus of one invite for a
 * player, and relays it to an optional callback. The method adds playerId and inviteId and
 * resolves the key's URL through ConfigKeyHelper. It passes the key and URL to the inherited
 * request with a callback typed to SInviteOpusStatus.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class InviteOpusStatusProtocol extends BaseProtocol{
    public InviteOpusStatusProtocol(Context context) {
        super(context);
    }

    public interface InviteOpusStatusCallback extends ProtocolListener<SInviteOpusStatus>{
        
    }
    
    /**
     * Both ids are sent as given. A null callback still sends the request and drops its outcome.
     */
    public void inviteOpusStatus(int playerId ,long inviteId ,  final InviteOpusStatusCallback callback){
        addParam("playerId",playerId);
        addParam("inviteId",inviteId);
        ConfigKey configKey = UrlConfigKeys.localInviteGetInviteOpusStatus;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SInviteOpusStatus>(SInviteOpusStatus.class){

                    // Only the result is forwarded; the fromCache flag stops here.
                    @Override
                    public void onSuccess(SInviteOpusStatus result, boolean fromCache) {
                        if(null != callback){
                            callback.onSuccess(result);
                        }
                        
                    }

                    // Failures pass on the error code, message and ProtocolError unchanged.
                    public void onFail(int errorcode, String msg, ProtocolError error) {
                        if(null != callback){
                            callback.onFail(errorcode,msg,error);
                        }
                    }
            
        });
    }

}
