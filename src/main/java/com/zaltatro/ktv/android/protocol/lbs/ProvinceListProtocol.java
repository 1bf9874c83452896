/*
 * Fetches the province list for the location-based rank screens and hands the decoded SLBSProvince
 * to a ProtocolListener. Both public entry points funnel into requestEntity. requestEntity
 * resolves the URL from CONFIG_KEY through ConfigUrls and wraps the listener in a
 * JsonEntityCallback that decodes the body as SLBSProvince.
 */
package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the provinces and their cities, as the city lists show them.
 */
public class ProvinceListProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.rank.url.lbs_get_province_list");

	/**
	 * A named listener type with no methods of its own, so any ProtocolListener of SLBSProvince
	 * works with request as well.
	 */
	public interface Callback extends ProtocolListener<SLBSProvince> {
	}

	/** Its implementations take the list in onSuccess or in onProvinceLoaded. */
	public interface ProvinceListCallback extends ProtocolListener<SLBSProvince> {
		@Override
		default void onSuccess(SLBSProvince provinces) {
			// Because onSuccess forwards here, an implementation may override only
			// onProvinceLoaded; if it overrides onSuccess instead, onProvinceLoaded is no longer
			// reached.
			onProvinceLoaded(provinces);
		}

		default void onProvinceLoaded(SLBSProvince provinces) {
		}
	}

	public ProvinceListProtocol(Context context) {
		super(context);
	}

	public void request(ProtocolListener<SLBSProvince> callback) {
		requestEntity(callback);
	}

	/**
	 * Identical to request; neither adds parameters of its own.
	 */
	public void requestProvinceList(ProtocolListener<SLBSProvince> callback) {
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<SLBSProvince> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<SLBSProvince>(SLBSProvince.class) {
			@Override
			public void onSuccess(SLBSProvince result, boolean fromCache) {
				// With a null listener the result is discarded; fromCache is not passed on, so a
				// cached and a fresh answer look the same to the listener.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
