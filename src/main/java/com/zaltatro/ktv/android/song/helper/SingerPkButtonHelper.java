/*
 * Shows the singer PK button found in the root view and routes its taps. With network access and a
 * launcher that reports singer PK as launchable, the launcher opens it; otherwise the in-app
 * singer PK page opens.
 */
package com.zaltatro.ktv.android.song.helper;

import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;

public class SingerPkButtonHelper extends BaseDelegate implements View.OnClickListener {

	private View singerPkButton;
	/**
	 * pageType stays 1 in this class, so every tap is reported.
	 */
	private int pageType = 1;

	public SingerPkButtonHelper(KtvBaseFragment activity) {
		super(activity);
	}

	@Override
	public void onViewCreated(View rootView) {
		super.onViewCreated(rootView);
		this.singerPkButton = rootView.findViewById(R.id.ktv_pk_singer);
		// Without that view the helper stays inert, because no listener is attached.
		if (singerPkButton != null) {
			singerPkButton.setVisibility(View.VISIBLE);
			singerPkButton.setOnClickListener(this);
		}
	}

	@Override
	protected boolean isAutoRegisterEventBus() {
		// Returns false to opt out of automatic EventBus registration.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ktv_pk_singer) {
			if (pageType == 1) {
				KtvStatistics.reportNow(activity, "ktv_midpage_singerpk_click");
			}
			// isInstall holds network availability; the launcher check on the next line decides
			// the rest.
			boolean isInstall = NetworkChecker.isAvailable();
			if (isInstall && H5Launcher.getInstance().canLaunchSingerPk(activity)) {
				H5Launcher.getInstance().launchSingerPk(activity);
			} else {
				ProfileNavigator.openSingerPkPage(activity);
			}
		}
	}
}
