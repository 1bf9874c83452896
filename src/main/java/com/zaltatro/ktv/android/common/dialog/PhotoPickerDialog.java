/*
 * Wraps a ChoiceListDialog offering camera and album entries at list positions 0 and 1, which
 * PhotoChoiceListener switches on. The dialog closes on an outside touch and its header shows the
 * given title.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.support.v4.app.Fragment;

import com.zaltatro.common.dialog8.choice.ChoiceListDialog;
import com.zaltatro.common.utils.DebugLog;

public class PhotoPickerDialog {
	final ChoiceListDialog dialog;
	
	public PhotoPickerDialog(Fragment fragment, String title) {
		dialog = new ChoiceListDialog(
				fragment.getActivity(),
				new CharSequence[] {"相机拍摄", "手机相册"},
				new CharSequence[] {"0", "1"},
				-1);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setHeaderTitle(title);
		dialog.setOnItemClickListener(new PhotoChoiceListener(this, fragment));
	}
	
	public void show() {
		if ( dialog == null || dialog.isShowing() )
			return ;
		
		// Show failures are logged, not thrown.
		try {
			dialog.show();
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	public void setTitle(String title) {
		if ( dialog != null ) {
			dialog.setHeaderTitle(title);
		}
	}
}
