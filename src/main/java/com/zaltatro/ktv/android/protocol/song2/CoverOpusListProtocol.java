/*
 * Requests a page of cover works for a song from the listen-guide service and passes the
 * CoverOpusList to a CoverOpusListCallback. On each call, loadCoverOpusList records the page, adds
 * the player, song and paging parameters, and chooses between the V2 and V3 endpoint keys from a
 * remote config switch before calling BaseProtocol.request. The overrides tag the request with an
 * APM type, turn caching on, forbid empty results and read cache first only for page 1.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class CoverOpusListProtocol extends BaseProtocol {

	public CoverOpusListProtocol(Context context) {
		super(context);
	}

	public interface CoverOpusListCallback extends ProtocolCallback<CoverOpusList> {
	}

	/**
	 * Starts at 1 and is overwritten by every load, so readCacheFirst answers for the latest page
	 * requested.
	 */
	private int currentPage = 1;
	
	public void loadCoverOpusList(long playerId, int songId, int page, int pageSize,
			final CoverOpusListCallback callback) {
		currentPage = page;
		addParam("playerId", playerId);
		addParam("songId", songId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey = KtvConfigKeys.listenguideUrlListFriendRecommendOpusV2;
		// The switch is read again on every call with a default of 0. Only the value 1 selects the
		// V3 key; 0 or any other value keeps V2.
		boolean isNeedInputConcertTalent = ConfigManager.getInstance().getInt(ConstantKeys.coverOpusListV3Switch, 0) == 1;
		if(isNeedInputConcertTalent){
			configKey = KtvConfigKeys.listenguideUrlListFriendRecommendOpusV3;
		}
		
		super.request(configKey, ConfigUrls.getListenGuideUrl(configKey),
				new ResponseHandler<CoverOpusList>(CoverOpusList.class) {
					@Override
					public void onSuccess(CoverOpusList data, boolean cache) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFail(int status, String message, ProtocolError error) {
						if (callback != null) {
							callback.onFail(status, message, error);
						}
					}
				});
	}

	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.KTV_COVER_OPUS_LIST;
	}
	
	@Override
	protected boolean shouldCache() {
		return true;
	}

	@Override
	protected boolean readCacheFirst() {
		return currentPage == 1;
	}
	
	@Override
	protected boolean allowEmpty() {
		return false;
	}
}
