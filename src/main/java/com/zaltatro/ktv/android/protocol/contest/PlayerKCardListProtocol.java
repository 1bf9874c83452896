/*
 * Loads one page of the K cards a given player holds and hands the parsed KCardList straight to
 * the listener. KCardListProtocol parses the same type, but this class uses the PLAYER_KCARD_LIST
 * key and neither filters out zero-count cards nor sets listSize.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户的星卡列表
 * 
 */
public class PlayerKCardListProtocol extends BaseProtocol {
	
	public PlayerKCardListProtocol(Context context) {
		super(context);
	}

	public void loadPlayerKCardList(int page,int pageSize,int pid,final PlayerKCardListListener listener) {
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("playerId", pid);
		request(UrlConfigKeys.PLAYER_KCARD_LIST,
				ConfigKeyHelper.getDefaultUrl(UrlConfigKeys.PLAYER_KCARD_LIST),
				new JsonEntityCallback<KCardList>(KCardList.class) {
					
					// The entity is forwarded exactly as received, including a null one.
					@Override
					public void onResponse(KCardList entity, boolean isFromCache) {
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

	public interface PlayerKCardListListener extends ProtocolListener<KCardList> {
    	
    }
}
