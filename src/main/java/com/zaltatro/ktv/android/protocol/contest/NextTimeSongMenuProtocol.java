/*
 * Fetches the next-period song suggestions, either through the base class's cache path or as a
 * plain network request. Both paths share one callback, which forwards the parsed
 * NextTimeSongMenuList or the error to the listener. No request parameters are added. isCacheable
 * always returns true, reporting to BaseProtocol that results of this call may be cached.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取下期点歌建议接口
 * 
 */
public class NextTimeSongMenuProtocol extends BaseProtocol {
	
	public NextTimeSongMenuProtocol(Context context) {
		super(context);
	}

	public void loadNextTimeSongMenu(boolean isNeedCache,final NextTimeSongMenuListener listener) {
		JsonEntityCallback back = new JsonEntityCallback<NextTimeSongMenuList>(NextTimeSongMenuList.class) {
			
			@Override
			public void onResponse(NextTimeSongMenuList entity, boolean isFromCache) {
				if(listener!=null){
					listener.onSuccess(entity);
				}
			}
			
			@Override
			public void onError(int errCode, String errMsg, ProtocolError error) {
				if(listener!=null){
					listener.onFail(errCode, errMsg, error);
				}
			}
		};
		if(isNeedCache){
			// requestWithCache takes no callback argument, so the callback must be registered with
			// setCallback first. That path also passes only the key, not an explicit default URL.
			setCallback(back);
			requestWithCache(UrlConfigKeys.NEXT_TIME_SONG_MENU);
		}else{
			request(UrlConfigKeys.NEXT_TIME_SONG_MENU,
					ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.NEXT_TIME_SONG_MENU),
					back);
		}
	}
	
	@Override
	protected boolean isCacheable() {
		return true;
	}
	
	public interface NextTimeSongMenuListener extends ProtocolListener<NextTimeSongMenuList> {
		
	}
}
