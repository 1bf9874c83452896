/*
 * Static helpers that post upload progress, success, failure, clear and clue events on the default
 * EventBus. The info, success and failure helpers post the given object itself. The clear and clue
 * helpers build a new event from their arguments first.
 */
package com.zaltatro.ktv.android.upload;

import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.image.UploadFailureEvent;
import com.zaltatro.ktv.android.common.upload.image.UploadSuccessEvent;

import de.greenrobot.event.EventBus;

public class UploadEvents {
	
	public static void postUpdateInfo(KtvUploadUpdateInfo info){
		EventBus.getDefault().post(info);
	}
	
	public static void postUploadSuccess(UploadSuccessEvent success){
		EventBus.getDefault().post(success);
	}
	
	public static void postUploadFailure(UploadFailureEvent failure){
		EventBus.getDefault().post(failure);
	}
	
	public static void postClear(){
		EventBus.getDefault().post(new ClearEvent());
	}

	public static void postClue(String singName, int score, ClueKcard clue){
		// The score argument becomes the event's count field.
		EventBus.getDefault().post(new ClueEvent(singName, score, clue));
	}
}
