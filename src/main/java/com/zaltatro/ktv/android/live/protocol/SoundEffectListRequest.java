package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.live.enitity.SoundEffectList;

/**
 * Loads the sound effects an anchor can play.
 */
public class SoundEffectListRequest extends LiveProtocol {

	public SoundEffectListRequest(Context context) {
		super(context);
	}

	/**
	 * success gets a SoundEffectList.
	 */
	public void request(com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		send(KtvConfigKeys.liveroomUrlGetLiveroomSoundeffectList, SoundEffectList.class, callback);
	}
}
