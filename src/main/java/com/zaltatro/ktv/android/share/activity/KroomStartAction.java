/*
 * Starts a quick kroom session once a target holder is delivered. It uses the click handler's
 * fragment as both activity source and caller, and passes a bundle with the fragment's song info
 * and a fixed room source.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import rx.functions.Action1;

class KroomStartAction  implements Action1<KtvTargetHolder>{
	
	final ShareFinishClickHandler handler;
	
	KroomStartAction(ShareFinishClickHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void call(KtvTargetHolder ktvTargetHolder) {
		Bundle bundle = new Bundle();
		// The song info entry is left out when the fragment has none, but the room source is set
		// either way.
		if (handler.fragment.songInfo != null) {
			bundle.putParcelable(KtvIntent.SONG_INFO, handler.fragment.songInfo);
		}
		
		bundle.putString("room_source", "18");
		
		ktvTargetHolder.getKtvTarget().quickStartKroom(handler.fragment.getActivity(), 4, handler.fragment, bundle);
	}

}
