/*
 * Sends an opus praise to the opusPraiseV2 URL with playerId, opusId, opusType and source. The
 * request overloads also send a zone id. The String overload turns its text into an int and defers
 * to the int overload, which adds zoneId to the other parameters. praise sends the same fields
 * without zoneId. All three paths end in requestEntity, which passes the HashMap answer to success
 * or the error to fail.
 */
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
 * Praises an opus; the answer is the server's praise result map.
 */
public class PraiseRequest extends BaseProtocol {

	public interface Callback extends ProtocolListener<HashMap> {
	}

	/** Statistics key of the action, set by the screen that sends it. */
	private String statisticsKey;

	/**
	 * setEventId and setStatisticsKey write the same field, so whichever runs last decides the
	 * value.
	 */
	public void setEventId(String key) {
		this.statisticsKey = key;
	}

	public void setStatisticsKey(String key) {
		this.statisticsKey = key;
	}

	public String getStatisticsKey() {
		return statisticsKey;
	}

	public PraiseRequest(Context context) {
		super(context);
	}

	public void praise(long playerId, long opusId, int opusType, int source, ProtocolListener<HashMap> callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		addParam("opusType", opusType);
		addParam("source", source);
		requestEntity(callback);
	}

	/** The zone id as the opus info gives it (text); text that is no number counts as 0. */
	public void request(long playerId, long opusId, int opusType, int source, String zoneId, ProtocolListener<HashMap> callback) {
		// Worked cases: " 12 " trims to 12. null gives 0 without parsing. "abc", and "3000000000"
		// (which overflows int), both throw NumberFormatException and fall back to 0.
		int zone = 0;
		try {
			zone = zoneId == null ? 0 : Integer.parseInt(zoneId.trim());
		} catch (NumberFormatException e) {
			zone = 0;
		}
		// Delegating keeps the parameter list in one place, so the String path sends exactly what
		// the int path sends.
		request(playerId, opusId, opusType, source, zone, callback);
	}

	public void request(long playerId, long opusId, int opusType, int source, int zoneId, ProtocolListener<HashMap> callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		addParam("opusType", opusType);
		addParam("source", source);
		// zoneId is added even when it is 0, so a missing or unreadable zone still reaches the
		// server as 0.
		addParam("zoneId", zoneId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<HashMap> callback) {
		ConfigKey configKey = UrlConfigKeys.opusPraiseV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<HashMap>(HashMap.class) {
			@Override
			public void onSuccess(HashMap result, boolean fromCache) {
				// A null listener is allowed: the praise is still sent, and the HashMap and
				// fromCache are dropped.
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
