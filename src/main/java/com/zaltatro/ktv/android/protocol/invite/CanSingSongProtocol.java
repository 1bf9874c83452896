/*
 * Requests SCanSingSong data for one player from the playerSingSongList key, sending only the
 * player id, and relays the result to an optional callback. The call adds the parameter and
 * resolves the key's URL through ConfigKeyHelper. It hands the key and URL to the inherited
 * request with a callback typed to SCanSingSong.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class CanSingSongProtocol extends BaseProtocol{
    public CanSingSongProtocol(Context context) {
        super(context);
    }

    /**
     * Alias of CanSingSongCallback; canSingSong accepts it because it is a subtype.
     */
    public interface Callback extends CanSingSongCallback {
    }

    public interface CanSingSongCallback extends ProtocolListener<SCanSingSong>{
        
    }
    
    /**
     * No paging parameters are sent. A null callback still sends the request and drops the
     * outcome.
     */
    public void canSingSong(int playerId, final CanSingSongCallback callback){
        addParam("playerId",playerId);
        ConfigKey configKey = UrlConfigKeys.playerSingSongList;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SCanSingSong>(SCanSingSong.class){

                    @Override
                    public void onSuccess(SCanSingSong result, boolean fromCache) {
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
