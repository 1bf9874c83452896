/*
 * Shows a tip whose single button either opens or downloads an app, depending on the download
 * state resolved by an AppDownloadDelegate. Each show relabels the button and asks
 * CoverBarProtocol for a config that supplies the delegate's download URL. Download-state events
 * on the event bus update the cached state and close the dialog. release destroys the delegate and
 * unregisters from the bus.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.CoverBarProtocol;
import com.zaltatro.ktv.android.song.DownloadStateEvent;
import com.zaltatro.ktv.android.song.helper.AppDownloadDelegate;

import de.greenrobot.event.EventBus;

public class DownloadTipDialog extends BaseDialog2 {

	private CoverBarConfig coverBarConfig;
	private boolean requesting;
	private Button downloadButton;
	private AppDownloadDelegate songHelper;
	private int downloadState;

	@Override
	protected void onShow() {
		super.onShow();
		refreshButtonText();
		requestConfig();
	}

	/**
	 * Runs on the main thread for each posted DownloadStateEvent and ignores null events. A state
	 * of 2 or 3 closes the dialog if it is visible; any other state only updates downloadState.
	 */
	public void onEventMainThread(DownloadStateEvent event) {
		if (event == null) {
			return;
		}
		downloadState = event.state;
		if ((downloadState == 2 || downloadState == 3)
				&& isShowing()) {
			dismiss();
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_download_tip_dialog, null);
	}

	/**
	 * Asks the delegate for the state on every show instead of reusing the cached field. State 3
	 * gets the open label and every other state gets the download label.
	 */
	private void refreshButtonText() {
		downloadState = songHelper.resolveState();
		if (downloadState == 3) {
			downloadButton.setText("打开星光K歌体验");
		} else {
			downloadButton.setText("下载星光K歌体验");
		}
	}

	/**
	 * Sends at most one request at a time and none once a config is cached. A failure or a null
	 * result leaves coverBarConfig null, so the next show tries again.
	 */
	private void requestConfig() {
		if (requesting || coverBarConfig != null) {
			return;
		}
		requesting = true;
		CoverBarProtocol protocol = new CoverBarProtocol(mContext);

		protocol.request(2, new CoverBarProtocol.CoverBarCallback() {

			@Override
			public void onSuccess(CoverBarConfig t) {
				requesting = false;
				if (t == null) {
					return;
				}
				coverBarConfig = t;
				songHelper.setDownloadUrl(coverBarConfig.getApkUrl());
				downloadState = songHelper.resolveState();
			}

			public void onFail(int errCode, String errMsg, ProtocolError error) {
				requesting = false;
			}
		});
	}

	public void release() {
		if (songHelper != null) {
			songHelper.onDestroy();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected DownloadTipDialog() {
		super(null);
	}

}
