/*
 * Fetches location-based works through an LbsOpusProtocol and passes each outcome to the
 * BaseLoader listeners. Each load method builds a new callback that forwards success tagged with a
 * LoadType and forwards failures unchanged, so listeners can tell the two request kinds apart.
 */
package com.zaltatro.ktv.android.nearby.loader;

import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.BaseLoader;
import com.zaltatro.ktv.android.common.loader.LoadType;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.LbsOpusProtocol;

public class NearbyOpusLoader extends BaseLoader<SLBSOpus> {
	private LbsOpusProtocol opusProtocol;
	
	public NearbyOpusLoader(KtvBaseFragment fragment ) {
		super(fragment);
		opusProtocol = new LbsOpusProtocol(fragment.getActivity());
	}
	
	public void loadOpusByLocation(final int type, final int pageNum, final int pageSize, final float latitude, final float longitude) {
		LbsOpusProtocol.Callback callback = new LbsOpusProtocol.Callback() {
			@Override
			public void onSuccess(SLBSOpus s) {
				// Tagged LOCATION so listeners can tell this result from a plain page load, which
				// is tagged PAGE.
				notifySuccess(s, LoadType.LOCATION);
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				notifyFail(errCode, errMsg, error);
			}
		};
		
		opusProtocol.requestByLocation(type, pageNum, pageSize, latitude, longitude, callback);
	}

	/**
	 * Same paging as loadOpusByLocation, but sends no coordinates.
	 */
	public void loadOpusPage(final int type, final int pageNum, final int pageSize) {
		LbsOpusProtocol.Callback callback = new LbsOpusProtocol.Callback() {
			@Override
			public void onSuccess(SLBSOpus s) {
				notifySuccess(s, LoadType.PAGE);
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				notifyFail(errCode, errMsg, error);
			}
		};
		opusProtocol.requestPage(type, pageNum, pageSize, callback);
	}
}
