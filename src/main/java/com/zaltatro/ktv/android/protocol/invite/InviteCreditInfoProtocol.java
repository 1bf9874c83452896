/*
 * Requests InviteCreditInfo for one player from the inviteCredit key and relays it to an optional
 * callback. The single playerId parameter is added and the key's URL is resolved through
 * ConfigKeyHelper. Both go to the inherited request with a callback typed to InviteCreditInfo.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.InviteCreditInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class InviteCreditInfoProtocol extends BaseProtocol{
    
    public InviteCreditInfoProtocol(Context context) {
        super(context);
    }

    public interface InviteCreditInfoCallback extends ProtocolListener<InviteCreditInfo>{
        
    }
    
    /**
     * With a null callback the request is still sent, but nothing is reported back.
     */
    public void inviteCreditInfo(int playerId , final InviteCreditInfoCallback callback){
        addParam("playerId",playerId);
        ConfigKey configKey = UrlConfigKeys.inviteCredit;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<InviteCreditInfo>(InviteCreditInfo.class){

                    // Only the result reaches the callback. fromCache is not passed on, so a
                    // cached answer and a fresh answer look alike.
                    @Override
                    public void onSuccess(InviteCreditInfo result, boolean fromCache) {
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
