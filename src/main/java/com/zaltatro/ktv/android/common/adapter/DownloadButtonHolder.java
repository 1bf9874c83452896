/*
 * Binds a song's download status to a KtvDownloadProgressButton in a list row holder. bindSongInfo
 * first checks whether the song's file is already present. Otherwise it prefers the download info
 * that DownloadHelper holds for the song's best hash over the info stored on the song, and hands
 * it to updateDownloadInfo. updateDownloadInfo sets the percentage while downloading and maps the
 * info to a DownloadState. applyState turns that state into a button state, choosing the chorus
 * variants when chorusMode is 1, and applies the current optionType each time, so setOptionType
 * and setChorusMode should be called before binding.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class DownloadButtonHolder extends ViewHolder {

	/**
	 * Used for the DownloadHelper.getInstance lookup in bindSongInfo.
	 */
	private Context context;

	public KtvDownloadProgressButton progressButton;
	private SongInfo songInfo;
	private int optionType;
	/**
	 * Set only when the constructor received a view; updateDownloadInfo does nothing while it is
	 * false.
	 */
	private boolean initialized = false;
	/**
	 * A value of 1 selects the chorus button states for success and for the default case in
	 * applyState; any other value selects the plain ones.
	 */
	private int chorusMode = 0;

	public DownloadButtonHolder(Context context, View convertView,
			int[] viewIds) {
		this.context = context;
		// Without a view the holder stays uninitialized and progressButton stays null, so every
		// later update is skipped.
		if (convertView == null) {
			return;
		}
		// A null id array registers no extra views, but the progress button is still looked up.
		viewIds = viewIds == null ? new int[] {} : viewIds;
		for (int id : viewIds) {
			this.putView(id, convertView.findViewById(id));
		}
		progressButton = (KtvDownloadProgressButton) convertView
				.findViewById(R.id.ktv_btn_download_progress);
		initialized = true;
	}

	public void setChorusMode(int chorusMode) {
		this.chorusMode = chorusMode;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}

	public void showCompleted() {
		applyState(DownloadState.SUCCEEDED);
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	/**
	 * Null clears the button to the normal state, and a file flagged present (getFileExist() == 1)
	 * goes straight to succeeded without consulting DownloadHelper.
	 */
	public void bindSongInfo(SongInfo songInfo) {
		this.songInfo = songInfo;
		if (songInfo == null) {
			updateDownloadInfo((KtvDownloadInfo) null);
		} else {
			if (songInfo.getFileExist() == 1) {
				applyState(DownloadState.SUCCEEDED);
				return;
			}

			KtvDownloadInfo downloadInfo = songInfo.getKtvDownloadInfo();
			DownloadHelper downloadHelper = DownloadHelper.getInstance(context);
			KtvDownloadInfo newDownloadInfo = downloadHelper
					.getDownloadInfo(songInfo.getBestHash());
			// A live entry found under the best hash is also written back onto the song, so later
			// getKtvDownloadInfo calls return it.
			if (newDownloadInfo != null) {
				songInfo.setKtvDownloadInfo(newDownloadInfo);
				downloadInfo = newDownloadInfo;
			}

			updateDownloadInfo(downloadInfo);
		}

	}

	public void updateDownloadInfo(KtvDownloadInfo downloadInfo) {
		if (!initialized) {
			return;
		}

		if (progressButton != null) {
			// 如果是下载中，设置进度
			if (downloadInfo != null
					&& downloadInfo.getStatus().getState() == DownloadState.DOWNLOADING) {
				KGFileDownloadInfo fileInfo = downloadInfo.getFileInfo();
				if (fileInfo != null) {
					// The float casts avoid integer division, which would give 0. For example,
					// 3,000,000 of 12,000,000 bytes gives 0.25, so the progress is set to 25.
					float rate = (float) fileInfo.getDownloadedSize()
							/ (float) fileInfo.getFileSize();
					progressButton.setProgress((int) (rate * 100));
				}
			}

			// Runs even for null info, so the state is reset whether or not progress was set.
			updateState(downloadInfo);
		}
	}

	private void updateState(KtvDownloadInfo downloadInfo) {
		DownloadState state = DownloadState.NORMAL;
		// Info without file details counts as never started and shows the normal state.
		if (downloadInfo == null || downloadInfo.getFileInfo() == null) {
			applyState(state);
		} else {
			// In-progress info keeps its own reported state, such as waiting or downloading.
			// Completed info shows succeeded, and anything else shows stop.
			if (downloadInfo.isInProgress()) {
				applyState(downloadInfo.getStatus().getState());
			} else if (downloadInfo.isCompleted()) {
				applyState(DownloadState.SUCCEEDED);
			} else {
				applyState(DownloadState.STOP);
			}
		}
	}

	private void applyState(DownloadState state) {
		if (progressButton == null) {
			return;
		}

		// The state is stored as the inner skin button's tag, where code holding that view can
		// read it back.
		progressButton.getSkinStateButton().setTag(state);
		progressButton.setOptionType(optionType);
		switch (state) {
		case SUCCEEDED:
			if (chorusMode == 1) {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
			} else {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_SUCCEEDED);
			}
			break;
		case FAILED:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_FAILED);
			break;
		case DOWNLOADING:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING);
			break;
		case WAITING:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_WAITING);
			break;
		case STOP:
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_STOP);
			break;
		// NORMAL and any state not listed above land here.
		default:
			if (chorusMode == 1) {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
			} else {
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_NORMAL);
			}
			break;
		}
	}
}
