/*
 * Gates the start of accompaniment, chorus and recorded-work downloads on network access and on
 * environment initialization. Each public entry point follows the same path. When offline, it
 * shows a network error dialog whose retry runs networkRetry, or downloadCurrentSong when that is
 * null. When the environment is not ready, it shows a loading dialog whose dismissal re-enters the
 * same method. Otherwise it starts the download, possibly behind a confirmation dialog.
 * reportDownloadStats sends one APM record for the accompaniment download.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.KeyEvent;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.KtvLog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RecordOfflineHelper {

	private Context context;
	private RecordFragment fragment;

	/**
	 * Holds the one loading dialog being tracked. showLoadingDialog dismisses any earlier one
	 * before replacing it.
	 */
	protected CommonDialog waitDialog;

	/**
	 * Set by downloadChorus and downloadRecordedOpus and cleared by downloadCurrentSong, so a
	 * retry from the network dialog re-runs the last offline request.
	 */
	private Runnable networkRetry;


	public RecordOfflineHelper(Activity context, RecordFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * Only releasing Back dismisses the dialog and finishes the fragment. Back events are consumed,
	 * while other keys are passed on.
	 */
	private class BackKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Defaults to handled, so a Back key press is also consumed, even though only its
			// release acts.
			boolean handled = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
					fragment.finish(true);
				}
			} else {
				handled = false;
			}
			return handled;
		}
	}
	
	/**
	 * Does nothing when there is no dialog or it is not showing.
	 */
	private void dismissWaitDialog(){
		 if (waitDialog != null && waitDialog.isDialogShowing()) {
			 waitDialog.dismissDialog();
         }
	}

	/**
	 * Does nothing when the fragment has no song info. The network and environment checks come
	 * first, so a missing song is only noticed once both pass.
	 */
	public void downloadCurrentSong() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			networkRetry = null;
			showNetworkError();
		} else {
			if (!EnvironmentHelper.isInitialized()) {
				showLoadingDialog(new Runnable() {
					@Override
					public void run() {
						downloadCurrentSong();
					}
				});
			} else {
				final SongInfo songInfo = fragment.getSongInfo();
				if (songInfo != null) {
					// The statistics value joins the song id, name, singer and best hash with "#",
					// for example "12#Name#Singer#hash".
					Runnable onPositive = new Runnable() {
						@Override
						public void run() {
							final StringBuilder songProperty = new StringBuilder(
									String.valueOf(songInfo.getSongId()));
							songProperty.append("#").append(
									songInfo.getSongName());
							songProperty.append("#").append(
									songInfo.getSingerName());
							songProperty.append("#").append(
									songInfo.getBestHash());
							KtvStatistics.onEventWithValue(context,
									"ktv_record_godownload",
									songProperty.toString());
							KtvLog.log("RecordOfflineHelper", "开始伴奏下载 "
									+ songProperty.toString());
							DownloadManager.getInstance(context).downloadSong(songInfo, true);
						}
					};
					// With confirmation needed, the download starts only from the dialog's
					// confirm. The direct path starts it without calling reportDownloadStats.
					if (DisplayUtils.needDownloadConfirm(context)) {
						showDownloadConfirm(true, onPositive);
					} else {
						onPositive.run();
					}
				}

			}

		}
	}

	/**
	 * Chorus downloads never ask for confirmation. A null chorusOpusInfo is only logged, and
	 * nothing is downloaded.
	 */
	public void downloadChorus(final SongInfo songInfo,
			final ChorusOpusInfo chorusOpusInfo, final boolean vocalFlag,
			final boolean accompanyFlag) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			networkRetry = new Runnable() {
				@Override
				public void run() {
					downloadChorus(songInfo, chorusOpusInfo, vocalFlag,
							accompanyFlag);
				}
			};
			showNetworkError();
		} else {
			if (!EnvironmentHelper.isInitialized()) {
				showLoadingDialog(new Runnable() {
					@Override
					public void run() {
						downloadChorus(songInfo, chorusOpusInfo, vocalFlag,
								accompanyFlag);
					}
				});
			} else {
				if(chorusOpusInfo != null){
					Runnable onPositive = new Runnable() {
						@Override
						public void run() {
							if(DebugLog.isDebug){
								DebugLog.log("RecordOfflineHelper", "下载人声文件: " + chorusOpusInfo.getVocalOpusHash());
							}
							ChorusDownloadManager.getInstance(context).startDownload(songInfo, chorusOpusInfo,
									vocalFlag, accompanyFlag);
							
						}
					};
					onPositive.run();
				}else{
					KtvLog.log("RecordOfflineHelper", "chorusOpusInfo is null");
				}
			}
		}

	}

	/**
	 * On confirm, the action runs and stats are reported; the current song is started through
	 * DownloadManager only when there is no action. On cancel, the fragment is finished only if
	 * finishOnDismiss is set.
	 */
	private void showDownloadConfirm(final boolean finishOnDismiss,
			final Runnable action) {
		ConfirmDialog confirmDialog = new ConfirmDialog(context,
				new ConfirmDialog.ConfirmDialogListener() {

					@Override
					public void onConfirm(Dialog dialog) {
						dialog.dismiss();
						// The confirm choice is saved through SettingsManager before the action
						// runs.
						SettingsManager.getInstance()
								.setNeedDownloadConfirm(false);
						if (action != null) {
							action.run();
							reportDownloadStats();
						}
						final SongInfo songInfo = fragment.getSongInfo();
						if (action == null && songInfo != null) {
							DownloadManager.getInstance(context)
									.downloadSong(songInfo, true);
						}
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
						if (finishOnDismiss) {
							fragment.finish(true);
						}
					}

				});
		confirmDialog.setConfirmText("下载");
		// Releasing Back finishes the fragment with true even when finishOnDismiss is false.
		confirmDialog.setOnKeyListener(new BackKeyListener());
		confirmDialog.show();
	}

	/**
	 * The opus info is read when the runnable runs. If it is null nothing is downloaded, but the
	 * direct path still reports stats.
	 */
	public void downloadRecordedOpus() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			networkRetry = new Runnable() {
				@Override
				public void run() {
					downloadRecordedOpus();
				}
			};
			showNetworkError();
		} else {
			if (!EnvironmentHelper.isInitialized()) {
				showLoadingDialog(new Runnable() {
					@Override
					public void run() {
						downloadRecordedOpus();
					}
				});
			} else {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (fragment.getOpusInfo() != null) {
							DownloadManager.getInstance(context).download(
									fragment.getOpusInfo().getSong());
						}
					}
				};
				if (DisplayUtils.needDownloadConfirm(context)) {
					showDownloadConfirm(true, r);
				} else {
					r.run();
					reportDownloadStats();
				}
			}
		}

	}

	/**
	 * Starts and at once stops timing under the same -2L key, marks the state as successful, adds
	 * para=1 and then reports.
	 */
	public void reportDownloadStats() {
		ApmReporter2.getInstance().startTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
		ApmReporter2.getInstance().stopTiming(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
		ApmReporter2.getInstance().setState(ApmDataEnum.ACCOMPANY_DOWNLOAD, true);
		ApmReporter2.getInstance().addParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "para", "1");
		ApmReporter2.getInstance().report(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
	}

	/**
	 * When the dialog is dismissed, the given action runs and stats are reported if the
	 * environment is ready by then. Otherwise the fragment is finished.
	 */
	private void showLoadingDialog(final Runnable action) {

		CommonDialog dialog = new CommonDialog(context);
		dialog.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (EnvironmentHelper.isInitialized() && action != null) {
					action.run();
					reportDownloadStats();
				} else {
					fragment.finish(true);
				}
			}
		});
		dismissWaitDialog();
		waitDialog = dialog;
		waitDialog.setKeyListener(new BackKeyListener());
		waitDialog.showDialog();
	}

	/**
	 * Retry checks the network again and re-shows this dialog while still offline. Once online, it
	 * restarts the download that failed.
	 */
	private void showNetworkError() {
		// The loading dialog is closed first so that it does not stay up alongside the error
		// dialog.
		dismissWaitDialog();
		KtvDialogs.showTwoButtonDialog(context,
				"网络断开啦，连上网络重试吧",
				context.getResources().getString(R.string.yh), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!NetworkUtils.isNetworkAvailable(context)) {
							showNetworkError();
						} else {
							// Stats are reported before the dialog closes and the retry runs.
							reportDownloadStats();
							dialog.dismiss();
							if (networkRetry != null) {
								networkRetry.run();
							} else {
								downloadCurrentSong();
							}
						}
					}
				}, context.getResources().getString(R.string.b_), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling calls finish() with no argument, unlike the finish(true) used
						// on the other cancel paths.
						fragment.finish();
					}
				});
	}

}
