/*
 * Fetches the day's MVP list from one endpoint, KtvConfigKeys.competitionUrlGetDayMvpListV2, with
 * two parameter sets: request pages by page and pageSize, while requestDayMvpList picks a day and
 * year. Both add type plus their own parameters on this instance and then call requestEntity.
 * requestEntity decodes RespDayMvpList and forwards success or fail.
 */
package com.zaltatro.ktv.android.protocol.mvp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for one page of the day's MVP list; the answer reaches the callback as a RespDayMvpList.
 */
public class DayMvpListProtocol extends BaseProtocol {

	/**
	 * Typed on Object; it fits both public methods because their listener parameter accepts any
	 * supertype of RespDayMvpList.
	 */
	public interface Callback extends ProtocolListener<Object> {
	}

	public DayMvpListProtocol(Context context) {
		super(context);
	}

	public void request(int type, int page, int pageSize, ProtocolListener<? super RespDayMvpList> callback) {
		addParam("type", type);
		addParam("page", page);
		addParam("pageSize", pageSize);
		requestEntity(callback);
	}

	/** The day MVP list of a day of a year. */
	public void requestDayMvpList(int type, int day, int year, ProtocolListener<? super RespDayMvpList> callback) {
		addParam("type", type);
		addParam("day", day);
		addParam("year", year);
		// The parameters are added to this instance, not passed to requestEntity, so they must be
		// set before it is called.
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super RespDayMvpList> callback) {
		ConfigKey configKey = KtvConfigKeys.competitionUrlGetDayMvpListV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<RespDayMvpList>(RespDayMvpList.class) {
			@Override
			public void onSuccess(RespDayMvpList result, boolean fromCache) {
				// A null listener drops the outcome; fromCache is not passed on.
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
