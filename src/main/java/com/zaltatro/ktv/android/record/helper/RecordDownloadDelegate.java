/*
 * Runs the download overlay on the record screen while an accompaniment, or in chorus a vocal
 * track as well, is fetched. The constructor binds the overlay views and then hides the overlay.
 * showProgress and hideProgress toggle it, and while it is shown a Handler swaps in a random tip
 * every 3000 ms. The two download callbacks turn each task state into fragment calls, a progress
 * percent, report fields in RecordReportInfo and an error dialog. An ad banner can take the tips'
 * place for a while, and checkSongUpdate caches update hashes in ConfigManager.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.business.unicom.UnicomFreeFlowHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skin.SkinColorHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.ads.AdsAccompanyDownload;
import com.zaltatro.dto.sing.song.songs.SongUpdatesInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.KtvLog;
import com.zaltatro.ktv.android.common.widget.seekbar.ProgressArc;
import com.zaltatro.ktv.android.protocol.ads.AdsProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongUpdatesProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 伴奏下载的相关操作
 */
public class RecordDownloadDelegate {

	private RecordFragment fragment;
	private Activity activity;

	/**
	 * Starts at -1 so that the first random pick can never count as a repeat.
	 */
	private int lastTipIndex = -1;
	/**
	 * A no-argument Handler is bound to the thread that builds this delegate. Each MSG_ROTATE
	 * hides the ad banner, shows a tip and queues the next message, so the chain runs until
	 * removeMessages cancels it.
	 */
	private Handler rotateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ROTATE:
				if (tips != null) {
					adBanner.setVisibility(View.GONE);
					tipText.setVisibility(View.VISIBLE);
					int index = nextTipIndex();
					// The range check guards the array access. nextTipIndex already returns values
					// inside 0 to length-1.
					if(index >= 0 && index< tips.length)
					tipText.setText(tips[index]);
					rotateHandler.sendEmptyMessageDelayed(MSG_ROTATE, 3000);
				}
				break;
			}
		};
	};

	private ProgressArc progressArc;
	private View container;
	private TextView percentText;
	private TextView tipText;
	private TextView pulseText;
	private TextView statusText;
	private String[] tips;
	private ScaleAnimation pulseAnimation;

	private Random random;

	private AdsAccompanyDownload adsDownload;
	private View adBanner;
	private ImageView adImage;
	private TextView adContent;

	private static final int MSG_ROTATE = 1001;

	public RecordDownloadDelegate(Activity activity, RecordFragment fragment,
			View rootView) {
		this.activity = activity;
		this.fragment = fragment;

		progressArc = (ProgressArc) rootView.findViewById(R.id.b8c);
		progressArc.setArcColor(SkinColorHelper.getAccentColor(activity));

		container = rootView.findViewById(R.id.b8_);
		percentText = (TextView) rootView.findViewById(R.id.aec);
		tipText = (TextView) rootView.findViewById(R.id.b8h);
		pulseText = (TextView) rootView.findViewById(R.id.b8a);
		statusText = (TextView) rootView.findViewById(R.id.b8d);

		adBanner = rootView.findViewById(R.id.b8e);
		adImage = (ImageView) rootView.findViewById(R.id.b8f);
		adContent = (TextView) rootView.findViewById(R.id.b8g);

		Resources res = activity.getResources();
		// The array must not be empty, because nextTipIndex passes its length to Random.nextInt,
		// which rejects 0.
		tips = res.getStringArray(R.array.q);
		random = new Random();
		// This message is still queued when hideProgress below removes it. As a result, tips only
		// start rotating once showProgress is called.
		rotateHandler.sendEmptyMessage(MSG_ROTATE);

		// The status line uses the free-data wording whenever the free-flow helper reports it as
		// active.
		if (UnicomFreeFlowHelper.isFreeFlowActive()) {
			statusText.setText("免流量下载中...");
		} else {
			statusText.setText("伴奏下载中...");
		}

		hideProgress();
	}

	/**
	 * Picks a random index but never the same one twice in a row: on a repeat it steps to the next
	 * index and wraps. For example, with 5 tips, a last index of 4 and a new draw of 4, the value
	 * becomes 5 and wraps to 0. With a single tip the result is always 0.
	 */
	private int nextTipIndex() {
		int index = random.nextInt(tips.length);
		if (index != lastTipIndex) {
			lastTipIndex = index;
		} else {
			index++;
			if (index == tips.length)
				index = 0;
			lastTipIndex = index;
		}
		return index;
	}

	/**
	 * Scales the text from 1.0 to 1.2 about its centre over 1000 ms, then plays once in reverse.
	 * The pulse lasts 2000 ms in all and ends at normal size.
	 */
	private void startPulse() {
		pulseAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		pulseAnimation.setRepeatCount(1);
		pulseAnimation.setRepeatMode(Animation.REVERSE);
		pulseAnimation.setDuration(1000);
		pulseText.startAnimation(pulseAnimation);
	}

	private void stopPulse() {
		pulseText.clearAnimation();
	}

	/**
	 * The container is made visible before loadAdBanner runs. showAdBanner only schedules the
	 * return to the tips while the container is visible.
	 */
	public void showProgress() {
		container.setVisibility(View.VISIBLE);
		rotateHandler.sendEmptyMessage(MSG_ROTATE);
		startPulse();
		loadAdBanner();
	}

	/**
	 * Removing pending messages ends the tip rotation chain until the overlay is shown again.
	 */
	public void hideProgress() {
		stopPulse();
		container.setVisibility(View.GONE);
		rotateHandler.removeMessages(MSG_ROTATE);
	}

	/**
	 * View.isShown is true only when the container and all of its ancestors are visible.
	 */
	public boolean isShowing() {
		return container.isShown();
	}

	/**
	 * The value is not clamped and is displayed exactly as given, followed by a percent sign.
	 */
	public void setProgress(int progress) {
		progressArc.setProgress(progress);
		percentText.setText(new StringBuffer().append(progress).append("%"));
	}

	/**
	 * The request is asynchronous. When an update is flagged, a four-item list is stored under the
	 * song id followed by "updated", for example "42updated": the flag, then the hash key, suit
	 * hash and compose hash, with the literal text "null" replaced by an empty string. If no
	 * update is flagged, or the request fails, the key is removed.
	 */
	public void checkSongUpdate(final int songId, String hashString) {
		SongUpdatesProtocol protocol = new SongUpdatesProtocol(activity);
		protocol.loadSongUpdates(songId, hashString,
				new SongUpdatesProtocol.SongUpdatesCallback() {
					@Override
					public void onSuccess(SongUpdatesInfo info) {
						if (info.getIsNeedUpdate() > 0) {
							List<String> updateInfo = new ArrayList<String>();
							updateInfo.add(info.getIsNeedUpdate() + "");
							updateInfo.add("null".equals(info.getHashKey()) ? ""
									: info.getHashKey());
							updateInfo.add("null".equals(info.getSuitHash()) ? ""
									: info.getSuitHash());
							updateInfo
									.add("null".equals(info.getComposeHash()) ? ""
											: info.getComposeHash());

							ConfigManager.putList(songId + "updated",
									updateInfo);

						} else {
							ConfigManager.remove(songId + "updated");
						}
					}

					@Override
					public void onFail(int code, String msg,
							ProtocolError error) {
						ConfigManager.remove(songId + "updated");
					}
				});
	}

	/**
	 * 下载状态变化
	 */
	public void onDownloadStateChanged(KtvDownloadInfo downloadInfo) {
		DownloadState state = downloadInfo.getTaskInfo().getState();
		switch (state) {
		case DOWNLOADING:
			// 下载开始
			fragment.setDownloading(true);
			updateDownloadProgress(downloadInfo);
			break;
		case FAILED:
			// 下载失败
			fragment.setDownloading(false);
			showDownloadError(downloadInfo.getErrorCode());
			break;
		case STOPPED:
			// 已停止下载
			RecordReportInfo.downloadState = 3;
			RecordReportInfo.downloadType = 2;
			fragment.setDownloading(false);
			showDownloadError(downloadInfo.getErrorCode());
			break;
		case FINISHED:
			// 下载结束
			RecordReportInfo.downloadState = 1;
			RecordReportInfo.downloadType = 2;
			// The new-download counter is reset to 0 only when it is below 2, so stored values of
			// 2 or more are left as they are.
			int downloadCount = ConfigManager
					.getInt("keyNewDownloadSongCount", 0);
			if (downloadCount < 2) {
				ConfigManager.putInt("keyNewDownloadSongCount", 0);
			}
			fragment.resumeRecordWithPosition(downloadInfo.getFileInfo().getFileKey());
			long fileSize = downloadInfo.getFileInfo().getFileSize();
			ApmReporter2.getInstance().addParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "ss", "" + fileSize);
			// The final progress is pushed after the fragment resumes, so that the overlay shows
			// the completed percent.
			updateDownloadProgress(downloadInfo);
			fragment.setDownloading(false);
			KtvStatistics.onEvent(activity, "ktv_accompany_download");
			fragment.reloadLyricDelayed();
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is updated when the file info is missing or its size is 0, which avoids dividing by
	 * zero.
	 */
	private void updateDownloadProgress(KtvDownloadInfo downloadInfo) {
		KGFileDownloadInfo progressInfo = downloadInfo.getFileInfo();
		if (progressInfo != null && progressInfo.getFileSize() > 0) {
			long totalBytes = progressInfo.getFileSize();
			String filePath = progressInfo.getFilePath();
			long downloadedBytes = progressInfo.getDownloadSize();
			int percent;
			// 合唱时伴奏和人声各占一半进度
			if (fragment.isChorus()
					&& ((!fragment.isSingleMode() && !fragment.isVocalMode()) || !fragment
							.isChorus())) {

				// In chorus mode, when neither single nor vocal mode is on, each file covers half
				// the bar. The file at the record path fills the upper half. For example,
				// 1,000,000 of 2,000,000 bytes gives 75 on the record path and 25 otherwise.
				if (FileSizeFormat.isSamePath(fragment.getRecordPath(), filePath)) {
					percent = (int) (50 + (100 * downloadedBytes * 0.5 / totalBytes));
				} else {
					percent = (int) (100 * downloadedBytes * 0.5 / totalBytes);
				}
			} else {
				// Multiplying by 100 before dividing keeps integer precision in long arithmetic.
				// For example, 3 of 4 bytes gives 75.
				percent = (int) (100 * downloadedBytes / totalBytes);
			}

			if (DebugLog.isDebug) {
				DebugLog.log("RecordDownloadDelegate", "downloadSong percent:"
						+ percent);
			}
			setProgress(percent);
		}
	}

	/**
	 * Leaves the screen through onBackPressedAction first and then asks the user. A missing SD
	 * card takes priority over error code 115, which gets the storage-full text; every other code
	 * gets the generic retry text. The first button retries through the fragment and the second
	 * one finishes it.
	 */
	private void showDownloadError(int errorCode) {
		fragment.onBackPressedAction();
		String message = "下载出错，是否重试？";
		if (!NetworkUtils2.hasSdCard()) {
			message = "未检测到SD卡，请检查正确插入后再重试";
		} else if (errorCode == 115) {
			message = "存储空间已满，无法下载伴奏";
		}

		KtvDialogs.showTwoButtonDialog(activity, message,
				activity.getString(R.string.yh), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragment.retryDownload();
					}
				}, activity.getString(R.string.b_), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragment.finish();
					}
				});
	}

	/**
	 * This chorus-aware variant compares the task's file path with the record path to tell the
	 * vocal file apart from the accompaniment.
	 */
	public void onDownloadStatusChanged(KtvDownloadInfo downloadInfo) {
		String path = downloadInfo.getTaskInfo().getFilePath();
		DownloadState status = downloadInfo.getTaskInfo().getState();
		switch (status) {
		case DOWNLOADING:
			fragment.setDownloading(true);
			updateDownloadProgress(downloadInfo);
			break;
		case FAILED:
			// 下载失败
			fragment.setDownloading(false);
			showDownloadError(downloadInfo.getErrorCode());
			break;
		case STOPPED:
			// 已停止下载
			RecordReportInfo.downloadState = 3;
			RecordReportInfo.downloadType = 2;
			fragment.setDownloading(false);
			// In chorus mode, error code 13 shows the dialog saying the original accompaniment is
			// no longer available, which offers no retry.
			if (fragment.isChorus()
					&& downloadInfo.getErrorCode() == 13) {
				showOriginalUnavailableDialog();
			} else {
				showDownloadError(downloadInfo.getErrorCode());
			}
			break;
		case FINISHED:
			// 下载结束
			RecordReportInfo.downloadState = 1;
			RecordReportInfo.downloadType = 2;
			updateDownloadProgress(downloadInfo);
			// When the vocal file finishes, the download phase ends here and the fragment is
			// updated with that file's key.
			if (FileSizeFormat.isSamePath(fragment.getRecordPath(), path)) {
				fragment.setDownloading(false);
				// ktv的人声文件下载完毕，进行后面的操作
				KtvLog.log("RecordDownloadDelegate",
						"合唱人声文件下载成功:" + fragment.getRecordPath());
				fragment.updateProgress(downloadInfo.getFileInfo().getFileKey());
				fragment.reloadLyricDelayed();
			} else {

				// Unlike onDownloadStateChanged, this branch resets the counter without checking
				// its value.
				ConfigManager.putInt("keyNewDownloadSongCount", 0);
				fragment.resumeRecordWithPosition(downloadInfo.getFileInfo().getFileKey());

				// Outside vocal mode, the downloading flag stays set after the accompaniment
				// finishes, and it is cleared when the vocal file completes on the record-path
				// branch.
				if (fragment.isVocalMode()) {
					long fileSize = downloadInfo.getFileInfo().getFileSize();
					if (!fragment.isVocalMode()
							&& fragment.getChorusOpus() != null) {
						fileSize += fragment.getChorusOpus()
								.getVocalOpusSize();
					}
					ApmReporter2.getInstance()
							.addParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "ss", "" + fileSize);
					fragment.setDownloading(false);
					fragment.updateProgress(downloadInfo.getFileInfo().getFileKey());
					fragment.reloadLyricDelayed();
				}
			}
			break;
		}
	}

	/**
	 * No first button text or listener is passed. The only action offered finishes the fragment.
	 */
	private void showOriginalUnavailableDialog() {
		fragment.onBackPressedAction();
		KtvDialogs.showTwoButtonDialog((Context) activity, "原始伴奏已下架，暂无法合唱", (String) null,
				(OnClickListener) null, activity.getString(R.string.dc),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fragment.finish();
					}
				});
	}

	/**
	 * A fetch is made only while no banner has been stored. Failures are ignored, so the next
	 * showProgress tries again.
	 */
	private void loadAdBanner() {
		if (adsDownload == null) {
			// 获取显示数据
			AdsProtocol protocol = new AdsProtocol(activity);
			protocol.load(new AdsProtocol.AdsCallback() {
				@Override
				public void onSuccess(AdsAccompanyDownload data) {
					if (data != null) {
						showAdBanner(data);
					}
				}

				@Override
				public void onFail(int code, String msg, ProtocolError error) {

				}
			});
		}
	}

	/**
	 * An ad without content is not shown. Showing one pauses the tips, replaces them with the
	 * banner for 5000 ms, and the next rotation then switches back to the tips; while the overlay
	 * is hidden, the tips resume only when showProgress shows it again. Literal "\n" sequences in
	 * the content become line breaks.
	 */
	private void showAdBanner(AdsAccompanyDownload data) {
		if (data != null && !TextUtils.isEmpty(data.getContent())) {
			// Storing the data stops loadAdBanner from fetching again for the life of this
			// delegate.
			adsDownload = data;
			KtvStatistics.onEventWithValue(activity,
					"ktv_ad_banner_download_expose",
					String.valueOf(data.getAccompanyId()));
			rotateHandler.removeMessages(MSG_ROTATE);
			tipText.setVisibility(View.GONE);
			adBanner.setVisibility(View.VISIBLE);

			// Glide loads the image into a circular shape, with a placeholder shown until it
			// arrives.
			com.bumptech.glide.Glide.with(activity).load(data.getUrl()).placeholder(R.drawable.a1w)
					.transform(new GlideCircleTransform(activity)).into(adImage);

			adContent.setText(data.getContent().replace("\\n", "\n"));

			if (container.getVisibility() == View.VISIBLE) {
				rotateHandler.sendEmptyMessageDelayed(MSG_ROTATE, 5000);
			}
		}
	}
}
