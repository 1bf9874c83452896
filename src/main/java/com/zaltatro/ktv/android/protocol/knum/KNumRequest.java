package com.zaltatro.ktv.android.protocol.knum;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.KtvMainKNum;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 本月K币收入: a player's K-coin income of the month, for the popup on the zone page.
 */
public class KNumRequest extends BaseProtocol {

	/** Gets the month's KtvMainKNum in onSuccess, a failure in onFail. */
	public interface KNumCallback extends ProtocolListener<KtvMainKNum> {
	}

	public KNumRequest(Context context) {
		super(context);
	}

	/** A month's income worth showing: one with a creation time and a positive amount. */
	public static boolean isValid(KtvMainKNum kNum) {
		return kNum != null && kNum.getCreateTime() != null && kNum.getCreateTime().length() > 0
				&& kNum.getkNum() > 0;
	}

	/** The amount the popup shows. */
	public static int getAmount(KtvMainKNum kNum) {
		return kNum == null ? 0 : kNum.getkNum();
	}

	public void request(int playerId, final KNumCallback callback) {
		addParam("playerId", playerId);
		ConfigKey configKey = KtvConfigKeys.rankUrlGetMonthKnum;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<KtvMainKNum>(KtvMainKNum.class) {
			@Override
			public void onSuccess(KtvMainKNum result, boolean fromCache) {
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
