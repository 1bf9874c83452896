/*
 * Loads a song's hot P2P works ranking narrowed by scid through requestWithCallback: monthly for
 * rankType 0 and all-time otherwise. As in the host-opus ranking, rankType selects both the
 * endpoint and the APM category. The field serves getApmDataEnum, while the handler reads the
 * final parameter. The full OpusRankInfo goes to the callback rather than just its list. No cache
 * or preload override is declared.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 歌曲热门作品榜（按 scid 查询，月榜、总榜）
 *
 */
public class OpusRankScidProtocol extends BaseProtocol {

	/**
	 * Type of the most recent load; it is 0, the monthly category, until a load runs.
	 */
	private int rankType;

	public OpusRankScidProtocol(Context context) {
		super(context);
	}

	public void loadOpusRankByScid(int songId, String songHash, final int rankType,
			int scid, final OpusRankScidCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		addParam("scid", scid);

		// The parameter shadows the field, so this.rankType is needed to store it.
		this.rankType = rankType;

		// For example 0 selects the monthly P2P list, while 1 selects the all-time list.
		ConfigKey urlKey = rankType == 0 ? KtvConfigKeys.opus8UrlGetHotP2pOpusMonthList
				: KtvConfigKeys.opus8UrlGetHotP2pOpusAllList;

		super.requestWithCallback(urlKey, ConfigUrls.getRankUrl(urlKey),
				new ResponseHandler<OpusRankInfo>(OpusRankInfo.class) {

					@Override
					public void onSuccess(OpusRankInfo data,
							boolean notModified) {
						// Here rankType is the captured parameter, so a later call with another
						// type on the same instance cannot change this reply's APM category.
						if (rankType == 0) {
							ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK, true);
							ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK, -2L);
						} else {
							ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_OPUS_ALL_RANK, true);
							ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_HOT_OPUS_ALL_RANK, -2L);
						}

						if (callback != null) {
							callback.onSuccess(data);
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

	public interface OpusRankScidCallback extends
			ProtocolCallback<OpusRankInfo> {

	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		// Reads the field, so it reports the category of the most recent load.
		return rankType == 0 ? ApmDataEnum.KTV_HOT_OPUS_MONTH_RANK : ApmDataEnum.KTV_HOT_OPUS_ALL_RANK;
	}
}
