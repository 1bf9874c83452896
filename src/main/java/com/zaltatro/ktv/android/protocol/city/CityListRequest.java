package com.zaltatro.ktv.android.protocol.city;

import android.content.Context;

import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * The provinces and their cities, for screens that pick a city; served from the city list loader,
 * so a list loaded before is not asked for again.
 */
public class CityListRequest {

	private final Context context;

	public interface CityListCallback extends ProtocolListener<SLBSProvince> {
	}

	public CityListRequest(Context context) {
		this.context = context;
	}

	public void send(CityListCallback callback) {
		new CityListLoader(context).load(callback);
	}
}
