/*
 * Loads the singer-entrance list for the current player and a years value. The cache is enabled,
 * cache-first, and expires after one hour. querySingerEntrance passes the caller's fromCache flag
 * to BaseProtocol. getCacheKey leaves years out, so one cache entry serves every years value.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.SingerEntranceList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.Map;
import java.util.TreeMap;

public class SingerEntranceProtocol extends BaseProtocol {
	
	public SingerEntranceProtocol(Context cxt){
		super(cxt);
	}

	public interface SingerEntranceCallback extends ProtocolCallback<SingerEntranceList> {};
	
	public void querySingerEntrance(boolean fromCache, int years,
			final SingerEntranceCallback callback) {
		// The player id comes from UserManager at call time. years is sent with the request, but
		// getCacheKey keeps it out of the cache key.
		addParam("playerId", UserManager.getPlayerId());
		addParam("years", years);
		ConfigKey configKey = KtvConfigKeys.singerEntranceList;
		String url = ConfigUrls.getEntranceUrl(configKey);
		// fromCache is handed straight to the four-argument request form, together with the key,
		// the URL and the handler.
		super.request(configKey, url, fromCache, new ResponseHandler<SingerEntranceList>(SingerEntranceList.class) {

			@Override
			public void onSuccess(SingerEntranceList response, boolean isFromCache) {
				if(callback != null){
					callback.success(response);
				}
			}

			@Override
			public void onFail(int statusCode, String msg, ProtocolError error) {
				if(callback != null){
					callback.fail(statusCode, msg, error);
				}
			}
		});
	}
	
	@Override
    protected long getCacheExpireTime() {
        // 1 * 60 * 60 * 1000 equals 3,600,000 milliseconds, which is one hour.
        return 1 * 60 * 60 * 1000;
    }
    
    @Override
    protected boolean isCacheFirst() {
        return true;
    }
    
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
    
    /**
     * The key is built from a sorted TreeMap copy with years removed. For example, playerId=7 with
     * years=3 and playerId=7 with years=10 produce the same key. Working on a copy leaves the
     * caller's params untouched. params must be non-null, and a null key in it would make TreeMap
     * throw.
     */
    @Override
    protected synchronized String getCacheKey(String url,
            Map<String, Object> params) {
        // 生成cache时排除年数信息，保证每次都是同一个cache
        Map<String, Object> copyMap = new TreeMap<String, Object>(params);
        copyMap.remove("years");
        return super.getCacheKey(url, copyMap);
    }
}
