/*
 * Fetches a page of SendInviteSongList records for a player, filtered by type and sub type and
 * paged by lastId, from the inviteRecord key, and relays the result to an optional callback. The
 * method adds six parameters and resolves the key's URL through ConfigKeyHelper. It passes the key
 * and URL to the inherited request with a callback typed to SendInviteSongList.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class SendInviteSongListProtocol extends BaseProtocol{
    public SendInviteSongListProtocol(Context context) {
        super(context);
    }
    
    public interface SendInviteSongListCallback extends ProtocolListener<SendInviteSongList>{
        
    }

    /**
     * opusType and pcType travel under the names type and subType. No values are checked here, and
     * a null callback still sends the request.
     */
    public void sendInviteSongList(int playerId,int opusType ,int pcType ,long lastId,int pageSize ,final SendInviteSongListCallback callback){
        addParam("playerId",playerId);//用户id
        addParam("type",opusType);//音乐作品类型
        addParam("subType",pcType);//二级分类
        addParam("lastId",lastId);//最后一条id
        addParam("pageSize",pageSize);//分页大小
        // Fixed at 1 on every call; callers cannot override it through this method.
        addParam("isGaode",1);//用户邀请来源是否是高德
        ConfigKey configKey = UrlConfigKeys.inviteRecord;
        super.request(configKey,ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SendInviteSongList>(SendInviteSongList.class){

                    // Only the result is forwarded; fromCache is dropped.
                    @Override
                    public void onSuccess(SendInviteSongList result, boolean fromCache) {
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
