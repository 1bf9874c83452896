/*
 * Lists downloaded songs and downloaded chorus works together, newest first, and lets the user
 * delete either kind. loadData reads songList and chorusOpusList from BackgroundServiceUtil,
 * rebuildSortedItems merges them into sortedItems as entries tagged 0 for a song or 1 for a chorus
 * work, each with its index and create time, and updateAdapter hands all three lists to the
 * adapter. Whenever either source list changes, sortedItems must be rebuilt before the adapter is
 * updated. A data-set observer switches between the list and an empty view, and the delete
 * callbacks remove records, downloads and files before posting the new total on the EventBus.
 */
package com.zaltatro.ktv.android.song.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.core.event.KtvEvent;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.android.song.DownloadSongCallback;
import com.zaltatro.ktv.android.song.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.song.entity.SortableItem;
import com.zaltatro.ktv.android.song.event.RefreshSongsEvent;
import com.zaltatro.ktv.android.song.event.SongCountEvent;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongFileUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadSongFragment extends KtvSwipeBaseFragment implements SongDownloadAdapter.OnSongActionListener, DownloadSongCallback {

	private SongDownloadAdapter adapter;
	private ListViewCompat listView;
	private EmptyLayout emptyLayout;
	protected List<SongInfo> songList;
	protected List<ChorusOpus> chorusOpusList;
	private View emptyView;
	private Button downloadButton;
	private List<SortableItem> sortedItems;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// sortedItems is created once per view; later rebuilds clear and refill this same list
		// object.
		View view = inflater.inflate(R.layout.lz, null);
		sortedItems = new ArrayList<SortableItem>();
		initViews(view);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// adapter is null until onCreateView has run, so a resume before then does nothing;
		// otherwise views are re-initialised and data reloaded.
		if (adapter != null) {
			refreshList();
		}
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTabStateChanged(boolean isScrolling) {
		// Only the start of scrolling matters: a non-empty list jumps back to its top, an empty
		// one is reloaded.
		if (isScrolling) {
			if (isAlive() && adapter != null) {
				if (adapter.getCount() > 0) {
					listView.setSelection(0);
				} else {
					refreshList();
				}
			}
		}
	}

	private void refreshList() {
		// Re-runs initViews on the current root, so every refresh builds a new adapter,
		// re-registers all listeners and shows the loading state again before reloadData fills it.
		initViews(getView());
		reloadData();
	}

	private void initViews(View view) {
		listView = (ListViewCompat) view.findViewById(R.id.b3x);
		adapter = new SongDownloadAdapter(this, listView);
		downloadButton = (Button) view.findViewById(R.id.a5b);
		listView.setAdapter(adapter);
		emptyView = view.findViewById(R.id.ad);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RefreshSongsEvent());
			}
		});

		// Each data change picks the visible view by item count, so a reload that finds no songs
		// and no chorus works shows the empty view.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				if (adapter.getCount() > 0) {
					showListState();
				} else {
					showEmptyState();
				}
			}

		});
		
		adapter.setOnItemActionListener(new BaseListAdapter.OnItemActionListener() {
			@Override
			public void onItemAction(View itemView, SongInfo songInfo,
					DownloadState action) {
				// Only records statistics: PAUSED or FAILED counts as a resumed download, DELETED
				// or NONE as a new one, and any other state is not tracked.
				if (action == DownloadState.PAUSED
						|| action == DownloadState.FAILED) {
					// 断点续传
					KtvStatistics.trackEvent(mContext, "ktv_sing_download_song_continue");
				} else if (action == DownloadState.DELETED
						|| action == DownloadState.NONE) {
					// 点击下载
					KtvStatistics.trackEventWithValue(mContext, "ktv_sing_download_song", songInfo.getStatistics());
				}

			}
		});
		adapter.setOnSongActionListener(this);
		emptyLayout = new EmptyLayout(mContext, listView);
		emptyLayout.showLoading();
	}

	private void showEmptyState() {
		emptyLayout.hideAllView();
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showListState() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownloadProgress(KtvDownloadInfo downloadInfo) {
		// Progress reports that arrive after the fragment is no longer alive are dropped.
		if (isAlive()) {
			adapter.updateItemProgress(listView, downloadInfo);
		}
	}

	@Override
	public void scrollToTop() {
		// Skipped when the list has no child views yet, for example before its first layout or
		// while it is empty.
		if (listView != null && listView.getChildCount() > 0) {
			listView.setSelection(0);
		}
	}

	public void onEventMainThread(KtvEvent ktvEvent) {
		if (ktvEvent.getData() == null) {
		}
	}

	@Override
	public void refreshSkin() {
		onSkinAllChanged();
	}

	private void loadData() {
		// Either query may return null; updateAdapter substitutes empty lists, and
		// rebuildSortedItems skips any list CollectionUtils reports as empty.
		songList = BackgroundServiceUtil.queryAllSong();
		chorusOpusList = BackgroundServiceUtil.queryDownloadedChorusOpusList();
		rebuildSortedItems();
	}

	public void reloadData() {
		// Order matters: loadData rebuilds sortedItems before updateAdapter hands it over, and
		// refresh runs last.
		loadData();
		updateAdapter();
		adapter.refresh();
	}

	private void updateAdapter() {
		// The adapter receives these same list objects, so the indices stored in sortedItems point
		// into the lists the adapter reads.
		adapter.chorusOpusList = this.chorusOpusList != null ? this.chorusOpusList
				: new ArrayList<ChorusOpus>();
		adapter.songList = this.songList != null ? this.songList
				: new ArrayList<SongInfo>();
		adapter.setList(sortedItems);
	}

	private void rebuildSortedItems() {
		// Rebuilt from scratch on every call, so the stored indices always match the current
		// positions in songList and chorusOpusList.
		sortedItems.clear();

		if (!CollectionUtils.isEmpty(songList)) {
			for (int i = 0; i < songList.size(); ++i) {
				sortedItems.add(new SortableItem(0, i,
						songList.get(i).getCreateTime()));
			}
		}

		if (!CollectionUtils.isEmpty(chorusOpusList)) {
			for (int i = 0; i < chorusOpusList.size(); ++i) {
				sortedItems.add(new SortableItem(1, i,
						chorusOpusList.get(i).getCreateTime()));
			}
		}

		// newest first
		Collections.sort(sortedItems, new Comparator<SortableItem>() {
			@Override
			public int compare(SortableItem lhs,
					SortableItem rhs) {
				// Reduces the long difference to -1, 0 or 1 rather than casting it to int, which
				// could flip the sign for large gaps; lhs at 1000 and rhs at 2000 gives 1, so the
				// newer rhs sorts first.
				long res = rhs.getCreateTime() - lhs.getCreateTime();
				return res > 0 ? 1 : (res < 0 ? -1 : 0);
			}
		});
	}

	@Override
	public void onDeleteChorus(int position) {
		// position indexes chorusOpusList itself, not the merged list; an out-of-range position is
		// ignored with no message.
		if (position >= 0 && position < chorusOpusList.size()) {
			ChorusOpus chorusOpus = chorusOpusList.get(position);
			SongInfo songInfo = BackgroundServiceUtil.querySongById(chorusOpus
					.getSongId());
			List<ChorusOpus> opusList = BackgroundServiceUtil
					.queryChorusOpusListBySongId(chorusOpus.getSongId());

			// 删除伴奏（当已经没有合唱作品使用以及歌曲本身没有标注下载）
			boolean deleteAcc = songInfo == null || songInfo.getSongId() <= 0;
			// deleteAcc starts true only when no song record with a positive id exists for this
			// song; another chorus work on the same song forces it false. Example: songInfo null
			// and opusList holding just this work leaves it true, so both the accompaniment and
			// vocal downloads are removed.
			if (opusList != null && opusList.size() > 1) {
				deleteAcc = false;
			} else if (opusList != null
					&& chorusOpus.getId() == opusList.get(0).getId()) {
				deleteAcc = deleteAcc & true;
			}

			// Downloads and files are touched only if the database deletion succeeds; on failure
			// only a toast is shown and the lists stay as they were.
			if (BackgroundServiceUtil.deleteDownloadedChorusByOpusId(chorusOpus
					.getOpusId())) {
				if (deleteAcc) {
					DownloadManager.getInstance(getActivity()).removeDownload(chorusOpus.getSongHash(),
							1);
					DownloadManager.getInstance(getActivity()).removeDownload(chorusOpus.getVocalOpusHash(), 1);
				}
				// 删除关联文件
				deleteSongFilesByName(chorusOpus.getOpusName(), chorusOpus.getSongHash());

				// Removing by index and then rebuilding keeps sortedItems aligned with the
				// shortened list; the posted count is the combined total of songs and chorus
				// works.
				chorusOpusList.remove(position);
				rebuildSortedItems();
				updateAdapter();
				ToastUtil.showShortToast(getActivity(), "伴奏删除成功");

				EventBus.getDefault().post(new SongCountEvent(SongCountEvent.SongCountType.COUNT_SONG, sortedItems.size()));
			} else {
				ToastUtil.showShortToast(getActivity(), "伴奏删除失败");
			}

			adapter.refresh();
		}
	}

	@Override
	public void onDeleteSong(int position) {
		// position indexes songList directly; an out-of-range position is ignored.
		if (position >= 0 && position < songList.size()) {
			SongInfo songInfo = songList.get(position);
			// A positive job id is cancelled through DownloadManager before the record is deleted.
			if (songInfo.getJobId() > 0) {
				DownloadManager.getInstance(getActivity()).cancelJob(
						songInfo.getJobId());
			}
			// delete returns a count, and only a value above zero is treated as success and leads
			// to removing downloads, files and the cached pitch data.
			if (BackgroundServiceUtil.delete(songInfo.getSongId()) > 0) {
				DownloadManager.getInstance(getActivity()).removeDownload(
						songInfo.getBestHash(), 1);
				// removeAccompany runs only when the song has a non-empty acc key.
				if(!TextUtils.isEmpty(songInfo.getAccKey())) {
					DownloadManager.getInstance(getActivity()).removeAccompany(songInfo.getAccKey());
				}
				// 删除关联文件
				deleteSongFiles(songInfo);

				songList.remove(position);
				rebuildSortedItems();
				updateAdapter();

				ToastUtil.showShortToast(getActivity(), "伴奏删除成功");

				DownloadSongHelperForTing.getInstance(this.getActivity()).onSongDeleted(songInfo.getHashKey());
				SongScoreHelper.deletePitchCacheFile(mContext, songInfo.getSongId());

				// 更新歌曲数量
				EventBus.getDefault().post(new SongCountEvent(SongCountEvent.SongCountType.COUNT_SONG, sortedItems.size()));
			} else {
				ToastUtil.showShortToast(getActivity(), "伴奏删除失败");
			}

			adapter.refresh();
		}

	}

	/**
	 * Removes the song file, its ".download" partial file and the lyric file named after the best
	 * hash; deleteSongFilesByName does the same from a name and an accompaniment hash.
	 */
	private void deleteSongFiles(SongInfo songInfo) {
		FileUtil.deleteFile(SongFileUtils.getSongFilePath(songInfo.getFileName()), 1);
		FileUtil.deleteFile(
				SongFileUtils.getSongFilePath(songInfo.getFileName() + ".download"), 1);
		FileUtil.deleteFile(SongFileUtils.getLyricFilePath(songInfo.getBestHash() + ".krc"), 1);
	}

	private void deleteSongFilesByName(String songName, String songAccHash) {
		// 删除关联文件
		FileUtil.deleteFile(SongFileUtils.getSongFilePath(songName), 1);
		FileUtil.deleteFile(
				SongFileUtils.getSongFilePath(songName + ".download"), 1);
		FileUtil.deleteFile(SongFileUtils.getLyricFilePath(songAccHash + ".krc"), 1);
	}

}
