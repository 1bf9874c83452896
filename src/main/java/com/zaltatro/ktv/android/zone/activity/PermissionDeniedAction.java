/*
 * Shows an error toast when the camera permission request started by PhotoSourceListener is
 * denied; the list of denied permissions is ignored.
 */
package com.zaltatro.ktv.android.zone.activity;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

import java.util.List;

class PermissionDeniedAction implements Action<List<String>> {
    final PhotoSourceListener listener;

    PermissionDeniedAction(PhotoSourceListener listener) {
        this.listener = listener;
    }

    public void onAction(List<String> list) {
        onPermissionDenied(list);
    }

    public void onPermissionDenied(List<String> deniedPermissions) {
        // The activity is read twice through the listener's fragment, so the fragment must still
        // be attached when this callback runs.
        ToastUtil.showError(listener.fragment.getActivity(), listener.fragment.getActivity().getString(R.string.gy));
    }
}
