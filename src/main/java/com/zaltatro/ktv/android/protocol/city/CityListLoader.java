package com.zaltatro.ktv.android.protocol.city;

import android.content.Context;

import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceListProtocol;

/**
 * Loads the provinces and their cities once and keeps the list for the process; a forced refresh
 * asks the server again. The listener may be null (only the kept list is renewed).
 */
public class CityListLoader {

	private static SLBSProvince cachedList;

	private final Context context;
	private boolean forceRefresh;

	public CityListLoader(Context context) {
		this.context = context;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public static SLBSProvince getCachedList() {
		return cachedList;
	}

	public void load(final ProtocolListener<SLBSProvince> listener) {
		SLBSProvince cached = cachedList;
		if (!forceRefresh && cached != null) {
			if (listener != null) {
				listener.onSuccess(cached);
			}
			return;
		}
		new ProvinceListProtocol(context).request(new ProtocolListener<SLBSProvince>() {
			@Override
			public void onSuccess(SLBSProvince result) {
				if (result != null) {
					cachedList = result;
				}
				if (listener != null) {
					listener.onSuccess(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (listener != null) {
					listener.onFail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
