/*
 * Loads one page of the gifts a player has sent for an opus, parsed as PlayerSendList.
 * requestPlayerSend adds opusId, page, pageSize and playerId. It chooses a CDN or non-CDN endpoint
 * by comparing playerId with the logged-in user, then relays the result or the error to the
 * listener.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class PlayerSendRequest extends BaseProtocol{

	public PlayerSendRequest(Context context) {
		super(context);
	}
	
	public void requestPlayerSend(long opusId,int playerId,int page,int pageSize,final PlayerSendListener listener){
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("playerId", playerId);
		
		//查看自己时不走CDN接口
		ConfigKey configKey;
		// For example, with a logged-in user id of 42, playerId 42 uses giftPlayerSendList and
		// playerId 7 uses giftPlayerSendListCdn.
		if (AccountManager.getUserId() == playerId) {
			configKey = UrlConfigKeys.giftPlayerSendList;
		} else {
			configKey = UrlConfigKeys.giftPlayerSendListCdn;
		}
		
		// The URL is resolved for whichever key was chosen, so both branches share one callback.
		super.request(configKey,ConfigKeyHelper.getUrl(configKey),new JsonEntityCallback<PlayerSendList>(PlayerSendList.class) {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(listener != null){
					listener.onFail(errorCode, errorMessage, error);
				}
			}
			
			@Override
			public void onSuccess(PlayerSendList t,
					boolean responseApmFromServer) {
				// With a null listener the page is fetched but discarded.
				if(listener != null){
					listener.onSuccess(t);
				}				
			}
		});
		
	}
	
	/** The result under the name the gift list page uses. */
	public interface Callback extends PlayerSendListener {
	}

	public interface PlayerSendListener extends ProtocolListener<PlayerSendList>{
	}
	
}
