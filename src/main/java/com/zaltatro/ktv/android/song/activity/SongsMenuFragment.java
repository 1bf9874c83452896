/*
 * Shows themes in a grid, fetched from HisThemeProtocol 50 per page. The first page loads as soon
 * as the view exists, later pages come through the pull-up callback, and tapping a theme opens
 * ThemeSongFragment. Two fields drive paging: isLoading blocks a second request while one is
 * pending, and pageIndex holds the page to ask for next. Each successful response goes to
 * showThemes, which replaces or extends the adapter and moves the empty view between its loading,
 * error, empty and hidden states.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.HisThemeProtocol;
import com.zaltatro.ktv.android.song.adapter.ThemeAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

@PageInfoAnnotation(id = 143165771)
public class SongsMenuFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer {
	private KtvPTRGridListView gridView;
	private ThemeAdapter adapter;
	private KtvEmptyView emptyView;
	/**
	 * Set by loadThemes and cleared at the start of both callbacks, so at most one request is
	 * pending at a time.
	 */
	private boolean isLoading = false;
	/**
	 * One-based page to request next. The error retry and pull-down set it back to 1, and only a
	 * non-empty successful page advances it.
	 */
	private int pageIndex = 1;

	@Override
	public void scrollToTop() {
		if (adapter != null && !adapter.isEmpty() && gridView != null) {
			gridView.setSelection(0);
		}
	}

	// Called with true when the page becomes visible; loads the list if it is still empty.
	@Override
	public void onVisibleChanged(boolean isHide) {
		// The flag is inverted before it is passed on, so mHidden ends up false when the page
		// becomes visible.
		onHiddenChanged(!isHide);
		if (isHide) {
			if (mContext != null) {
				KtvStatistics.onEventSimple(mContext, "ktv_click_kpage_list");
			}
			// A load starts only when the adapter is empty and no request is pending, so returning
			// to a page that is already filled fetches nothing.
			if (!isLoading && adapter != null && adapter.isEmpty()) {
				loadThemes();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mHidden = hidden;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_fragment_songs_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// initViews must come first, since the load callbacks use gridView, emptyView and adapter.
		loadThemes();
		KtvStatistics.onEventSimple(mContext, "ktv_click_kpage_list");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View getScrollableView() {
		// Returns the inner grid of the pull-to-refresh wrapper, or null before the views exist.
		return gridView != null ? gridView.getRefreshableView() : null;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (isAlive() && adapter != null && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View view) {
		gridView = (KtvPTRGridListView) view.findViewById(R.id.ktv_pull_to_refresh_listview);
		// Pull gestures are turned off while load-more stays on; further pages arrive through the
		// pull-up callback of refreshListener.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		gridView.setLoadMoreEnable(true);
		adapter = new ThemeAdapter(this);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		gridView.setAdapterByDisPlayMode(adapter, 1);
		// Stays visible until a callback hides it or replaces it with an error or empty state.
		emptyView.showLoading();
		initListeners();
	}

	private void initListeners() {
		gridView.setOnRefreshListener(refreshListener);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, a tap only shows a toast. Otherwise the retry restarts from page
				// 1, so a successful response replaces the list.
				if (!NetworkUtils.isNetworkConnected(mContext)) {
					ToastUtils.show(mContext, getString(R.string.ktv_got_network_failed));
				} else {
					emptyView.showLoading();
					pageIndex = 1;
					loadThemes();
				}
			}
		});
		((KtvGridListView) gridView.getRefreshableView())
				.setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The position is checked against the adapter count before the item is
						// read.
						if (!mIsClickBlocked && position >= 0 && position < adapter.getCount()) {
							ThemeInfo themeInfo = adapter.getItemT(position);
							if (themeInfo != null) {
								openThemeSongs(themeInfo);
							}
						}
					}
				});
	}

	private void openThemeSongs(ThemeInfo themeInfo) {
		KtvStatistics.onEvent(mContext, "ktv_click_kpage_list_songlist", String.valueOf(themeInfo.getThemeType()));
		// themeId carries the theme type in addition to the arguments built by newInstance.
		Bundle bundle = ThemeSongFragment.newInstance(themeInfo);
		bundle.putInt("themeId", themeInfo.getThemeType());
		startFragment(ThemeSongFragment.class, bundle);
	}


    private void loadThemes(){
        if(!isLoading){
            isLoading = true;
            // Page size comes first, then page number; showThemes compares against the same 50 to
            // detect the last page.
            new HisThemeProtocol(mContext).request(50,pageIndex,new HisThemeProtocol.Callback() {
                @Override
                public void onSuccess(RespHisTheme respHisTheme) {
                    isLoading = false;
					// A null response clears isLoading but leaves every view as it is.
					if(respHisTheme!=null){
						if (CacheUtils.isDebug) CacheUtils.log("SongsRiseUpFragment"," "+respHisTheme);
						showThemes(respHisTheme);
					}
                }

                @Override
                public void onError(int code, String msg, ProtocolError err) {
                    isLoading = false;
                    if (gridView == null || emptyView == null) {
						return;
					}
                    gridView.onRefreshComplete();
                    gridView.hiddenFootLoading();
                    // With nothing loaded, the error fills the empty view; with items already
                    // shown, it appears as a toast so the list stays visible. In both cases, being
                    // offline replaces msg with a network text.
                    if (adapter != null && adapter.getCount() == 0) {
						String errorText = msg;
						if (!NetworkUtils.isNetworkConnected(mContext)) {
							errorText = getString(R.string.ktv_network_is_not_available);
						}
						emptyView.setErrorMessage(errorText);
						emptyView.showError();
					} else {
						String errorText = msg;
						if (!NetworkUtils.isNetworkConnected(mContext)) {
							errorText = getString(R.string.ktv_got_network_failed);
						}
						ToastUtils.showMessage(mContext, errorText);
					}
                }
            });
        }
    }

	 private void showThemes(RespHisTheme respThemes){
		// Trace: page 1 returns 50 themes, giving loadFinish(false), setList and pageIndex 2. Page
		// 2 then returns 12, giving loadFinish(true), addData and pageIndex 3. An empty page ends
		// loading without moving pageIndex and shows the empty state only if nothing is loaded.
		gridView.onRefreshComplete();
		emptyView.hideAllView();

		if(respThemes==null || CollectionUtils.isEmpty(respThemes.getThemeInfo())){
			if (adapter != null && adapter.isEmpty()){
				emptyView.showEmpty();
			}
			gridView.loadFinish(true);
			return;
		}

		final int tempSize = respThemes.getThemeInfo().size();
		gridView.loadFinish(tempSize<50);

		// A pageIndex above 1 means a later page, which is appended; page 1 replaces whatever is
		// already there.
		if(pageIndex > 1){
			adapter.addData(respThemes.getThemeInfo());
		}else{
			adapter.setList(respThemes.getThemeInfo());
		}
		pageIndex++;

	 }
	 
	 private PullToRefreshBase.OnRefreshListener2<KtvGridListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
			// Only resets the page and starts no request; the next load then replaces the list.
			pageIndex = 1;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
			if (!isLoading) {
				loadThemes();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Flags the grid with the configuration change and redraws the adapter with its current
		// data.
		if (getScrollableView() != null && getScrollableView() instanceof KtvGridListView) {
			((KtvGridListView) getScrollableView()).setConfigChange(true);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
