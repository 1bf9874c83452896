/*
 * Loads a page of the MVP list for a given time, either directly or through the base class's cache
 * path. Both load methods record the requested page in currentPage before sending, and isCacheable
 * reads it, so only the first page counts as cacheable. Each method builds a callback that
 * forwards the parsed RespPlayerMvpList or the error to the listener.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 声昂风采
 * 
 */
public class PlayerMvpListProtocol extends BaseProtocol {
	/**
	 * Page of the most recent load call; isCacheable reads it, so it must be set before request or
	 * requestWithCache runs.
	 */
	private int currentPage;
	
	public PlayerMvpListProtocol(Context context) {
		super(context);
	}

	public void loadPlayerMvpList(String time,int pageSize,int currentPage,final PlayerMvpListListener listener) {
		addParam("time", time);
		addParam("pageSize", pageSize);
		addParam("page", currentPage);
		this.currentPage = currentPage;
		request(UrlConfigKeys.PLAYER_MVP_LIST,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.PLAYER_MVP_LIST),
				new JsonEntityCallback<RespPlayerMvpList>(RespPlayerMvpList.class) {
					
					@Override
					public void onResponse(RespPlayerMvpList entity, boolean isFromCache) {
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
	
	public void loadPlayerMvpListWithCache(String time,int pageSize,int currentPage,final PlayerMvpListListener listener) {
		addParam("time", time);
		addParam("pageSize", pageSize);
		addParam("page", currentPage);
		// Set before requestWithCache so the cache check sees this call's page rather than the
		// previous one.
		this.currentPage = currentPage;
		
		JsonEntityCallback back = new JsonEntityCallback<RespPlayerMvpList>(RespPlayerMvpList.class) {
			
			@Override
			public void onResponse(RespPlayerMvpList entity, boolean isFromCache) {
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
		
		// The callback has to be stored first because requestWithCache takes only the key.
		setCallback(back);
		requestWithCache(UrlConfigKeys.PLAYER_MVP_LIST);
	}
	
	public interface PlayerMvpListListener extends ProtocolListener<RespPlayerMvpList> {
    	
    }

	@Override
	protected boolean isCacheable() {
		// A call for page 1 returns true here, and a call for page 2 or any other page returns
		// false.
		return currentPage == 1;
	}
}
