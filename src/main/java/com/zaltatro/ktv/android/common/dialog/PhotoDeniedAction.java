/*
 * Reports a refused camera permission by showing an error toast with string gy, taken from the
 * fragment held by the PhotoChoiceListener; the list of denied permissions is not read.
 */
package com.zaltatro.ktv.android.common.dialog;

import com.zaltatro.common.permission.Action;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;

import java.util.List;

class PhotoDeniedAction implements Action<List<String>> {
	final PhotoChoiceListener choiceListener;

	PhotoDeniedAction(PhotoChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}
	
	@Override
	public void onAction(List<String> permission) {
		handleDenied(permission);
	}

	public void handleDenied(List<String> list) {
		ToastUtil.showError(choiceListener.fragment.getActivity(),
				choiceListener.fragment.getString(R.string.gy));
	}
}
