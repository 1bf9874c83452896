/*
 * Handles a tap in the photo picker list. Position 0 requests the camera permission, with
 * PhotoDeniedAction and PhotoGrantedAction as the two outcomes; position 1 opens the album from
 * the fragment.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.PhotoUtil;

class PhotoChoiceListener implements AdapterView.OnItemClickListener {
	final PhotoPickerDialog pickerDialog;
	final Fragment fragment;
	
	PhotoChoiceListener(PhotoPickerDialog pickerDialog, Fragment fragment) {
		this.pickerDialog = pickerDialog;
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            DataCollector.getInstance().trackItemClick(parent, view, position, id);
        } catch (Throwable localThrowable) {}
		switch ( position ) {
		case 0:
			KGPermission.with(fragment.getActivity())
				.runtime()
				.permission(new String[]{"android.permission.CAMERA"})
				.onDenied(new PhotoDeniedAction(this))
				.onGranted(new PhotoGrantedAction(this))
				.start();
			break;

		case 1:
			PhotoUtil.openAlbum(fragment);
			break;
			
		default:
			break;
		}
		
		// Reached for every position, including unknown ones, so the picker never stays open after
		// a tap.
		pickerDialog.dialog.dismiss();
	}
}
