/*
 * Gates accompaniment, chorus and resume downloads for a record-preparation fragment behind a
 * network check, then a login check, and for accompaniment and resume also a download
 * confirmation. When a check fails, a dialog is shown whose retry path re-enters the same public
 * method, so every check runs again from the top. The download work itself is wrapped in a
 * Runnable so it can run at once or go through runAfterConfirm first. The fragment supplies the
 * song and download info and is finished when the user backs out or cancels a dialog.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.OptionDialog;
import com.zaltatro.common.base.OptionDialogListeners;
import com.zaltatro.common.base.OptionDialogTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.download.FileDownloadManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.download.AccompanyDownloadManager;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 下档助手
 *
 */
public class OfflineDownloadHelper{

    /**
     * 上下文
     */
    private Context context;

	/**
	 * 选项框dialog
	 */
	protected OptionDialog optionDialog;

	/**
	 * Work the network-error dialog's retry button runs once the network is back. When it is null,
	 * the retry falls back to downloadAccompany, which is why downloadAccompany clears it instead
	 * of storing itself.
	 */
	private Runnable networkRetryAction;

    private AccompanyPrepareFragment fragment;

    /**
     * The Activity is kept as the Context for dialogs, toasts, statistics and the download
     * managers.
     */
    public OfflineDownloadHelper(Activity context,
                                 AccompanyPrepareFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

	/**
	 * 关闭对话框
	 */
	private void dismissDialog() {
		// Only the OptionDialog held in optionDialog is closed here; the network-error dialog from
		// KtvDialogs is not tracked by this field.
		if (optionDialog != null && optionDialog.isDialogShowing()) {
			optionDialog.dismissDialog();
		}
	}

    public void downloadAccompany(){
        // Clearing the retry action is enough here, because a null action makes the retry button
        // call downloadAccompany.
        if(!NetworkUtils.isNetworkAvailable(context)){
            networkRetryAction = null;
            showNetworkErrorDialog();
            return;
        }
        if(!LoginHelper.isLoggedIn()){
            // After a successful login the dialog reruns the whole method, so the network and song
            // checks are repeated.
            showLoginDialog(new Runnable() {
				@Override
				public void run() {
					downloadAccompany();
				}
			});
            return;
        }
        final SongInfo songInfo = fragment.getSongInfo();
        if(songInfo == null){
            ToastUtils.show(context,"没找到这个伴奏信息");
            return;
        }

			// The statistics value joins id, name, singer and best hash with '#', e.g. 123,
			// "Song", "Singer", "abc" gives "123#Song#Singer#abc".
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
				String downloadInfo = String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongName() + "#" + songInfo.getSingerName() + "#" + songInfo.getBestHash();
				KtvStatistics.reportEventWithValue(context, "ktv_record_godownload", downloadInfo);
				KtvLog.log("RecordOfflineHelper", "开始伴奏下载 " + downloadInfo);
				AccompanyDownloadManager.getInstance(context).startDownload(songInfo, true);
				}
			};
			// When confirmation is needed, runAfterConfirm records it and then runs the action.
			if(DensityUtils.needsDownloadConfirm(context)){
				this.runAfterConfirm(true, runnable);
			}else{
				runnable.run();
			}
    }

	public void downloadChorus(final SongInfo songInfo,
							   final ChorusOpusInfo chorusOpusInfo,
							   final boolean isChorusOn,
                               final boolean isBlindScoreEnd) {
		if(!NetworkUtils.isNetworkAvailable(context)){
			// The retry closure captures the same four arguments, so the chorus download restarts
			// exactly as requested.
			networkRetryAction = new Runnable() {
				@Override
				public void run() {
					downloadChorus(songInfo,chorusOpusInfo,isChorusOn,isBlindScoreEnd);
				}
			};
			showNetworkErrorDialog();
			return;
		}

		if(!LoginHelper.isLoggedIn()){
			showLoginDialog(new Runnable() {
				@Override
				public void run() {
					downloadChorus(songInfo,chorusOpusInfo,isChorusOn,isBlindScoreEnd);
				}
			});
			return;
		}


        // With chorus info the action runs at once, with no confirmation step. Without it nothing
        // is downloaded and only a log line is written.
        if (chorusOpusInfo != null) {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    if (DebugLog.isDebug)
                        DebugLog.log("RecordOfflineHelper", "下载人声文件: " + chorusOpusInfo.getVocalOpusHash());
                    ChorusDownloadManager.getInstance(context).startDownload(
                            songInfo,
                            chorusOpusInfo,
                            isChorusOn,
                            isBlindScoreEnd
                            );
                }
            };
            action.run();
        }else{
			KtvLog.log("RecordOfflineHelper", "chorusOpusInfo is null");
		}
	}


	/**
	 * 确认操作后执行
	 * @param isNew
	 * @param action
	 */
	private void runAfterConfirm(boolean isNew,
			Runnable action
			) {
		// The confirmation is recorded and the prompt setting is switched off before the action
		// runs.
		DensityUtils.onDownloadConfirmed();
		CommonSettings.getInstance().setPromptEnabled(false);
		//执行操作
		if (action != null) {
			// A given action is run and then reported to APM. The accompaniment download below
			// starts only when no action was passed and the fragment has a song, so it never
			// doubles a given action.
			action.run();
			reportDownloadApm();
		}
		SongInfo songInfo = fragment.getSongInfo();
		if(action == null && songInfo != null){
			AccompanyDownloadManager.getInstance(context).startDownload(songInfo, true);
		}
	}

    /**
     * Resumes the fragment's current download by key, or restarts it through downloadAccompany
     * when FileDownloadManager has no record for that key. With no download info on the fragment
     * the runnable does nothing.
     */
    public void resumeDownload(){
        if(!NetworkUtils.isNetworkAvailable(context)){
            networkRetryAction = new Runnable() {
				@Override
				public void run() {
					resumeDownload();
				}
			};
            showNetworkErrorDialog();
            return;
        }
        if(!LoginHelper.isLoggedIn()){
            showLoginDialog(new Runnable() {
				@Override
				public void run() {
					resumeDownload();
				}
			});
            return;
        }
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (fragment.getDownloadInfo() != null) {
					final KGDownloadingInfo kgDownloadingInfo = FileDownloadManager.queryDownloadingInfo(fragment.getDownloadInfo().getKey());
					if (kgDownloadingInfo != null) {
						DebugLog.log("RecordOfflineHelper" , "kgDownloadingInfo fileHash " + kgDownloadingInfo.getFileHash() + " fileKey " + kgDownloadingInfo.getFileKey());
						AccompanyDownloadManager.getInstance(context).resumeDownload(fragment.getDownloadInfo().getKey());
					} else {
						downloadAccompany();
					}
				}
			 }
		};
		// Both branches report APM once: runAfterConfirm reports after running the action, and the
		// direct branch reports right after it.
		if(DensityUtils.needsDownloadConfirm(context)){
			this.runAfterConfirm(true, runnable);
		}else{
			runnable.run();
			reportDownloadApm();
		}
    }

	/**
	 * Marks the ACCOMPANY_DOWNLOAD entry with start, end and duration of -2, sets its opt flag and
	 * adds the parameter "para" = "1".
	 */
	public void reportDownloadApm(){
		ApmManager.getInstance().setStartTime(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
		ApmManager.getInstance().setEndTime(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
		ApmManager.getInstance().setOptFlag(ApmDataEnum.ACCOMPANY_DOWNLOAD, true);
		ApmManager.getInstance().putParam(ApmDataEnum.ACCOMPANY_DOWNLOAD, "para","1");
		ApmManager.getInstance().setDuration(ApmDataEnum.ACCOMPANY_DOWNLOAD, -2L);
	}


	private void showLoginDialog(final Runnable action) {
		OptionDialog dialog = null;
		dialog = new OptionDialog(context,
				OptionDialogTypes.TYPE_LOGIN, new OptionDialogListeners.OnOptionListener() {
			// Choosing an option reruns the action only if the user is now logged in; otherwise
			// the fragment is finished. The negative button does nothing.
			public void onOptionClick(int optionIndex) {
				// 已登录则继续执行
				if (LoginHelper.isLoggedIn() && action != null) {
					action.run();
					reportDownloadApm();
				}else{
					fragment.finish(true);
				}
			}

			public void onNegativeClick() {

			}
		});
		// Any open tracked dialog is closed before the new one replaces it in optionDialog, so
		// only one login dialog is tracked at a time.
		dismissDialog();
		optionDialog = dialog;
		// Back on the login dialog dismisses it and finishes the fragment through BackKeyListener.
		optionDialog.setOnKeyListener(new BackKeyListener());
		optionDialog.showDialog();
	}


    private void showNetworkErrorDialog(){
        dismissDialog();
        KtvDialogs.showTwoButtonDialog(
                context,
                "网络断开啦，连上网络重试吧",
                context.getResources().getString(ResourceIds.StringIds.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While the network is still down, retry shows the error dialog again
                        // instead of running anything.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            showNetworkErrorDialog();
                        } else {
							reportDownloadApm();
                            dialog.dismiss();
                            if (networkRetryAction != null) {
                                networkRetryAction.run();
                            } else {
                                downloadAccompany();
                            }
                        }
                    }
                },
                context.getResources().getString(ResourceIds.StringIds.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
						// Cancel uses the no-argument finish, while the login and Back paths pass
						// true.
						fragment.finish();
                    }
                });
    }


	/**
	 * Attached only to the login OptionDialog.
	 */
	private class BackKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only Back dismisses the dialog, closes the fragment and consumes the
			// event.
			boolean res = true;
			if(keyCode == KeyEvent.KEYCODE_BACK){
				//隐藏对话框
				dialog.dismiss();
				fragment.finish(true);
			}else{
				res = false;
			}
			return res;
		}
	}

}
