/*
 * Reads the current player's song info list from the cache or the network, and can write a list
 * back into that cache. querySongInfoList shares one handler between the two paths.
 * saveSongInfoList serializes a list with Gson and stores it through updateCacheData under the
 * same config key. Caching is enabled for this protocol.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SongInfoListProtocol extends BaseProtocol {

    public SongInfoListProtocol(Context cxt) {
        super(cxt);
    }

    public interface SongInfoListCallback extends
            ProtocolCallback<SongInfoList> {
    };

    /**
     * A value of true for isFromCache reads only the cache, and false reads only the network.
     */
    public void querySongInfoList(boolean isFromCache,
            final SongInfoListCallback callback) {
        addParam("playerId", UserManager.getPlayerId());
        ConfigKey configKey = KtvConfigKeys.songInfoList;
        String url = ConfigUrls.getCommonUrl(configKey);
        ResponseHandler<SongInfoList> handle = new ResponseHandler<SongInfoList>(
                SongInfoList.class) {

            @Override
            public void onSuccess(SongInfoList response,
                    boolean isFromCache) {
                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void onFail(int statusCode, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.fail(statusCode, msg, error);
                }
            }
        };
        if (isFromCache) {
            // loadCache is given only the key, so handle reaches the cache path solely through
            // setResponseHandler, which must be called first.
            setResponseHandler(handle);
            loadCache(configKey);
        } else {//只请求网络数据
            // The network path passes both handle and callback.
            request(configKey, url, handle, callback);
        }
    }

    /**
     * Writes list as JSON under KtvConfigKeys.songInfoList. playerId is added before
     * updateCacheData, so the parameters match those of querySongInfoList. Any exception is
     * printed and swallowed, and the caller gets no result or signal either way.
     */
    public void saveSongInfoList(SongInfoList list){
    	ConfigKey configKey = KtvConfigKeys.songInfoList;
    	// A new Gson instance is created on each call. A null list still goes through toJson.
    	Gson gson = new Gson();
    	try{
    		String listJson = gson.toJson(list);
    		addParam("playerId", UserManager.getPlayerId());
    		updateCacheData(configKey, listJson);
    	}catch (Exception e){
    		e.printStackTrace();
		}
    }
    
    /**
     * Only caching is enabled here. Unlike the other list protocols, there is no cache-first
     * override.
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
}
