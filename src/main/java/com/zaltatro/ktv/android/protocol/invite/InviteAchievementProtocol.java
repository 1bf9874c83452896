/*
 * Fetches a player's SInviteAchievement list in pages and relays the result to an optional
 * listener. inviteAchievement adds playerId, lastId and pageSize. It picks the config key by
 * comparing playerId with the id that AccountManager.getPlayerId returns. It then resolves that
 * key's URL through ConfigKeyHelper and passes the key and URL to the inherited request.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteAchievement;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class InviteAchievementProtocol extends BaseProtocol{
    public interface InviteAchievementCallback extends ProtocolListener<SInviteAchievement>{
        
    }

    public InviteAchievementProtocol(Context context) {
        super(context);
    }
    
    /**
     * Paging uses lastId and pageSize with no page number. A null listener still sends the
     * request.
     */
    public void inviteAchievement(int playerId,long lastId,int pageSize ,final InviteAchievementCallback listener){
        addParam("playerId",playerId);
        addParam("lastId",lastId);
        addParam("pageSize",pageSize);
        ConfigKey configKey;
        // the current user's own list and other players' lists use different keys
        if(playerId == AccountManager.getPlayerId()){
            configKey = UrlConfigKeys.inviteAchievementList;
        }else{
            configKey = UrlConfigKeys.inviteAchievementListCdn;
        }
        super.request(configKey, ConfigKeyHelper.getUrl(configKey),
                new JsonEntityCallback<SInviteAchievement>(SInviteAchievement.class){

                    @Override
                    public void onSuccess(SInviteAchievement result, boolean fromCache) {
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
