/*
 * Chorus download button. refreshProgress maps a download record to one of the chorus button
 * states and then to a single 0–100 figure. The file whose hash matches the stored song hash fills
 * the first half, and any other file fills the second half. setChorusOpusInfo has to be called
 * before progress arrives, because the split reads its song hash.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

public class KtvChorusProgressButton extends KtvDownloadProgressButton {
	private ChorusOpusInfo chorusOpusInfo;
	private KtvDownloadInfo ktvDownloadInfo;
	
	public KtvChorusProgressButton(Context context) {
		super(context);
		init();
	}

	public KtvChorusProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KtvChorusProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
		this.chorusOpusInfo = chorusOpusInfo;
		if(chorusOpusInfo == null) {
			setTag(null);
		}else {
			setTag(chorusOpusInfo.toString());
		}
	}
	
	private void init(){
		setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
	}
	
	
	/**
	 * 刷新下载状态
	 * @param ktvDownloadInfo
	 */
	public void refreshProgress(KtvDownloadInfo ktvDownloadInfo){
		// A null record, or one without status info, falls back to the plain chorus state, which
		// hides the bar.
		this.ktvDownloadInfo = ktvDownloadInfo;
		
		if(ktvDownloadInfo == null || ktvDownloadInfo.getStatusInfo() == null){
			setState(KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL);
			return;
		}
		
		// The state is set first because the inherited setProgress ignores values unless the state
		// is a downloading one. Reversing these lines would drop progress on the first downloading
		// update.
		setState(getChorusState(ktvDownloadInfo));
	    setProgress(getProgress(ktvDownloadInfo.getFileDownloadInfo()));
	}
	
	
	/**
	 * 获得合唱歌曲下载状态
	 */
	private KtvProgressBtnState getChorusState(KtvDownloadInfo ktvDownloadInfo) {
	 	// WAITING counts as downloading and FAILED counts as stopped. Any other status falls back
	 	// to the plain chorus state.
	 	KtvProgressBtnState state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL;
		switch (ktvDownloadInfo.getStatusInfo().getStatus()) {
		case WAITING:
		case DOWNLOADING:
			state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING;
			break;
		case STOPPED:
		case FAILED:
			state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_STOP;
			break;
		case SUCCEEDED:
			state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED;
			break;
		default:
			state = KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_NORMAL;
			break;
		}
		return state;
	}
	
	
	/**
	 * merge两首歌的下载进度
	 */
	private int getProgress(KGFileDownloadInfo data){
		// Example: 30 of 100 bytes gives a = 0.3, so the song file shows 15 and any other file
		// shows 65.
		float progress = 0;
		float a = data.getDownloadedSize()/(float)data.getFileSize();
	    progress = this.isSongHash(data.getFileHash()) ? a/2f : (a/2f + 0.5f);
	    return (int) (progress * 100);
	}
	
	private boolean isSongHash(String hash) {
        return TextUtils.equals(hash, chorusOpusInfo.getSongHash());
	}
	
}
