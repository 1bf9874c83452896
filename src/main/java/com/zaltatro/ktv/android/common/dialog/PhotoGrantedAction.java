/*
 * Runs after the camera permission is granted: opens the camera from the choice listener's
 * fragment when the device has one, otherwise shows a message.
 */
package com.zaltatro.ktv.android.common.dialog;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.PhotoUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

import java.util.List;

class PhotoGrantedAction implements Action<List<String>> {
	final PhotoChoiceListener choiceListener;

	PhotoGrantedAction(PhotoChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}
	
	@Override
	public void onAction(List<String> permission) {
		handleGranted(permission);
	}

	public void handleGranted(List<String> list) {
		// The no-camera branch reuses string gy, the same text PhotoDeniedAction shows as an
		// error.
		if ( DisplayUtil.hasCamera(choiceListener.fragment.getActivity())  ) { // 有摄像头功能
			PhotoUtil.openCamera(choiceListener.fragment);
		} else {
			ToastUtil.showMessage(choiceListener.fragment.getActivity(),
					choiceListener.fragment.getString(R.string.gy));
		}
	}
}
