/*
 * Loads a short list of works for one song from the opusGetThreeHotOpusList endpoint, using the
 * secondary default URL. Caching is turned on in the constructor. The reply is parsed as
 * SGetNewOpusList and reduced to its HostOpus list before it reaches the caller. This class does
 * no APM reporting.
 */
package com.zaltatro.ktv.android.protocol.ranking;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.SGetNewOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 新歌最新作品
 * 
 */
public class NewOpusListProtocol extends BaseProtocol {
    
    public interface NewOpusListCallback extends ProtocolListener<List<HostOpus>> {
        
    }
    
    public NewOpusListProtocol(Context context) {
        super(context);
        // Caching is switched on once, in the constructor, for this instance; the class does not
        // override isCacheable.
        setCacheEnabled(true);
    }
    
    /**
     * 加载最新作品
     * 
     * @param callback 回调函数
     */
    public void loadNewOpusList(final int songId, final NewOpusListCallback callback) {
        
        addParam("songId", songId);
        ConfigKey urlKey =  UrlConfigKeys.opusGetThreeHotOpusList;
        // This uses the secondary default URL for the key rather than getDefaultUrl.
        super.request(urlKey, ConfigKeyHelper.getSecondaryDefaultUrl(urlKey), new JsonEntityCallback<SGetNewOpusList>(SGetNewOpusList.class) {

            @Override
            public void onSuccess(SGetNewOpusList result, boolean updateCurrentTime) {
                // Only the HostOpus list reaches the callback.
                List<HostOpus> list = result.getHostOpus();
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, error);
                }
            }
        });
    }

}
