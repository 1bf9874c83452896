package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The "my honours" menu of the match main page: the PK menu (my results, judges course) dropped
 * below the title button.
 */
public class PkHonorMenu extends PkMenuPopup {

	public PkHonorMenu(Activity activity, KtvBaseFragment fragment) {
		super(activity, fragment);
	}

	public void showAt(View anchor) {
		showMenu(anchor);
	}
}
