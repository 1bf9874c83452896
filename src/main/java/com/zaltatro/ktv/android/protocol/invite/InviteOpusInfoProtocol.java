/*
 * Requests SInviteOpusInfo for one opus from the inviteOpusInfoCdn key and relays it to an
 * optional callback. It sends only the opus id, and gets the key's URL from ConfigKeyHelper. Both
 * go to the inherited request with a callback typed to SInviteOpusInfo.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteOpusInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class InviteOpusInfoProtocol extends BaseProtocol{
    public interface InviteOpusInfoCallback extends ProtocolListener<SInviteOpusInfo>{
        
    }
    
    public InviteOpusInfoProtocol(Context context){
        super(context);
    }
    
    /**
     * The inviteOpusId argument is sent under the parameter name opusId. A null callback still
     * sends the request.
     */
    public void inviteOpusInfo(long inviteOpusId,final InviteOpusInfoCallback callback){
        addParam("opusId",inviteOpusId);
        ConfigKey configKey = UrlConfigKeys.inviteOpusInfoCdn;
        super.request(configKey, ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SInviteOpusInfo>(SInviteOpusInfo.class){

                    // Only the result is forwarded; fromCache is dropped.
                    @Override
                    public void onSuccess(SInviteOpusInfo result, boolean fromCache) {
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
