/*
 * Loads a song's hot-works ranking from the rank service: the monthly list for type 0 and the
 * all-time list for any other type. The type picks both the endpoint and the APM category. It is
 * stored in rankType so getApmDataEnum can answer outside the handler, while the handler uses the
 * final parameter when marking success. On success only the HostOpus list and the notModified flag
 * reach the callback. Preload and caching are on for every call.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 歌曲热门作品榜（月榜、总榜）
 *
 */
public class HostOpusRankProtocol extends BaseProtocol {

	/**
	 * Type of the most recent load, read by getApmDataEnum; it is 0, the monthly category, until a
	 * load runs.
	 */
	private int rankType;

	public HostOpusRankProtocol(Context context) {
		super(context);
	}

	public void loadHostOpusRank(int songId, String songHash, final int type,
			final HostOpusRankCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		// Set before request is called, so any getApmDataEnum call made during this request
		// already sees this type.
		rankType = type;

		// For example type 0 selects the month list, while 1 or 2 both select the all-time list.
		ConfigKey urlKey = type == 0 ? KtvConfigKeys.opus8UrlGetHotOpusMonthList
				: KtvConfigKeys.opus8UrlGetHotOpusAllList;

		super.request(urlKey, ConfigUrls.getRankUrl(urlKey),
				new ResponseHandler<OpusRankInfo>(OpusRankInfo.class) {

					@Override
					public void onSuccess(OpusRankInfo info, boolean notModified) {
						// Uses the captured parameter, not the field, so a later load with another
						// type on the same instance cannot change which category this reply
						// reports.
						if (type == 0) {
							ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK, true);
							ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK, -2L);
						} else {
							ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_OPUS_ALL_RANK, true);
							ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_HOT_OPUS_ALL_RANK, -2L);
						}

						List<HostOpus> list = info.getOpusRank();

						if (callback != null) {
							callback.onSuccess(list, notModified);
						}
					}

					public void onFailure(int errorCode, String errorMsg,
                                          ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errorCode, errorMsg, error);
						}
					}
				});
	}

	public interface HostOpusRankCallback {

		void onSuccess(List<HostOpus> list, boolean notModified);

		void onFailure(int errorCode, String errorMsg, ProtocolError error);

	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		// Same rule as the URL choice: 0 means monthly, any other value means all-time.
		return rankType == 0 ? ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK : ApmDataEnum.KTV_HOT_OPUS_ALL_RANK;
	}

	@Override
	protected boolean isPreloadEnabled() {
		return true;
	}

	protected boolean isCacheEnabled() {
		return true;
	}

}
