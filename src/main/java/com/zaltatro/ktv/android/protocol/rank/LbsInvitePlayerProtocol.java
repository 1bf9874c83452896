/*
 * Fetches a page of nearby users who can be invited by a given player at a longitude and latitude,
 * from the invite service, through requestWithCallback. Page, page size and coordinates are sent
 * exactly as given, with no range checks. On success the handler unwraps the invite list from
 * SGetLBSInvitePlayerList and gives it to the callback. Failures are forwarded unchanged.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.rank.SGetLBSInvitePlayerList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 附近可邀约用户列表
 *
 */
public class LbsInvitePlayerProtocol extends BaseProtocol {

	public LbsInvitePlayerProtocol(Context context) {
		super(context);
	}

	public void loadLbsInvitePlayers(long playerId, int page, int pageSize,
			float longitude, float latitude,
			final LbsInvitePlayerCallback callback) {
		addParam("playerId", playerId);
		addParam("page", page);// 页码
		addParam("pageSize", pageSize);// 每页显示数量
		addParam("longitude", longitude);// 经度
		addParam("latitude", latitude);// 纬度

		ConfigKey key = KtvConfigKeys.inviteUrlGetLbsPlayerList;
		super.requestWithCallback(key, ConfigUrls.getRankUrl(key),
				new ResponseHandler<SGetLBSInvitePlayerList>(
						SGetLBSInvitePlayerList.class) {

					@Override
					public void onSuccess(SGetLBSInvitePlayerList data,
							boolean notModified) {

						// A null data object produces no callback at all, neither success nor
						// failure, so the caller hears nothing for that request.
						if (callback != null && data != null) {
							List<LBSInvitePlayer> inviteList = data.getInviteList();

							callback.onSuccess(inviteList);
						}
					}

					public void onFailure(int errorCode, String errorMsg,
							ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errorCode, errorMsg, error);
						}
					}
				}, callback);
	}

	/**
	 * The callback receives the bare list, not the wrapping response object.
	 */
	public interface LbsInvitePlayerCallback extends
			ProtocolCallback<List<LBSInvitePlayer>> {

	}
}
