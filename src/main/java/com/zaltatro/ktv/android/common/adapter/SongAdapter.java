/*
 * Base list adapter for song rows that shows each song's download state on the row's action button
 * and turns a tap into the matching step: pause, restart or start a download, open singing, or
 * open recording for a recorded chorus work. getView binds a new SongViewHolder to the row, tags
 * the row with the song's best hash, and on a tap reads the state that the holder stored on the
 * button's tag. Progress reports passed to updateDownloadProgress find the row again by that hash
 * tag. Subclasses supply the layout, the view ids and the song for each position.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.settings.SettingsManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.b.ChorusOpusConverter;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 用于具有歌曲下载和进入录音列表, 显示已下载文件的状态, 点击后进入录音或者进入歌谱
 * 
 */
public abstract class SongAdapter<TItem> extends BaseListAdapter2<TItem> {

	/**
	 * Statistics event name for this list; the click handlers compare it with fixed event names to
	 * choose which events to send.
	 */
	protected String sourceTag;
	/**
	 * Appended to the statistics id as "#index" only when it is greater than zero.
	 */
	protected int sourceIndex;
	protected KtvBaseFragment fragment;
	protected OnSongActionListener actionListener; // 监听操作回调

	/**
	 * Passed to each holder as its chorus type; 1 and 2 select the chorus and PK button styles in
	 * SongViewHolder.applyState, and any other value selects the plain style.
	 */
	protected int displayMode=0;//列表项模式,默认普通模式

	public SongAdapter(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	public void setSourceIndex(int index){
		this.sourceIndex=index;
	}

	/**
	 * 通过位置获取歌曲实体
	 * 
	 * @param position
	 * @return
	 */
	public abstract SongInfo getSongInfo(int position);

	public void setActionListener(OnSongActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * 动作事件监听
	 * 
	 */
	public interface OnSongActionListener {
		void onItemAction(View clickButton, SongInfo songInfo, DownloadState downloadState);
	}

	/**
	 * 获取该位置的合唱作品
	 * 
	 * @param position
	 * @return
	 */
	protected ChorusOpus getChorusOpus(int position) {
		// Default for lists without chorus works; a null result makes startRecord show a toast
		// instead of opening recording.
		return null;
	}

	/**
	 * 获得歌曲类型, 0 表示歌曲, 1 表示已经录制
	 * 
	 * @param position
	 * @return
	 */
	protected int getSongType(int position) {
		// The default of 0 sends every row down the song path of getView; a subclass returns 1 for
		// recorded rows.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A missing view is built from the subclass layout; if that is also null, the null is
		// returned without binding.
		if (convertView == null) {
			convertView = getLayout(inflater, position);
			if (convertView == null) {
				return convertView;
			}
		}
		// A new holder is built on every call instead of being cached on the view, so the view ids
		// are looked up on each bind.
		final SongViewHolder holder = new SongViewHolder(fragment.getActivity(), convertView, getFindViewByIDs(position));
		final SongInfo info;
		SongInfo temp;
		// Recorded rows always show the finished style and open recording for the chorus work at
		// this position; they get no hash tag, so progress updates never reach them.
		if (getSongType(position) == 1) {
			holder.showDownloaded();
			holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startRecord(getChorusOpus(position));
				}
			});
		} else {
			info = getSongInfo(position);
			if (info != null) {
				// updateDownloadProgress passes this hash to findViewWithTag to reach this row.
				convertView.setTag(info.getBestHash());
				holder.setChorusType(displayMode);
				// The download manager's record for the hash, which may be null, drives the button
				// state and the pause and download actions, while the list's own info is what
				// singing uses.
				temp = DownloadManager.getInstance(mContext).getSongByHash(info.getBestHash());
				final SongInfo song = temp;
				holder.bindSong(temp);
				holder.progressButton.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = info==null? "":info.getStatistics();
						// For example, a statistics id "abc" with a source index of 3 becomes
						// "abc#3".
						if(sourceIndex>0){
							id=id+"#"+sourceIndex;
						}
						if(sourceTag!="ktv_sing_recommend_song" && sourceTag!="ktv_click_homepage_search_sing"&&sourceTag!="ktv_search_sing_new"&&sourceTag!="ktv_sing_type_song")
							KtvStatistics.onEvent(mContext,sourceTag, id);
						if(sourceTag=="ktv_sing_type_song")
							KtvStatistics.onEvent(mContext, sourceTag);
							// This is the state applyState last stored on the button, read at tap
							// time so it matches what the button shows.
							DownloadState state = (DownloadState) v.getTag();
							// Without a network only a finished download can go ahead, to singing;
							// every other state shows a toast.
							if(NetworkUtils.isNetworkAvailable(mContext)||state==DownloadState.SUCCEEDED){
								// DOWNLOADING pauses, STOPPED or FAILED restarts, WAITING does
								// nothing, and SUCCEEDED or any other state, such as IDLE, opens
								// singing.
								switch (state) {
								case DOWNLOADING:
									if (song != null) {
										DownloadManager.getInstance(mContext).pauseDownload(song.getKtvDownloadInfo().getDownloadKey());
									}
									break;
								case STOPPED:
								case FAILED:
									startSongDownload(song);
									break;
								case SUCCEEDED:
									onSingClick(info);
									break;
								case WAITING:
									break;
								default:
									onSingClick(info);
								}
								// The listener is told of every tap that passes the network check,
								// including taps in the WAITING state.
								if (actionListener != null) {
									actionListener.onItemAction(holder.progressButton.getSkinStateButton(), info, state);
								}
								// update UI
								notifyDataSetChanged();
							} else {
								ToastUtils.showToast(mContext, 2131822666);
							}
						
					}
				});
			}
		}
		renderData(position, convertView, holder);
		return convertView;
	}

	/**
	 * 进行下载操作
	 */
	protected void startSongDownload(final SongInfo song) {
		// The checks run in order: network first, then the permission, then the mobile data
		// prompt; the download starts at once only when all three pass.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			ToastUtils.showToast(mContext, "\u4f3c\u4e4e\u6ca1\u6709\u7f51\u7edc\u54e6");
		} else {
			if (!EnvironmentHelper.isPermissionGranted()) {
				showDownloadDialog(new Runnable() {

					@Override
					public void run() {
						DownloadManager.getInstance(mContext).startDownload(song, true);
					}
				});
			} else if (DisplayUtils.needMobileDataPrompt(mContext)) {
				showMobileDataDialog(song);
			} else {
				DownloadManager.getInstance(mContext).startDownload(song, true);
			}
		}
	}

	// 弹窗关闭后若已允许则继续执行
	private void showDownloadDialog(final Runnable runnable) {
		CommonDialog dialog = new CommonDialog(mContext);
		// The dialog returns no result, so the permission is checked again when the dialog closes,
		// and the download runs only if it has been granted by then.
		dialog.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface paramDialogInterface) {
				if (EnvironmentHelper.isPermissionGranted()) {
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		});
		dialog.showDialog();
	}

	private void showMobileDataDialog(final SongInfo song) {

		ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfirm(Dialog dialog) {
				dialog.dismiss();
				// Confirming turns off the mobile data prompt setting before the download starts.
				SettingsManager.getInstance().setMobileDataPromptEnabled(false);
				DownloadManager.getInstance(mContext).startDownload(song, true);
			}
		});

		confirmDialog.setMessage("");
		confirmDialog.show();
	}

	/**
	 * 更新下载进度
	 * 
	 * @param list
	 * @param downloadinfo
	 */
	public void updateDownloadProgress(ListView list, KtvDownloadInfo downloadinfo) {
		// Called for each progress report; it returns early when there is no info, or when the
		// manager knows no song for the file hash.
		if(downloadinfo==null)
			return;
		String hash=null;
		KGFileDownloadInfo info = downloadinfo.getFileDownloadInfo();
		if(info!=null)
			hash=info.getFileHash();
		SongInfo temp = DownloadManager.getInstance(mContext).getSongByHash(hash);
		if(temp==null){
			return;
		}
		// Stores the newest info on the manager's song, so later getView calls bind the same
		// progress.
		temp.setKtvDownloadInfo(downloadinfo);
		// When the row is off screen this is null: the holder built from it stays unbound,
		// bindDownloadInfo does nothing, and notifyDataSetChanged still redraws the list.
		View v=list.findViewWithTag(hash);
		// Uses the view ids for position 0, since the row's real position is not known here.
		new SongViewHolder(fragment.getActivity(), v, getFindViewByIDs(0)).bindDownloadInfo(downloadinfo);
		notifyDataSetChanged();
	}

	protected void onSingClick(SongInfo song) {
		if(song.getHasPitch()==1){
			KtvStatistics.onEvent(mContext,"ktv_click_grade_record_enter");
		}
		// These three sources send their event only when singing opens, which is why the click
		// handler skips them.
		if(sourceTag=="ktv_sing_recommend_song" || sourceTag=="ktv_click_homepage_search_sing"||sourceTag=="ktv_search_sing_new"){
			KtvStatistics.onEvent(mContext, sourceTag);
		}
		KtvBaseFragment.startSingSong(fragment, song);
	}
	protected void startRecord(ChorusOpus item) {
		if (item == null) 
			ToastUtils.showToast(mContext, "");
		else {
			Bundle bundle = new Bundle();
			bundle.putParcelable(KtvIntent.KEY_RECORD_PARAM, ChorusOpusConverter.toRecordParam(item));
			fragment.startFragment(RecordFragment.class, bundle);
		}
	}
	/**
	 * With continueToRecord set, the song and a direct record flag go to the recording screen;
	 * otherwise this opens singing the same way onSingClick does.
	 */
	protected void startSing(SongInfo song, boolean continueToRecord) {
		if(song.getHasPitch()==1){
			KtvStatistics.onEvent(mContext,"ktv_click_grade_record_enter");
		}
		if(sourceTag=="ktv_sing_recommend_song" || sourceTag=="ktv_click_homepage_search_sing"||sourceTag=="ktv_search_sing_new"){
			KtvStatistics.onEvent(mContext, sourceTag);
		}
		if (continueToRecord) {
			Bundle bundle = new Bundle();
			if(song!=null)
				bundle.putParcelable(KtvIntent.KEY_SONG_INFO, song);
			bundle.putBoolean(KtvIntent.KEY_DIRECT_RECORD, true);
			KtvStatistics.onEvent(mContext, "ktv_schoolpk_recordingstudio");
			KtvBaseFragment.startRecordFragment(fragment, bundle);
		} else {
			KtvBaseFragment.startSingSong(fragment, song);
		}
	}
}
