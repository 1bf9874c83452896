/*
 * Routes a tap in the photo source list: position 0 requests the camera permission and passes the
 * outcome to PermissionDeniedAction or PermissionGrantedAction, position 1 opens the album, and
 * other positions do nothing. Both action classes use this listener's fragment field.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.PhotoPickerUtil;
import com.zaltatro.ktv.android.common.dialog.OptionListDialog;

class PhotoSourceListener implements AdapterView.OnItemClickListener {
    final MyKtvCardFragment fragment;
    final OptionListDialog dialog;

    PhotoSourceListener(MyKtvCardFragment fragment1, OptionListDialog dialog1) {
        fragment = fragment1;
        dialog = dialog1;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        try {
            // Any error from analytics is swallowed, so the tap still reaches onSourceChosen.
            DataCollector.getInstance().collectItemClick(arg0, arg1, index, arg3);
        } catch (Throwable th) {
        }
        onSourceChosen(arg0, arg1, index, arg3);
    }

    public void onSourceChosen(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // Only the index picks the source; the other arguments are unused.
        switch (index) {
            case 0:
                KGPermission.with(fragment.getActivity())
                        .runtime()
                        .permission(new String[]{"android.permission.CAMERA"})
                        .onDenied(new PermissionDeniedAction(this))
                        .onGranted(new PermissionGrantedAction(this))
                        .start();
                break;
            case 1:
                PhotoPickerUtil.openAlbum(fragment);
                break;
            default:
                break;
        }
        // Runs for every index, even unknown ones. For index 0 it runs once start() returns, not
        // after the permission result.
        dialog.dismiss();
    }
}
