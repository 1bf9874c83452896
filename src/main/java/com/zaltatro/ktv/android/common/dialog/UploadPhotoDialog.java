/*
 * Wraps a two-item ChoiceDialog for an activity. Item 0 goes through CameraPermissionHelper and
 * then opens the camera if one is available, and item 1 opens the album picker. showDialog shows
 * the dialog at most once at a time.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.dialog8.choice.ChoiceDialog;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.PhotoUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.log.CameraPermissionHelper;

import java.util.List;

/**
 * Picks a photo for an activity (see {@link PhotoChooseDialog} for fragments): camera or album;
 * the result comes back to the activity's onActivityResult.
 */
public class UploadPhotoDialog {

	private final ChoiceDialog dialog;

	public UploadPhotoDialog(final Activity activity, String title) {
		dialog = new ChoiceDialog(activity, new CharSequence[] { "相机拍摄", "手机相册" },
				new CharSequence[] { "0", "1" }, -1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitleText(title);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				if (which == 0) {
					// The camera opens only from the permission callback, and a device without a
					// usable camera gets a failure toast instead.
					CameraPermissionHelper.requestCameraPermission(activity,
							new com.zaltatro.common.permission.Action<List<String>>() {
								@Override
								public void onAction(List<String> permissions) {
									if (com.zaltatro.common.utils.DisplayUtils.isCameraAvailable(activity)) {
										PhotoUtils.takePhoto(activity);
									} else {
										ToastUtils.showFailToast(activity,
												activity.getString(R.string.ktv_camera_unavailable));
									}
								}
							});
				} else if (which == 1) {
					PhotoUtils.pickFromAlbum(activity);
				}
				// Dismissal follows any item, without waiting for the permission answer.
				dialog.dismiss();
			}
		});
	}

	public void showDialog() {
		if (dialog.isShowing()) {
			return;
		}
		// An exception from show is logged, not thrown, so the caller carries on.
		try {
			dialog.show();
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
