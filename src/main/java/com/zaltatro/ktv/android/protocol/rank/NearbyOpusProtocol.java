/*
 * Loads the same-city works ranking from the LBS service for the current user, paged by city code.
 * loadNearbyOpusByLocation adds an enter value and delegates to loadNearbyOpus. That method adds
 * user, city, paging and in-range coordinates, sends through requestWithCallback and records APM
 * success. loadNearbyOpusPage sends to the same endpoint without coordinates, installing its
 * handler with setResponseHandler and calling execute, and records no APM result. The page field
 * limits caching and preload to page 1, and buildUrl strips per-user and location parameters.
 */
package com.zaltatro.ktv.android.protocol.rank;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.Map;
import java.util.TreeMap;

/**
 * 同城作品榜
 *
 */
public class NearbyOpusProtocol extends BaseProtocol {

	/**
	 * Page of the most recent load, set by both load methods; it is 0 until one runs, which leaves
	 * cache and preload off.
	 */
	private int page;

	public NearbyOpusProtocol(Context context) {
		super(context);
	}

	public void loadNearbyOpusByLocation(int enter, int page, int pageSize,
			float longitude, float latitude, int cityCode,
			final NearbyOpusCallback callback) {
		// enter is sent with the request, but buildUrl removes it again from the built URL.
		addParam("enter", enter);

		loadNearbyOpus(page, pageSize, longitude, latitude, cityCode, callback);
	}

	public void loadNearbyOpus(int page, int pageSize, float longitude,
			float latitude, int cityCode, final NearbyOpusCallback callback) {
		addParam("playerId", UserManager.getUserId());
		addParam("cityCode", cityCode);
		this.page = page;
		addParam("page", this.page);
		addParam("pageSize", pageSize);

		// An out-of-range longitude is left out, not clamped: for example 200 is not sent, while
		// -180 and 180 are.
		if (longitude >= -180 && longitude <= 180) {
			addParam("longitude", longitude);// -180~180
		}

		// For example 90 is sent, while -90 and 95 are left out.
		if (latitude > -90 && latitude <= 90) {
			addParam("latitude", latitude);// -90~90
		}

		ConfigKey urlKey = KtvConfigKeys.rankUrlLbsGetCityGiftOpusList;
		super.requestWithCallback(urlKey, ConfigUrls.getLbsUrl(urlKey),
				new ResponseHandler<SLBSOpus>(SLBSOpus.class) {

					@Override
					public void onSuccess(SLBSOpus data, boolean notModified) {
						ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_LBS_OPUS_RANK, true);
						ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_LBS_OPUS_RANK, -2L);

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

	/**
	 * Pages without location, enter or APM reporting, using the current user's id.
	 */
	public void loadNearbyOpusPage(int page, int pageSize, int cityCode,
			final NearbyOpusCallback callback) {
		addParam("cityCode", cityCode);
		addParam("page", page);
		addParam("pageSize", pageSize);
		addParam("playerId", UserManager.getUserId());
		this.page = page;

		ConfigKey urlKey = KtvConfigKeys.rankUrlLbsGetCityGiftOpusList;
		// Unlike loadNearbyOpus, the handler is installed separately and execute receives only the
		// key; no ConfigUrls address is passed here.
		setResponseHandler(new ResponseHandler<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus data,
					boolean notModified) {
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
		});
		execute(urlKey);
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_LBS_OPUS_RANK;
	}

	protected boolean isCacheEnabled() {
		// For example page 1 may use the cache, while page 2 and later never do.
		return page == 1;
	}

	@Override
	protected boolean isPreloadEnabled() {
		return page == 1;
	}

	// Paging and location parameters are left out of the URL built for the cache
	@Override
	protected synchronized String buildUrl(String url, Map<String, Object> params) {
		// Copying into a TreeMap leaves the caller's map untouched and sorts the keys. For example
		// {cityCode, enter, latitude, longitude, page, pageSize, playerId} becomes {cityCode,
		// page}, so requests that differ only in user, location or page size build the same URL.
		Map<String, Object> paramsNew = new TreeMap<String, Object>(params);
		paramsNew.remove("longitude");
		paramsNew.remove("latitude");
		paramsNew.remove("pageSize");
		paramsNew.remove("playerId");
		paramsNew.remove("enter");

		return super.buildUrl(url, paramsNew);
	}

	/**
	 * Only fixes the callback's result type to SLBSOpus.
	 */
	public interface NearbyOpusCallback extends ProtocolCallback<SLBSOpus> {

	}

}
