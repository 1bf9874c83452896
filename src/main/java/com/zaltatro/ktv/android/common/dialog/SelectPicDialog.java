/*
 * A thin PhotoPickerDialog subclass whose constructor passes the fragment and title straight
 * through.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;

/**
 * 选择图片（拍照或相册）；图片回到该 fragment 的 onActivityResult
 */
public class SelectPicDialog extends PhotoPickerDialog {

	public SelectPicDialog(Fragment fragment, String title) {
		super(fragment, title);
	}
}
