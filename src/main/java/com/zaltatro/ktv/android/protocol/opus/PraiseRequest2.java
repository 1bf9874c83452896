package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.HashMap;

/**
 * Praises a video; the answer is the server's praise result map.
 */
public class PraiseRequest2 extends BaseProtocol {

	public interface Callback extends ProtocolListener<HashMap> {
	}

	public PraiseRequest2(Context context) {
		super(context);
	}

	public void request(long videoId, long sourceId, ProtocolListener<HashMap> callback) {
		addParam("videoId", videoId);
		addParam("sourceId", sourceId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<HashMap> callback) {
		ConfigKey configKey = UrlConfigKeys.opusPraiseV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<HashMap>(HashMap.class) {
			@Override
			public void onSuccess(HashMap result, boolean fromCache) {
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
