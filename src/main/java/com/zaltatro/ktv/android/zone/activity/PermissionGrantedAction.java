/*
 * Handles the granted side of the camera permission request built in PhotoSourceListener: it opens
 * the camera through the listener's fragment, or shows the same error toast used on denial.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.utils.PhotoPickerUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.ktv.R;

import java.util.List;

class PermissionGrantedAction implements Action<List<String>> {
    final PhotoSourceListener listener;

    PermissionGrantedAction(PhotoSourceListener listener) {
        this.listener = listener;
    }

    public void onAction(List<String> list) {
        onPermissionGranted(list);
    }

    public void onPermissionGranted(List<String> data) {
        // A granted permission is not enough to open the camera; DisplayUtil.canTakePhoto must
        // also pass for the activity.
        if (DisplayUtil.canTakePhoto(listener.fragment.getActivity())) {
            PhotoPickerUtil.openCamera(listener.fragment);
        } else {
            ToastUtil.showError(listener.fragment.getActivity(), listener.fragment.getActivity().getString(R.string.gy));
        }
    }
}
