/*
 * Adds nothing to PhotoPickerDialog: the constructor only hands the fragment and title to its
 * superclass.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;

/**
 * 上传照片的第一步：选择拍照或相册，图片回到该 fragment 的 onActivityResult，随后开始上传
 */
public class ProgressDialog extends PhotoPickerDialog {

	public ProgressDialog(Fragment fragment, String title) {
		super(fragment, title);
	}
}
