/*
 * Loads a player's match information in three ways that share one endpoint key: a direct request,
 * a request through the base class's cache path, and a direct request for a given time. Each
 * builds a callback that forwards the parsed UserMatchInfo or the error to the listener.
 * isCacheable returns true unconditionally, so every call on this instance reports itself as
 * cacheable, the time-filtered one included.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 个人信息
 * 
 */
public class UserMatchInfoProtocol extends BaseProtocol {
	
	public UserMatchInfoProtocol(Context context) {
		super(context);
	}
	
	public void loadUserMatchInfo(int playerId,final UserMatchInfoListener listener) {
		addParam("playerId", playerId);
		request(UrlConfigKeys.USER_MATCH_INFO,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.USER_MATCH_INFO),
				new JsonEntityCallback<UserMatchInfo>(UserMatchInfo.class) {
					
					@Override
					public void onResponse(UserMatchInfo entity, boolean isFromCache) {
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
				});
	}
	
	/**
	 * Cached variant: the callback is registered with setCallback before requestWithCache, which
	 * takes only the key and relies on that stored callback.
	 */
	public void loadUserMatchInfoWithCache(int playerId,final UserMatchInfoListener listener) {
		addParam("playerId", playerId);
		JsonEntityCallback back = new JsonEntityCallback<UserMatchInfo>(UserMatchInfo.class) {
			
			@Override
			public void onResponse(UserMatchInfo entity, boolean isFromCache) {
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
		
		setCallback(back);
		requestWithCache(UrlConfigKeys.USER_MATCH_INFO);
	}
	
	/**
	 * Same endpoint as loadUserMatchInfo with an extra time parameter, passed on as the string
	 * given.
	 */
	public void loadUserMatchInfoByTime(int playerId,String time,final UserMatchInfoListener listener) {
		addParam("playerId", playerId);
		addParam("time", time);
		request(UrlConfigKeys.USER_MATCH_INFO,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.USER_MATCH_INFO),
				new JsonEntityCallback<UserMatchInfo>(UserMatchInfo.class) {
					
					@Override
					public void onResponse(UserMatchInfo entity, boolean isFromCache) {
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
				});
	}
	
	@Override
	protected boolean isCacheable() {
		return true;
	}
	
	public interface UserMatchInfoListener extends ProtocolListener<UserMatchInfo> {
    	
    }
}
