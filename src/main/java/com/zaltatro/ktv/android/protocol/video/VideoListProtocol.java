/*
 * Loads one page of a VideoList from one of three endpoints: a given player's videos, the hot
 * videos, or the teaching videos for the current user. Each public method picks the ConfigKey and,
 * where needed, adds a playerId. load then adds page and pageSize, issues the request and passes
 * the parsed list or the failure to the listener.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 视频列表: a player's videos, the hot videos and the teaching videos, one page at a time.
 */
public class VideoListProtocol extends BaseProtocol {

	/**
	 * Callback and VideoListCallback are both empty subtypes of ProtocolListener<VideoList>, so
	 * either can be passed.
	 */
	public interface Callback extends ProtocolListener<VideoList> {
	}

	public interface VideoListCallback extends ProtocolListener<VideoList> {
	}

	public VideoListProtocol(Context context) {
		super(context);
	}

	/** The videos of a player. */
	public void request(int playerId, int page, int pageSize, ProtocolListener<VideoList> callback) {
		// playerId is added before load so that it goes out with the page params.
		addParam("playerId", playerId);
		load(KtvConfigKeys.videoUrlGetVideoList, page, pageSize, callback);
	}

	/** The hot videos. */
	public void request(int page, int pageSize, ProtocolListener<VideoList> callback) {
		// No playerId is sent for hot videos.
		load(KtvConfigKeys.videoUrlGetHotVideoV2, page, pageSize, callback);
	}

	/** The teaching videos (as VideoListPage.fetchVideoPage asks them). */
	public void requestVideoList(int page, int pageSize, ProtocolListener<VideoList> callback) {
		// playerId is the current user's id from UserManager, not a parameter.
		addParam("playerId", UserManager.getUserId());
		load(KtvConfigKeys.videoUrlGetTeachingVideo, page, pageSize, callback);
	}

	private void load(ConfigKey configKey, int page, int pageSize, final ProtocolListener<VideoList> callback) {
		// page and pageSize are added here for all three endpoints. For example,
		// requestVideoList(2, 20, cb) sends the user's playerId, page 2 and pageSize 20 to
		// videoUrlGetTeachingVideo.
		addParam("page", page);
		addParam("pageSize", pageSize);
		// The URL is looked up from the chosen key, and fromCache is dropped.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<VideoList>(VideoList.class) {
			@Override
			public void onSuccess(VideoList list, boolean fromCache) {
				// A null listener is allowed, and the list is then discarded.
				if (callback != null) {
					callback.success(list);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
