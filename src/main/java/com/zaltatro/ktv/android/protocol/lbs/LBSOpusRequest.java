/*
 * Both request methods add sourceType, page and pageSize, and the location variant also adds
 * longitude and latitude. They then share requestEntity, which sends everything under one fixed
 * ConfigKey whose URL ConfigUrls resolves. The answer is parsed as SLBSOpus and passed to the
 * listener's success or fail method, without the cache flag. The two subclass wrappers only rename
 * or reorder these calls.
 */
package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for one page of opuses near the user, by the user's city or by a location.
 */
public class LBSOpusRequest extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.rank.url.lbs_get_opus_list");

	/**
	 * Adds nothing to ProtocolListener<SLBSOpus>; the request methods accept any listener of that
	 * type.
	 */
	public interface Callback extends ProtocolListener<SLBSOpus> {
	}

	public LBSOpusRequest(Context context) {
		super(context);
	}

	public void requestOpus(int sourceType, int page, int pageSize, ProtocolListener<SLBSOpus> callback) {
		addParam("sourceType", sourceType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		requestEntity(callback);
	}

	/**
	 * Longitude comes before latitude here. Callers with latitude-first signatures, such as
	 * LbsOpusProtocol.requestByLocation, swap the two when calling.
	 */
	public void requestOpusByLocation(int sourceType, int page, int pageSize, double longitude, double latitude, ProtocolListener<SLBSOpus> callback) {
		addParam("sourceType", sourceType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		requestEntity(callback);
	}

	/**
	 * Sends the request, so every parameter must already be added before this runs.
	 */
	private void requestEntity(final ProtocolListener<SLBSOpus> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<SLBSOpus>(SLBSOpus.class) {
			@Override
			public void onSuccess(SLBSOpus result, boolean fromCache) {
				// Both branches check the listener, so null is allowed and drops the page or the
				// error.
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
