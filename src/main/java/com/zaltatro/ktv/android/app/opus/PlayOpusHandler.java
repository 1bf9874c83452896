/*
 * Handles maps whose kanchangid is 2001. It reads an opus id from "kanchangparams" and opens
 * PlayOpusFragment with it. It also schedules its own delayed submit request from the "u", "us",
 * "media" and "module" values.
 */
package com.zaltatro.ktv.android.app.opus;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangHandler;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.helper.ThreadHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.request.OpusSubmitRequest;

import java.util.Map;

public class PlayOpusHandler extends KanchangHandler{
	
	
	public PlayOpusHandler() {
		super(2001);
	}
	
	private long opusId = 0;
	private String userId2;
	private String userSign2;
	private int mediaType2;
	private int moduleId2;

	@Override
	protected void onParams(Map<String, String> params) {
		try {
			// A missing or non-numeric value makes parseLong throw, leaving opusId 0 so no
			// fragment opens.
			opusId = Long.parseLong(params.get("kanchangparams"));
		} catch (Exception e) {
			opusId = 0;
		}
		try {
			userId2 = params.get("u");
			userSign2 = params.get("us");
			mediaType2 = StringUtils.toInt(params.get("media"), 0);
			moduleId2 = StringUtils.toInt(params.get("module"), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onHandle() {
		// Zero or negative ids skip the launch, but the submit below still runs.
		if(opusId > 0){
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
		}
		
		if(!TextUtils.isEmpty(userId2)&&!TextUtils.isEmpty(userSign2)){
			ThreadHelper.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// As in the base class, the request is sent only if a user is logged in after
					// the 3000 ms delay.
					if(UserInfoHelper.getUserId() > 0){
						new OpusSubmitRequest(KGCommonApplication.getContext()).send(userId2, userSign2, mediaType2, moduleId2);
					}
					// Only id and sign are cleared. Media and module keep their values until the
					// next onParams.
					userId2 = "";
					userSign2 = "";
				}
			}, 3000);
		}

	}
}
