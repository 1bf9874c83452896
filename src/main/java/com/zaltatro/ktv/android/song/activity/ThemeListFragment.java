/*
 * Shows a paged, staggered grid of historical themes and opens the song page of a tapped theme.
 * Pages of 30 are requested with the index held in page. showThemes advances that index after each
 * non-empty batch, and pull-down and retry reset it to 0. loadPage and loadMore share the loading
 * flag, so at most one request is in flight. When the first page fails, loadPage hands over to
 * loadMore, which uses the deferred request of the same protocol. Failures end the refresh state
 * and show either the error view, when nothing is listed, or a toast.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ThemeHistoryProtocol;
import com.zaltatro.ktv.android.song.adapter.ThemeAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class ThemeListFragment extends KtvBaseTitleFragment {

    private KtvPTRStaggeredGridView gridView;
    private EmptyLayout emptyLayout;
    private ThemeAdapter adapter;
    /**
     * Zero-based index of the next page to request; it moves on only when a non-empty page is
     * added.
     */
    private int page = 0;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Shared by loadPage and loadMore; true while either request waits for its callback.
     */
    private boolean loading = false;

    private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

            if (DebugLog.enabled) {
                DebugLog.info("ThemeListFragment", "onPullDownToRefresh");
            }

            // Restarts paging from the first page.
            page = 0;
            loadPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            if (DebugLog.enabled) {
                DebugLog.info("ThemeListFragment", "onPullUpToRefresh");
            }

            // Skips the load while a request is pending; loadPage checks the same flag again.
            if (!loading) {
                loadPage();
            }

        }

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ol, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        findViews(view);
        initViews(view);

        // Pull gestures are disabled, while load-more stays enabled from findViews.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Loading state until the first page's callback replaces it.
        emptyLayout.showLoading();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Loads page 0 the first time the fragment starts.
        loadPage();
    }

    @Override
    public void scrollToTop() {
        // Moves the grid back to the top, then rebinds all items.
        gridView.getRefreshableView()
                .resetToTop();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        adapter = new ThemeAdapter(this);
        // The scroll listener built from i and the fragment's Glide request manager is set on the
        // grid below.
        scrollListener = new i(Glide.with(this));
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(scrollListener);
        // itemClickListener is declared further down, but field initializers run at construction,
        // so it is already set here.
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnRefreshListener(refreshListener);
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                retry();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupTitle() {
        initTitleDelegate();
        getTitleBar().setTitle(getResources().getString(R.string.a1r));
        getTitleBar().show();
    }

    private void findViews(View view) {
        gridView = (KtvPTRStaggeredGridView) view.findViewById(R.id.b);
        gridView.setLoadMoreEnable(true);
        // EmptyLayout is built around the grid and supplies the loading, empty and error states
        // used below.
        emptyLayout = new EmptyLayout(context, gridView);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void openThemeSongs(ThemeInfo themeInfo) {
        Bundle data = ThemeSongFragment.newArguments(themeInfo);
        // The theme type is also stored under "themeId", which ThemeSongFragment passes on to the
        // song details; the page itself shows the parcelled ThemeInfo.
        data.putInt("themeId", themeInfo.getThemeType());
        startFragment(ThemeSongFragment.class, data);
    }

    private void loadPage() {

        if (loading) {
            return;
        }

        loading = true;

        ThemeHistoryProtocol themeHistoryProtocol = new ThemeHistoryProtocol(context);
        // Asks for 30 themes at the current page index; the same 30 is the full-page size checked
        // in showThemes.
        themeHistoryProtocol.requestThemeHistory(30, page, new ThemeHistoryProtocol.ThemeHistoryCallback() {
            @Override
            public void onSuccess(RespHisTheme respHisTheme) {
                loading = false;
                List<ThemeInfo> themeInfoList = respHisTheme.getThemeInfo();
                // showThemes updates page and the load-more state.
                showThemes(themeInfoList);
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                // loading is cleared first, because loadMore would otherwise return at once on its
                // own guard.
                loading = false;
                if (page == 0) {
                    // first page failed: retry with the other request
                    loadMore();
                } else {
                    gridView.onRefreshComplete();
                    // Nothing listed yet: the error view, with R.string.bdx as its message when no
                    // network is available; otherwise only a toast.
                    if (adapter.getCount() == 0) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            emptyLayout.setErrorMessage(getString(R.string.bdx));
                        }
                        emptyLayout.showError();
                    } else {
                        ToastUtils.showToast(context, s);
                    }
                }
            }
        });

    }

    protected void showThemes(List<ThemeInfo> themeInfoList) {
        // A batch that CollectionUtils reports empty marks the end of the list; the empty view
        // appears only if no earlier page added items.
        if (CollectionUtils.isEmpty(themeInfoList)) {
            gridView.setLoadMoreFinish(true);
            if (adapter.isEmpty()) {
                emptyLayout.showEmpty();
            }
            return;
        }

        adapter.addData(themeInfoList);
        // page moves on only after items are added, so a failed or empty request asks for the same
        // page next time.
        page++;
        // For example, a full batch of 30 keeps load-more open, while 12 items mark the last page.
        gridView.setLoadMoreFinish(themeInfoList.size() < 30);
    }

    /**
     * Same flow as loadPage but through requestThemeHistoryDeferred; a failure here ends in the
     * error view or a toast instead of another request.
     */
    private void loadMore() {
        if (loading) {
            return;
        }

        loading = true;
        ThemeHistoryProtocol themeHistoryProtocol = new ThemeHistoryProtocol(context);
        themeHistoryProtocol.requestThemeHistoryDeferred(30, page, new ThemeHistoryProtocol.ThemeHistoryCallback() {
            @Override
            public void onSuccess(RespHisTheme respHisTheme) {
                loading = false;
                List<ThemeInfo> themeInfoList = respHisTheme.getThemeInfo();
                // Success goes through showThemes, as in loadPage.
                showThemes(themeInfoList);
            }

            @Override
            public void onFail(int i, String s, ProtocolError protocolError) {
                loading = false;
                gridView.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        emptyLayout.setErrorMessage(getString(R.string.bdx));
                    }
                    emptyLayout.showError();
                } else {
                    ToastUtils.showToast(context, s);
                }
            }
        });

    }

    private void retry() {
        // Offline, the error view returns at once; otherwise paging restarts from page 0.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            emptyLayout.showError();
        } else {
            page = 0;
            loadPage();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the theme at the tapped position; positions outside the adapter range are ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (DebugLog.enabled) {
                DebugLog.debug("ThemeListFragment", "mOnItemClickListener position:" + position);
            }

            if (position < 0 || position >= adapter.getCount()) {
                return;
            }

            ThemeInfo theme = adapter.getItemT(position);
            // The theme type is logged as the event value, for example type 7 becomes "7".
            KtvStatistics.onEvent(context, "ktv_theme_song_item", theme.getThemeType() + "");

            openThemeSongs(theme);

        }
    };

}
