/*
 * Requests PlayerInviteInfo for two player ids, originateId and playerId, from the
 * userGetPlayerInviteInfo key, and relays it to an optional callback. Both ids are added as
 * parameters and the key's URL comes from ConfigKeyHelper. Both go to the inherited request with a
 * callback typed to PlayerInviteInfo.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.PlayerInviteInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class PlayerInviteInfoProtocol extends BaseProtocol{
    public interface PlayerInviteInfoCallback extends ProtocolListener<PlayerInviteInfo>{
        
    }
    
    public PlayerInviteInfoProtocol(Context context){
        super(context);
    }
    
    /**
     * The arguments come in the order originateId then playerId, but the parameters are added with
     * playerId first. Both are int, so a call site that swaps the two arguments compiles and sends
     * each id under the other's name. A null callback still sends the request.
     */
    public void playerInviteInfo(int originateId ,int playerId , final PlayerInviteInfoCallback callback){
        addParam("playerId",playerId);
        addParam("originateId",originateId);
        ConfigKey configKey= UrlConfigKeys.userGetPlayerInviteInfo;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<PlayerInviteInfo>(PlayerInviteInfo.class){

                    // Only the result is forwarded; fromCache is dropped.
                    @Override
                    public void onSuccess(PlayerInviteInfo result, boolean fromCache) {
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
