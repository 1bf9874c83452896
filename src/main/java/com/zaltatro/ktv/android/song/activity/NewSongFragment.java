/*
 * Shows the newest songs as two groups, this week's and last week's, loaded in pages of 50 through
 * NewSongListProtocol. requestSongs is the only loader. A pull-down first sets pageIndex to 0, so
 * the response replaces both groups. A pull-up or a tap on the error view asks for the next page
 * and merges it in. The loading flag keeps requests from overlapping. firstLoad sends the first
 * request through the async call and decides how the first success or failure is handled. Song
 * clicks open SongDetailFragment, and download changes are passed to the adapter with the visible
 * list.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.NewSongListProtocol;
import com.zaltatro.ktv.android.song.adapter.WeekSongAdapter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 最新歌曲
 */
public class NewSongFragment extends KtvBaseTitleFragment {

	private KtvPullToRefreshListView refreshListView;
	private EmptyLayout emptyLayout;
	private WeekSongAdapter adapter;
	/**
	 * Page number sent with each request; 0 makes onSuccess replace the groups, and every
	 * successful response adds one.
	 */
	private int pageIndex = 0;
	/**
	 * True until the first response is handled, whether it succeeds or fails; while true, requests
	 * use loadNewSongsAsync and a failure is retried once.
	 */
	private boolean firstLoad = true;

	/**
	 * Set when a request starts and cleared at the top of both callbacks, so requestSongs drops
	 * calls while one is in flight.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApmReporter2.getInstance().record(ApmDataEnum.NEW_SONG_PAGE, -2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.e3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleDelegate();
		getTitleBar().setTitle(getResources().getString(R.string.uh));
		initViews(view);
		setListeners();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Empties any earlier rows before the first request; the null check lets this run even
		// before initViews has created the adapter.
		if (adapter != null) {
			adapter.reset();
		}
		requestSongs();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws rows on resume only when there are rows, so download states changed while away
		// show up.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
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
	public AbsListView getListView() {
		return refreshListView.getRefreshableView();
	}

	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo downloadInfo) {
		super.onDownloadInfoChanged(downloadInfo);
		adapter.updateDownloadProgress(refreshListView.getRefreshableView(),
				downloadInfo);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		getTitleBar().applyDefaultStyle();

		refreshListView = (KtvPullToRefreshListView) view
				.findViewById(R.id.vn);
		// Pull-down works only from the top; loading more at the bottom is switched on separately
		// by setLoadMoreEnable.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setLoadMoreEnable(true);

		adapter = new WeekSongAdapter(this);
		adapter.setSourceTag("ktv_sing_new_song");
		refreshListView.setAdapter(adapter);

		emptyLayout = new EmptyLayout(activity,
				refreshListView.getRefreshableView());
		// The loading view stays until a response shows the list, the empty view or the error
		// view.
		emptyLayout.showLoading();
	}

	/**
	 * 设置事件监听
	 */
	private void setListeners() {

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Going back to page 0 makes the next success replace both groups instead of
				// appending.
				pageIndex = 0;
				requestSongs();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestSongs();
			}
		});

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.showLoading();
				requestSongs();
			}
		});

		adapter.setActionListener(new SongAdapter.OnSongActionListener() {
			@Override
			public void onItemAction(View anchor, SongInfo info,
					DownloadState downloadState) {
				if (downloadState == DownloadState.PAUSED
						|| downloadState == DownloadState.FAILED) {
					KtvStatistics.onEvent(activity,
							"ktv_sing_download_song_continue");
				} else if (downloadState == DownloadState.CANCELED
						|| downloadState == DownloadState.NONE) {
					KtvStatistics.onEvent(activity, "ktv_sing_download_song",
							info.getStatistics());
				}
			}
		});
		
		// This overload takes song taps; negative positions and positions with no song are
		// ignored.
		adapter.setActionListener(new WeekSongAdapter.OnSongClickListener() {
			@Override
			public void onSongClick(View songView, int position) {
				if (position >= 0) {
					final Song song = adapter.getSong(position);
					if (song != null) {
						startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song,"2"));
					}
				}
			}
		});
	}

	/**
	 * 拉取最新歌曲数据
	 */
	public void requestSongs() {
		if (loading) {
			return;
		}
		loading = true;

		NewSongListProtocol protocol = new NewSongListProtocol(activity, 1);
		NewSongListProtocol.NewSongListCallback callback = new NewSongListProtocol.NewSongListCallback() {
			@Override
			public void onSuccess(NewSongList result) {
				loading = false;
				refreshListView.onRefreshComplete();
				// Both groups null is treated as no more data: the empty view appears only if
				// nothing was loaded before, and pageIndex is not advanced.
				if (result.getSongList() == null
						&& result.getSongListBefore() == null) {
					if (adapter.getCount() == 0) {
						emptyLayout.showEmpty();
					}
					refreshListView.loadFinish(true);
					// Mirrors onFirstLoadDone for the case where the first page comes back with no
					// data.
					if (firstLoad) {
						firstLoad = false;
						refreshListView.onRefreshing();
					}
					return;
				}
				int thisWeek = 0, lastWeek = 0, songCount;
				thisWeek = result.getSongList() != null ? result.getSongList().size() : 0;
				lastWeek = result.getSongListBefore() != null ? result.getSongListBefore().size() : 0;
				songCount = thisWeek + lastWeek;
				// Fewer than 50 songs marks the last page; for example, 30 this week plus 15 last
				// week gives 45, so loadFinish(true), while 40 plus 10 gives 50 and more may load.
				refreshListView.loadFinish(songCount < 50);
				// On later pages this week's songs are appended. Last week's songs are appended if
				// that group already has rows, or set if it is empty, which covers a page where
				// last week's songs first appear.
				if (pageIndex > 0) {
					if (thisWeek > 0) {
						adapter.addThisWeekSongs(result.getSongList());
					}
					if (adapter.getLastWeekCount() > 0 && lastWeek > 0) {
						adapter.addLastWeekSongs(result.getSongListBefore());
					} else if (adapter.isLastWeekEmpty() && lastWeek > 0) {
						adapter.setLastWeekSongs(result.getSongListBefore());
					}
				} else {
					// On page 0 each group is replaced only when the response has songs for it; an
					// empty group in the response leaves the old rows.
					if (thisWeek > 0) {
						adapter.setThisWeekSongs(result.getSongList());
					}
					if (lastWeek > 0) {
						adapter.setLastWeekSongs(result.getSongListBefore());
					}
				}
				pageIndex += 1;
				onFirstLoadDone();
			}

			@Override
			public void onFail(int errCode, String errMsg,
					ProtocolError errorInfo) {
				refreshListView.onRefreshComplete();
				loading = false;
				// After the first load, a failure hides the footer loader. With no rows it shows
				// the error view with the message; otherwise it shows a toast and keeps the rows.
				// Moving pageIndex from 0 to 1 makes the next success append rather than replace
				// what is shown.
				if (!firstLoad) {
					refreshListView.hiddenFootLoading();
					if (adapter != null && adapter.getCount() == 0) { 
						emptyLayout.setErrorMessage(errMsg);
						emptyLayout.showError();
					} else {
						ToastUtils.showToast(activity, errMsg);
						if (pageIndex == 0) {
							pageIndex++;
						}
					}
				} else {
					// A failed first load clears firstLoad and retries page 0 at once; loading was
					// already cleared, so the guard lets it through. The retry uses loadNewSongs,
					// and a second failure takes the error branch above.
					firstLoad = false;
					pageIndex = 0;
					requestSongs();
				}
			
			}
		};
		// 50 is the page size that the songCount < 50 end check in onSuccess relies on.
		if (firstLoad) {
			protocol.loadNewSongsAsync(50, pageIndex, callback);
		} else {
			protocol.loadNewSongs(50, pageIndex, callback);
		}
	}

	/**
	 * 加载首页完成
	 */
	private void onFirstLoadDone() {
		// Runs its body once: after the first successful page it shows the empty view if still no
		// rows, then calls onRefreshing on the list.
		if (firstLoad) {
			firstLoad = false;
			if (adapter != null && adapter.getCount() == 0) {
				emptyLayout.showEmpty();
			}
			refreshListView.onRefreshing();
		}
	}

}
