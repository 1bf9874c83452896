/*
 * Fetches a page of SCanSingSong data for a player from the userSongList key and relays it to an
 * optional callback. canSingSongPage adds playerId, page and pageSize, and resolves the key's URL
 * through ConfigKeyHelper. It passes the key and URL to the inherited request with a callback
 * typed to SCanSingSong.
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

/**用户可唱歌曲分页
 * */
public class CanSingSongPageProtocol extends BaseProtocol{
    public CanSingSongPageProtocol(Context context) {
        super(context);
    }

    public interface CanSingSongPageCallback extends ProtocolListener<SCanSingSong>{
        
    }
    
    /**
     * Values are forwarded unchecked, so a zero or negative page reaches the server as it is. With
     * a null callback the response is discarded.
     */
    public void canSingSongPage(int playerId ,int page ,int pageSize ,final CanSingSongPageCallback callback){
        addParam("playerId",playerId);
        addParam("page",page);
        addParam("pageSize",pageSize);
        ConfigKey configKey = UrlConfigKeys.userSongList;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SCanSingSong>(SCanSingSong.class){

                    // Both the result and fromCache arrive here, but only the result is passed on,
                    // so callers cannot tell whether it came from a cache.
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
