package com.zaltatro.ktv.android.song.adapter.list;

import android.os.Bundle;
import android.widget.ListView;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.listener.OnSongClickListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.song.adapter.SongAdapter;
import com.zaltatro.ktv.android.song.helper.SongListHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * The song rows of a ranked song tab (recommended, rising). Singing from a row opens the record
 * page with the tab's record entrance and tells the click listener which row it was.
 */
public class SongListAdapter extends SongAdapter {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_RECOMMEND = 1;
	public static final int TYPE_RISE_UP = 2;

	private String pageId;
	private int listType = TYPE_NORMAL;
	private int recordFrom;
	private OnSongClickListener onSongClickListener;
	private SongListHelper songHelper;

	public SongListAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getListType() {
		return listType;
	}

	/** The statistics event sent when a row's button is tapped. */
	public void setStatisticsSource(String source) {
		setSourceTag(source);
	}

	public void setSource(int source) {
		setSourceType(source);
	}

	/** The {@link com.zaltatro.ktv.android.record.helper.RecordEntrance} code passed to the record page. */
	public void setRecordFrom(int recordFrom) {
		this.recordFrom = recordFrom;
	}

	public int getRecordFrom() {
		return recordFrom;
	}

	public void setOnSongClickListener(OnSongClickListener listener) {
		this.onSongClickListener = listener;
	}

	public void setSongHelper(SongListHelper songHelper) {
		this.songHelper = songHelper;
	}

	public SongListHelper getSongHelper() {
		return songHelper;
	}

	/** A download changed: the row of its song shows the new state. */
	public void updateDownloadState(ListView list, KtvDownloadInfo info) {
		updateDownloadProgress(list, info);
	}

	@Override
	protected void onSingClick(SongInfo song) {
		if (song == null) {
			return;
		}
		if (onSongClickListener != null) {
			onSongClickListener.onSongClick(null, song, null, positionOf(song));
		}
		if (song.getHasPitch() == 1) {
			KtvStatistics.onEvent(mContext, "ktv_click_grade_record_enter");
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable(KtvIntent.KEY_SONG_INFO, song);
		bundle.putInt(KtvIntent.KEY_RECORD_FROM, recordFrom);
		KtvBaseFragment.startRecordFragment(fragment, bundle);
	}

	/** The row of a song (matched by its hash), or -1. */
	private int positionOf(SongInfo song) {
		String hash = song.getBestHash();
		for (int i = 0; i < getCount(); i++) {
			SongInfo info = getSongInfo(i);
			if (info != null && hash != null && hash.equals(info.getBestHash())) {
				return i;
			}
		}
		return -1;
	}
}
