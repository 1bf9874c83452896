/*
 * Fetches a page of the player's opuses of a type after lastOpusId and delivers the
 * ContributeRecommendOpusList to any ProtocolListener of that type. request adds the four params
 * and calls requestEntity. requestEntity looks up the address with ConfigUrls.getUrl rather than
 * ConfigKeyHelper, then forwards success and fail to the listener.
 */
package com.zaltatro.ktv.android.protocol.contribute;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the user's opuses that can be contributed, a page after the last opus id.
 */
public class ContributeRecommendOpusProtocol extends BaseProtocol {

	/**
	 * This interface is declared for callers, but request accepts any ProtocolListener of the same
	 * type, so implementing it is not required.
	 */
	public interface Callback extends ProtocolListener<ContributeRecommendOpusList> {
	}

	public ContributeRecommendOpusProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, long lastOpusId, int pageSize, int type, ProtocolListener<ContributeRecommendOpusList> callback) {
		addParam("playerId", playerId);
		addParam("lastOpusId", lastOpusId);
		addParam("pageSize", pageSize);
		addParam("type", type);
		// requestEntity takes no params of its own and issues the request after the four params
		// above are added.
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<ContributeRecommendOpusList> callback) {
		ConfigKey configKey = KtvConfigKeys.commonAdsMyRecommendOpus;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<ContributeRecommendOpusList>(ContributeRecommendOpusList.class) {
			@Override
			public void onSuccess(ContributeRecommendOpusList result, boolean fromCache) {
				if (callback != null) {
					callback.success(result);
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
