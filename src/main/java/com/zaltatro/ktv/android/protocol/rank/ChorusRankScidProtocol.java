/*
 * Sends the chorus ranking query narrowed by an extra scid to the P2P chorus endpoint through
 * requestWithCallback, which receives the callback as well as the handler. On success it records
 * the KTV_CHORUS_RANK APM result and passes the whole SGetChorusRankingList to the callback
 * instead of extracting its list. Failures are forwarded unchanged. No preload or cache override
 * is declared here.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SGetChorusRankingList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 合唱互比榜（按 scid 查询）
 *
 */
public class ChorusRankScidProtocol extends BaseProtocol {

	public ChorusRankScidProtocol(Context context) {
		super(context);
	}

	public void loadChorusRankingByScid(int songId, String songHash, int scid,
			final ChorusRankScidCallback callback) {
		addParam("songId", songId);
		addParam("songHash", songHash);
		addParam("scid", scid);

		ConfigKey urlKey = KtvConfigKeys.opus8UrlGetP2pChorusOpusList;
		super.requestWithCallback(urlKey, ConfigUrls.getRankUrl(urlKey),
				new ResponseHandler<SGetChorusRankingList>(SGetChorusRankingList.class) {

					@Override
					public void onSuccess(SGetChorusRankingList data,
							boolean notModified) {
						// Recorded before the callback runs, so APM logs success even if the
						// callback throws.
						ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_CHORUS_RANK, true);
						ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_CHORUS_RANK, -2L);

						if (callback != null) {
							// The whole response object is passed on, including whatever beyond
							// the ranking list it carries.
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

	/**
	 * Only fixes the result type to the whole ranking list object.
	 */
	public interface ChorusRankScidCallback extends
			ProtocolCallback<SGetChorusRankingList> {

	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_CHORUS_RANK;
	}

}
