/*
 * Requests a page of one player's videos, switching to a separate config key when the signed-in
 * user opens their own list. The load call stores playerId and page in fields. This lets
 * isFirstPage and isCacheable both answer true only for page 1 of the signed-in player's own list.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.KtvAccount;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户视频列表
 */
public class VideoListProtocol2 extends BaseProtocol {

	public VideoListProtocol2(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param playerId
	 *            需要看的用户playerId
	 */
	public void loadVideoList(int playerId, int page, int pageSize,
			final VideoListCallback callback) {

		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pageSize", pageSize);

		// Stored before the request, since isFirstPage and isCacheable read these fields.
		this.playerId = playerId;
		this.page = page;

		// 查看自己的视频时使用单独的接口
		ConfigKey configKey;
		// Example: signed in as 42, loading 42 uses OWN_VIDEO_LIST; loading 7, or loading while
		// not signed in, uses VIDEO_LIST.
		if(KtvAccount.isLogin() && KtvAccount.getLoginPlayerId()==playerId){
			configKey = ConfigKeys.OWN_VIDEO_LIST;
		}else{
			configKey = ConfigKeys.VIDEO_LIST;
		}

		super.request(configKey, KtvStringResolver.getUrl(configKey),
				new JsonEntityCallback<VideoList>(VideoList.class) {

					@Override
					public void onSuccess(VideoList list,  boolean fromCache) {
						if (callback != null)
							callback.success(list);
					}

					public void onFail(int errCode, String msg, ProtocolError error) {
						if (callback != null)
							callback.fail(errCode, msg, error);
					}
				}, callback);
	}

	@Override
	protected boolean isFirstPage() {
		// Example: signed-in id 42 with page 1 of player 42 gives true; page 2, or page 1 of
		// player 7, gives false.
		return page == 1 && KtvAccount.getLoginPlayerId() == playerId;
	}

	/**
	 * Same condition as isFirstPage, so only the first page of the signed-in player's own list is
	 * cached.
	 */
	protected boolean isCacheable() {
		return page == 1 && KtvAccount.getLoginPlayerId() == playerId;
	}

	private int playerId;
	private int page;

	public static interface VideoListCallback extends
			ProtocolListener<VideoList> {
	}

}
