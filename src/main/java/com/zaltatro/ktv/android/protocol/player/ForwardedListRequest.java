/*
 * Requests a player's forwarded list page by page and delivers a ForwardedListInfo.
 * requestForwardedList records pageType and playerId in fields before calling the base request,
 * because the cache hooks read those fields. It also chooses the own-player or other-player
 * endpoint by comparing playerId with the logged-in player. On success it marks the APM entry as
 * succeeded and ends it before notifying the caller.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 转播列表
 * 
 */
public class ForwardedListRequest extends BaseProtocol {

	/**
	 * Set on each requestForwardedList call and read by canUseCache and shouldCache.
	 */
	private int pageType;
	private int playerId;
	
	@Override
	protected boolean canUseCache() {
		// Cache is used only when pageType is 1 and the list is the logged-in player's. For
		// example, logged-in id 100 with playerId 100 and pageType 1 gives true; pageType 2 or
		// playerId 200 gives false.
		return pageType==1 && AccountManager.getPlayerId()==playerId;
	}
	
	@Override
	protected boolean shouldCache() {
		// Same rule as canUseCache, so only responses that may be read from the cache are written
		// to it.
		return pageType==1 && AccountManager.getPlayerId()==playerId;
	}
	
	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.KTV_FORWARDED_LIST;
	}

	public interface ForwardedListCallback extends ProtocolListener<ForwardedListInfo> {

	}

	public ForwardedListRequest(Context context) {
		super(context);
	}

	/**
	 * lastOpusId is sent as the paging cursor together with pageSize.
	 */
	public void requestForwardedList(int playerId, int pageType, int pageSize, long lastOpusId, final ForwardedListCallback callback) {
		this.pageType = pageType;
		this.playerId = playerId;
		addParam("playerId", playerId);
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		addParam("lastOpusId", lastOpusId);
		// The same self check as the cache rule picks the endpoint: own list versus another
		// player's.
		ConfigKey configKey=(AccountManager.getPlayerId()==playerId)?UrlConfigKeys.eventPlayerForwardEventV02:UrlConfigKeys.eventOthersPlayerForwardEventV02;
		super.request(configKey, 
				ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<ForwardedListInfo>(ForwardedListInfo.class) {
					@Override
					public void onResponse(ForwardedListInfo info, boolean fromCache) {
						// APM success is recorded only on this path; onError does not touch the
						// APM entry.
						ApmReporter.getInstance().setSuccess(ApmDataEnum.KTV_FORWARDED_LIST, true);
						ApmReporter.getInstance().end(ApmDataEnum.KTV_FORWARDED_LIST, -2L);
						if (callback != null) {
							callback.onSuccess(info);
						}
					}

					@Override
					public void onError(int error, String msg, ProtocolError e) {
						if (callback != null) {
							callback.onFailure(error, msg, e);
						}
					}
		});
	}
}
