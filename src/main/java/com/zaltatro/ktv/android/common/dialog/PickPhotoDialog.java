package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;

/**
 * The camera/album chooser of a picture-picking screen; the picture comes back to the fragment's
 * onActivityResult.
 */
public class PickPhotoDialog extends PhotoPickerDialog {

	public PickPhotoDialog(Fragment fragment, String title) {
		super(fragment, title);
	}
}
