/*
 * Fetches a page of WholeInviteList data by page number, page size and cursor from the
 * wholeInviteSongList key, and relays the result to an optional callback. Unlike the other
 * protocols here, it resolves its URL with ConfigKeyHelper.getAltUrl rather than getUrl. It then
 * passes the key and that URL to the inherited request with a callback typed to WholeInviteList.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**全民邀唱列表
 * */
public class WholeInviteListProtocol extends BaseProtocol{
    public WholeInviteListProtocol(Context context) {
        super(context);
    }

    public interface WholeInviteListCallback extends ProtocolListener<WholeInviteList>{
        
    }

    /** The invite page's name of the callback. */
    public interface Callback extends WholeInviteListCallback {
    }
    
    /**
     * A page number and a cursor are both sent on every call: pageNumber goes as page and lastId
     * as cursorId. Nothing here checks that the two agree, and a null callback still sends the
     * request.
     */
    public void wholeInviteList(int pageNumber ,int pageSize ,long lastId,final WholeInviteListCallback callback){
        addParam("page",pageNumber);
        addParam("pageSize",pageSize);
        addParam("cursorId",lastId);
        ConfigKey configKey = UrlConfigKeys.wholeInviteSongList;
        super.request(configKey,ConfigKeyHelper.getAltUrl(configKey),
                new JsonEntityCallback<WholeInviteList>(WholeInviteList.class){

                    // Only the result is forwarded; the fromCache flag is dropped.
                    @Override
                    public void onSuccess(WholeInviteList result, boolean fromCache) {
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
