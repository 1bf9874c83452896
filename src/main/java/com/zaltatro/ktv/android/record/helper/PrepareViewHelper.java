package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongUpdatesProtocol;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.HashCompare;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the prepare page: the start button, the correction hint and the download progress;
 * it also checks whether a newer version of the accompaniment exists.
 */
public class PrepareViewHelper {

	private final Activity activity;

	private final AccompanyPrepareFragment fragment;

	private final Button startButton;

	private final TextView subtitleText;

	private boolean correcting;

	public PrepareViewHelper(Activity activity, AccompanyPrepareFragment fragment, View root) {
		this.activity = activity;
		this.fragment = fragment;
		startButton = (Button) root.findViewById(R.id.ktv_prepare_start);
		subtitleText = (TextView) root.findViewById(R.id.ktv_prepare_subtitle);
	}

	/** Back to the waiting state: no start button, no progress. */
	public void resetView() {
		if (startButton != null) {
			startButton.setVisibility(View.GONE);
		}
		if (subtitleText != null) {
			subtitleText.setText(correcting ? "原唱校正已开启" : "");
		}
	}

	public void showCorrectionState() {
		correcting = true;
		if (subtitleText != null) {
			subtitleText.setText("原唱校正已开启");
		}
	}

	public void hideCorrectionState() {
		correcting = false;
		if (subtitleText != null) {
			subtitleText.setText("");
		}
	}

	public void showStartButton(String text) {
		if (startButton != null) {
			startButton.setText(text);
			startButton.setVisibility(View.VISIBLE);
		}
	}

	/** The page starts getting its accompaniment ready. */
	public void startPrepare() {
		if (subtitleText != null) {
			subtitleText.setText("正在准备伴奏…");
		}
	}

	/** The subtitle shows the correction state again (after the lyric has loaded). */
	public void refreshState() {
		if (subtitleText != null) {
			subtitleText.setText(correcting ? "原唱校正已开启" : "");
		}
	}

	/** The start button can be pressed. */
	public void refreshButtons() {
		if (startButton != null) {
			startButton.setEnabled(true);
			startButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A chorus download: its progress; a finished file goes to the page (the accompaniment, or the
	 * partner's vocal, which follows it), and with the vocal the dialog closes and the page can start.
	 */
	public void updateDownloadInfo(KtvDownloadInfo downloadInfo) {
		updateProgress(downloadInfo);
		KGFileDownloadInfo fileInfo = downloadInfo == null ? null : downloadInfo.getFileInfo();
		if (fileInfo == null || fileInfo.getState() != DownloadState.FINISHED) {
			return;
		}
		if (HashCompare.isSame(fragment.getVocalOpusHash(), fileInfo.getHash())) {
			fragment.setRecordExtra(downloadInfo.getDownloadFile().getPath());
			fragment.setNeedRefresh(false);
			fragment.stopDownloadHelper();
			fragment.scheduleEnter();
		} else {
			fragment.setRecordFilePath(downloadInfo.getDownloadFile().getPath());
		}
	}

	/** The accompaniment download in percent. */
	public void updateProgress(KtvDownloadInfo downloadInfo) {
		KGFileDownloadInfo fileInfo = downloadInfo == null ? null : downloadInfo.getFileInfo();
		if (fileInfo == null || subtitleText == null) {
			return;
		}
		long total = fileInfo.getFileSize();
		int percent = total <= 0 ? 0 : (int) Math.min(100, fileInfo.getDownloadSize() * 100 / total);
		subtitleText.setText("伴奏下载中 " + percent + "%");
	}

	/**
	 * Asks whether a newer accompaniment exists. An update is kept under
	 * "<songId>bitrate<bitrate>updated" (flag, hashKey, suitHash, composeHash), which the page reads
	 * on its next check; no update, or a failure, removes the key.
	 */
	public void checkSongUpdate(final int songId, String hash, final int bitrate) {
		new SongUpdatesProtocol(activity).loadSongUpdates(songId, hash, new SongUpdatesProtocol.SongUpdatesCallback() {
			@Override
			public void onSuccess(SongUpdatesInfo info) {
				String key = songId + "bitrate" + bitrate + "updated";
				if (info != null && info.getIsNeedUpdate() > 0) {
					List<String> list = new ArrayList<String>();
					list.add("" + info.getIsNeedUpdate());
					list.add("null".equals(info.getHashKey()) ? "" : info.getHashKey());
					list.add("null".equals(info.getSuitHash()) ? "" : info.getSuitHash());
					list.add("null".equals(info.getComposeHash()) ? "" : info.getComposeHash());
					ConfigPrefs.putList(key, list);
				} else {
					ConfigPrefs.remove(key);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				ConfigPrefs.remove(songId + "bitrate" + bitrate + "updated");
			}
		});
	}

	public void release() {
		correcting = false;
	}
}
