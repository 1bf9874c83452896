/*
 * Requests the live room wallpapers and passes the parsed WallpaperList to the callback's success,
 * or the error to fail.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.WallpaperList;

/**
 * Loads the wallpapers of the live room.
 */
public class WallpaperListRequest extends LiveProtocol {

	public WallpaperListRequest(Context context) {
		super(context);
	}

	/**
	 * success gets a WallpaperList.
	 */
	public void request(com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		// Adds no parameters of its own before sending.
		send(KtvConfigKeys.liveroomUrlGetWallPaperList, WallpaperList.class, callback);
	}
}
