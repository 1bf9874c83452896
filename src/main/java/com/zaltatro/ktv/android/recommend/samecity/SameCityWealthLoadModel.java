/*
 * Loads wealth ranking data for a fragment in two stages and reports each stage through the
 * UserInfoFetcher notifications. loadCachedData starts a deferred ranking load and notifies its
 * result tagged CACHE. On either outcome it then calls loadNetData, whose result is notified
 * tagged NET. Both stages share one WealthRankingProtocol built from the fragment's activity.
 */
package com.zaltatro.ktv.android.recommend.samecity;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.event.UserInfoFetcher;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.ranking.WealthRankingProtocol;

public class SameCityWealthLoadModel extends UserInfoFetcher<WealthRankingData>{
	// "fragment" here is the field inherited from UserInfoFetcher
	private WealthRankingProtocol request = new WealthRankingProtocol(fragment.getActivity());
	
	public SameCityWealthLoadModel(KtvBaseFragment fragment) {
		super(fragment);
	}
	
	/**
	 * This is the entry point for the two-stage flow. A cached result and a cache failure both
	 * lead to a network load, so listeners may see CACHE data then NET data, or a failure followed
	 * by NET data.
	 */
	public void loadCachedData(final int rankType){
		WealthRankingProtocol.WealthRankingCallback callback = new WealthRankingProtocol.WealthRankingCallback() {
			@Override
			public void onSuccess(WealthRankingData wealthRankingData) {
				if(DebugLog.DEBUG) DebugLog.log("SameCityWealthLoadModel", "getCacheData success");
				SameCityWealthLoadModel.this.notifyData(wealthRankingData, CommandEvent.CACHE);
				SameCityWealthLoadModel.this.loadNetData(rankType);
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(DebugLog.DEBUG) DebugLog.log("SameCityWealthLoadModel", "getCacheData fail");
				SameCityWealthLoadModel.this.notifyFail(errorCode, errorMessage, error);
				// A failed deferred load still falls through to the network load, so one call can
				// report a failure and later deliver data.
				SameCityWealthLoadModel.this.loadNetData(rankType);
			}
		};
		this.request.loadWealthRankingDeferred(rankType, callback);
	}
	
	/**
	 * Calling this directly skips the cached stage, and its outcome is reported once: as data
	 * tagged NET, or as a failure.
	 */
	public void loadNetData(int rankType){
		WealthRankingProtocol.WealthRankingCallback callback = new WealthRankingProtocol.WealthRankingCallback() {
			@Override
			public void onSuccess(WealthRankingData wealthRankingData) {
				if(DebugLog.DEBUG) DebugLog.log("SameCityWealthLoadModel", "getNetData success");
				SameCityWealthLoadModel.this.notifyData(wealthRankingData, CommandEvent.NET);
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if(DebugLog.DEBUG) DebugLog.log("SameCityWealthLoadModel", "getNetData fail");
				SameCityWealthLoadModel.this.notifyFail(errorCode, errorMessage, error);
			}
		};
		this.request.loadWealthRanking(rankType, callback);
	}
}
