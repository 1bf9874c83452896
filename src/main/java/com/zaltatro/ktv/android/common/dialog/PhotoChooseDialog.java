/*
 * Wraps a ChoiceDialog that offers camera or album for a Fragment. Tapping row 0 requests camera
 * permission; the callback passed to that request opens the camera if the device has one and
 * otherwise shows a failure toast. Tapping row 1 opens the album. The dialog is dismissed right
 * after every tap, before any permission result comes back.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;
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
 * 相机、相册弹窗
 */
public class PhotoChooseDialog {

	private final ChoiceDialog dialog;

	public PhotoChooseDialog(final Fragment fragment,String title) {
		dialog = new ChoiceDialog(fragment.getActivity(),
				new CharSequence[] { "相机拍摄", "手机相册" }, new CharSequence[] {
						"0", "1" }, -1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitleText(title);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				switch (which) {
				case 0:
					CameraPermissionHelper.requestCameraPermission(fragment.getActivity(), new com.zaltatro.common.permission.Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
								if(com.zaltatro.common.utils.DisplayUtils.isCameraAvailable(fragment.getActivity())){
									PhotoUtils.openCamera(fragment);
								}else{
									ToastUtils.showFailToast(fragment.getActivity(),fragment.getString(R.string.ktv_camera_unavailable));
								}
						}
					});

					break;
				case 1:
					PhotoUtils.openAlbum(fragment);
					break;
				default:
					break;
				}
				// Runs for every tap, including positions outside 0 and 1.
				dialog.dismiss();
			}

		});
	}

	public void showDialog() {
		// Skips showing when the dialog is already visible, so repeated calls never stack.
		if (dialog == null || dialog.isShowing()) {
			return;
		}
		try {
			dialog.show();
		} catch (Exception e) {
			// Any exception from show is logged rather than passed to the caller.
			LogUtils.logException(e);
		}
	}

	public void setDialogTitle(String title) {
		if (dialog != null) {
			dialog.setTitleText(title);
		}
	}
}
