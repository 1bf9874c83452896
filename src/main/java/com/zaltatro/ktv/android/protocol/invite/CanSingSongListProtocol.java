/*
 * Fetches one page of SCanSingSong data for a player from the userSongListCdn key and relays it to
 * an optional listener. canSingSongList adds playerId, page and pageSize. It then calls the
 * inherited request with the key and the URL that ConfigKeyHelper resolves for it. The anonymous
 * callback forwards success or failure.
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

/**用户可唱歌曲列表
 * */
public class CanSingSongListProtocol extends BaseProtocol {
    
    public CanSingSongListProtocol(Context context) {
        super(context);
    }

    /**
     * Alias of CanSingSongListCallback. Because it is a subtype, a Callback instance can be passed
     * straight to canSingSongList.
     */
    public interface Callback extends CanSingSongListCallback {
    }

    public interface CanSingSongListCallback extends ProtocolListener<SCanSingSong>{
        
    }
    
    /**
     * page and pageSize are sent as given, with no range check here. A null listener still sends
     * the request and drops the outcome.
     */
    public void canSingSongList(int playerId,int page, int pageSize, final CanSingSongListCallback listener){
        addParam("playerId",playerId);
        addParam("page",page);
        addParam("pageSize",pageSize);
        ConfigKey configKey = UrlConfigKeys.userSongListCdn;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<SCanSingSong>(SCanSingSong.class){

            @Override
            public void onSuccess(SCanSingSong result, boolean fromCache) {
                if(null != listener){
                    listener.onSuccess(result);
                }
                
            }

            public void onFail(int errorcode, String msg, ProtocolError error) {
                if(null != listener){
                    listener.onFail(errorcode,msg,error);
                }
                
            }
        });
    }

}
