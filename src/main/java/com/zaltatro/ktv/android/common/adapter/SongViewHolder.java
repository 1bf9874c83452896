/*
 * Holds one song row's views and maps a song's download state onto the row's progress button.
 * bindSong chooses the state from the file flag or the download info, and bindDownloadInfo sets
 * the progress percentage. updateState reduces the info to a single state, and applyState stores
 * that state as the button's tag and picks the button style, with the chorus type choosing between
 * the plain, chorus and PK variants of the finished and normal styles. SongAdapter reads this tag
 * when the button is tapped.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvProgressBtnState;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 
 * 列表项模板
 * 
 */
public class SongViewHolder extends ViewHolder {
	private Context context;

	public KtvDownloadProgressButton progressButton;
	/** The row's action button; the same view as {@link #progressButton}. */
	public KtvDownloadProgressButton contentView;
	/** Which list the row is in, and the row's type within it (for the statistics). */
	private int listType;
	private int typeIndex;

	private SongInfo song;

	/**
	 * Must be set before binding: applyState reads it, so setting it later has no effect until the
	 * next state change.
	 */
	int chorusType=0;//列表模式

	/*
	 * 如果当前行已经绑定到某个实际数据，就是true
	 */
	private boolean bound = false;

	/**
	 * With a null parent the holder stays unbound and every bindDownloadInfo call is skipped; a
	 * null id list is treated as empty.
	 */
	public SongViewHolder(Context context, View parent, int[] findViewByIDs) {
		super();
		this.context = context;
		if (parent != null) {
			// 生成ViewHolder
			if (findViewByIDs == null) {
				findViewByIDs = new int[] {};
			}
			for (int i : findViewByIDs) {
				putView(i, parent.findViewById(i));
			}
			// 下载进度按钮
			this.progressButton = (KtvDownloadProgressButton) parent.findViewById(R.id.jb);
			this.contentView = progressButton;
			bound = true;
		}
	}

	/**
	 * 设置列表项模式
	 */
	public void setChorusType(int chorusType) {
		this.chorusType = chorusType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getListType() {
		return listType;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	/** The row is a chorus work: its button shows the chorus action instead of a download. */
	public void bindChorus() {
		// Clears the song, so getSong returns null for chorus rows.
		this.song = null;
		this.chorusType = 1;
		if (bound) {
			applyState(DownloadState.SUCCEEDED);
		}
	}

	/**
	 * 显示为已录制
	 */
	public void showDownloaded() {
		// Needs a holder built from a non-null view, since progressButton is set only in that
		// case.
		applyState(DownloadState.SUCCEEDED);
	}

	public SongInfo getSong() {
		return song;
	}

	public void bindSong(SongInfo song) {
		this.song = song;
		if (song == null) {
			bindDownloadInfo(null);
		} else {
			// A file already on disk takes priority over any download record.
			if (song.getFileExist() == 1) {// 已经下载
				applyState(DownloadState.SUCCEEDED);
			} else {
				KtvDownloadInfo songInSql = song.getKtvDownloadInfo();
				// The manager's live record is preferred and copied onto the song; the song's
				// stored record is the fallback, and either may be null.
				KtvDownloadInfo ktvDownloadInfo = DownloadManager.getInstance(context).getDownloadInfoByHash(song.getBestHash());
				KtvDownloadInfo ktvInfo;
				if (ktvDownloadInfo != null) {
					song.setKtvDownloadInfo(ktvDownloadInfo);
					ktvInfo = ktvDownloadInfo;
				} else {
					ktvInfo = songInSql;
				}
				// 下载状态和进度
				bindDownloadInfo(ktvInfo);
			}
		}
	}

	public void bindDownloadInfo(KtvDownloadInfo ktvInfo) {
		if (!bound)
			return;
		// 进度
		if (ktvInfo != null && ktvInfo.getDownloadStatus().getState() == DownloadState.DOWNLOADING) {
			KGFileDownloadInfo kg = ktvInfo.getFileDownloadInfo();
			if (kg != null) {
				// For example, 2,500,000 of 10,000,000 bytes gives 0.25, shown as 25; the cast
				// truncates, so 999 of 1000 shows as 99.
				float progress = ((float) kg
						.getDownloadedSize()) / kg.getFileSize();
				int p = (int) (progress * 100f);
				progressButton.setProgress(p);
			}
		}
		// 状态
		updateState(ktvInfo);
	}

	private void updateState(KtvDownloadInfo ktvInfo) {
		DownloadState state = DownloadState.IDLE;
		// No info, or no file info, means the button shows IDLE, which applyState draws in a
		// normal style.
		if (ktvInfo == null ||ktvInfo.getFileDownloadInfo()==null) {// 空闲
			applyState(state);
		} else {
			// A queued download shows its live state; otherwise a completed one counts as finished
			// and any other counts as stopped.
			if (ktvInfo.isInQueue()) {
				state = ktvInfo.getDownloadStatus().getState();
				applyState(state);
			} else if (ktvInfo.isCompleted()) {
				applyState(DownloadState.SUCCEEDED);
			} else {
				applyState(DownloadState.STOPPED);
			}
		}
	}

	private void applyState(DownloadState newActionState) {
		// The tag is set before the style, so the click handler always sees the state drawn here.
		progressButton.getSkinStateButton().setTag(newActionState);
		switch (newActionState) {
		case WAITING:// 等待中
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_WAITING);
			break;
		case DOWNLOADING:// 下载中
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING);
			break;
		case STOPPED:// 停止
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_STOP);
			break;
		case FAILED:// 失败
			progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_FAILED);
			break;
		case SUCCEEDED:// 成功
			if(chorusType==1){
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED);
			}
			else if(chorusType==2){
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_AUDITIONS_PK_SUCCEEDED);
			}
			else{
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_SUCCEEDED);
			}
			break;
		// IDLE and any other state not listed above end up here and get the normal style for the
		// chorus type.
		default:
			if(chorusType==1){
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
			}
			else if(chorusType==2){
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_AUDITIONS_PK_NORMAL);
			}
			else{
				progressButton.setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_NORMAL);
			}
		}
	}

}
