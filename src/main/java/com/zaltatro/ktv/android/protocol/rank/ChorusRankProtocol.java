/*
 * Loads the chorus comparison ranking for one song, identified by song id and hash, from the rank
 * service. The handler given to the inherited request marks the KTV_CHORUS_RANK APM record
 * successful on each success. It then passes the list of ChorusRanking entries and the notModified
 * flag to the callback. The overrides turn on preload and caching for every call and tie APM
 * reporting to the same category.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 合唱互比榜
 *
 */
public class ChorusRankProtocol extends BaseProtocol {

	public ChorusRankProtocol(Context context) {
		super(context);
	}

	public void loadChorusRanking(int songId, String songHash,
			final ChorusRankCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);

		ConfigKey urlKey = KtvConfigKeys.rankUrlGetChorusOpusList;
		super.request(urlKey, ConfigUrls.getRankUrl(urlKey),
				new ResponseHandler<SGetChorusRankingList>(SGetChorusRankingList.class) {

					@Override
					public void onSuccess(SGetChorusRankingList data,
							boolean notModified) {

						// APM success is recorded before the callback runs, so it is logged even
						// if the callback then throws.
						ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_CHORUS_RANK, true);
						ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_CHORUS_RANK, -2L);

						// The callback gets only the opusRank list, not the wrapping
						// SGetChorusRankingList.
						List<ChorusRanking> list = data.getOpusRank();

						if (callback != null) {
							// Unlike the ProtocolCallback-based classes, this interface also
							// receives the handler's notModified flag.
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

	public interface ChorusRankCallback {

		void onSuccess(List<ChorusRanking> list, boolean notModified);

		void onFailure(int errorCode, String errorMsg, ProtocolError error);

	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_CHORUS_RANK;
	}

	@Override
	protected boolean isPreloadEnabled() {
		// Preload does not depend on any page or parameter here; it is on for every call.
		return true;
	}

	protected boolean isCacheEnabled() {
		return true;
	}
}
