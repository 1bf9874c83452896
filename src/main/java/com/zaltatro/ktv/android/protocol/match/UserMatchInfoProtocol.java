/*
 * Fetches a player's match info from the competition server in three ways that share one config
 * key and one response type. The first is a plain request with the callback handed to the base
 * class. The second also sends a time parameter. The third sets a handler first and then uses the
 * base class's key-only request. Each handler forwards the UserMatchInfo, or the failure, to the
 * Callback when it is not null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class UserMatchInfoProtocol extends BaseProtocol {

	public UserMatchInfoProtocol(Context context) {
		super(context);
	}
	
	public void requestUserMatchInfo(long playerId,final Callback callback) {
		addParam("playerId",playerId);
		super.request(KtvConfigKeys.competitionUrlGetUserMatchInfo,
				ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlGetUserMatchInfo),
				new ResponseHandler<UserMatchInfo>(UserMatchInfo.class) {
					
					@Override
					public void onSuccess(UserMatchInfo t,boolean fromCache) {
						if(callback!=null){
							callback.onSuccess(t);
						}
					}
					
					public void onFail(int arg0, String arg1, ProtocolError arg2) {
						if(callback!=null){
							callback.onFail(arg0,arg1,arg2);
						}
					}
				},callback);
	}
	
	/**
	 * The handler must be set with setResponseHandler before request(key) is called, because that
	 * request receives no handler argument.
	 */
	public void requestUserMatchInfoWithCache(long playerId,final Callback callback) {
		addParam("playerId",playerId);
		setResponseHandler(new ResponseHandler<UserMatchInfo>(UserMatchInfo.class) {
					
					@Override
					public void onSuccess(UserMatchInfo t,boolean fromCache) {
						if(callback!=null){
							callback.onSuccess(t);
						}
					}
					
					public void onFail(int arg0, String arg1, ProtocolError arg2) {
						if(callback!=null){
							callback.onFail(arg0,arg1,arg2);
						}
					}
				});
		// Only the key is given. Unlike the other two methods, this one does not pass a URL from
		// ConfigUrls.getCompetitionUrl.
		request(KtvConfigKeys.competitionUrlGetUserMatchInfo);
	}
	
	public void requestUserMatchInfoAtTime(long playerId,String time,final Callback callback) {
		addParam("playerId",playerId);
		// time is sent as a string exactly as given. This variant passes no callback as a fourth
		// argument.
		addParam("time",time);
		super.request(KtvConfigKeys.competitionUrlGetUserMatchInfo,
				ConfigUrls.getCompetitionUrl(KtvConfigKeys.competitionUrlGetUserMatchInfo),
				new ResponseHandler<UserMatchInfo>(UserMatchInfo.class) {
					
					@Override
					public void onSuccess(UserMatchInfo t,boolean fromCache) {
						if(callback!=null){
							callback.onSuccess(t);
						}
					}
					
					public void onFail(int arg0, String arg1, ProtocolError arg2) {
						if(callback!=null){
							callback.onFail(arg0,arg1,arg2);
						}
					}
				});
	}
	
	public static interface Callback extends ProtocolCallback<UserMatchInfo>{}
	
	/**
	 * The override is not tied to any one method, so it returns true for all three requests of an
	 * instance, not only the WithCache one.
	 */
	@Override
	protected boolean useCache()
	{
		return true;
	}
}
