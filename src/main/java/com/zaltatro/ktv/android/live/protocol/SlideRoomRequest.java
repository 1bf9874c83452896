package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.SlideRoomList;

/**
 * Loads the live rooms the viewer can slide to.
 */
public class SlideRoomRequest extends LiveProtocol {

	public SlideRoomRequest(Context context) {
		super(context);
	}

	/**
	 * A page of the rooms to slide through; success gets a SlideRoomList.
	 */
	public void request(int page, int pageSize, com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		addParam("page", page);
		addParam("pagesize", pageSize);
		send(KtvConfigKeys.liveroomUrlGetSlideRoomList, SlideRoomList.class, callback);
	}
}
