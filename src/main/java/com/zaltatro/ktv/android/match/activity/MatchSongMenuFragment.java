/*
 * Lists upcoming competition songs grouped by date. On first start it asks
 * NextTimeSongMenuProtocol for the menu with fromNet false, and only if that fails asks again with
 * fromNet true; a second failure shows an error. Results are grouped into a TreeMap keyed by date
 * string, so sections come out in ascending string order, and are passed with the competition
 * times to SongMenuSectionAdapter. EmptyLayout switches between loading, empty, error and content,
 * and tapping the error view restarts the same two-step request.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.NextTimeSongMenu;
import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.SongMenuSectionAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.NextTimeSongMenuProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MatchSongMenuFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshListView listView;
    private EmptyLayout emptyLayout;
    /**
     * Raw TreeMap from date string to the list of menus on that date; created once, then cleared
     * and refilled on each load.
     */
    private TreeMap songMenuMap;
    private SongMenuSectionAdapter adapter;


    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public AbsListView getScrollableView() {
        // Before initViews runs, listView is null, so the base class's scrollable view is
        // returned.
        return listView != null ? listView.getRefreshableView() : super.getScrollableView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iw, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().initTitle();
        getTitleDelegate().setTitle(getString(R.string.rl));
        initViews(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        loadData();
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
        // Pull-down refresh is disabled, so loads start only from the first fragment start and
        // from the error view.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        adapter = new SongMenuSectionAdapter(mActivity);
        listView.setAdapter(adapter);
        emptyLayout = new EmptyLayout(mActivity, listView.getRefreshableView());
        emptyLayout.showLoading();
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadData();
            }
        });
    }

    private void loadData() {
        requestMenu(false);
    }

    private void requestMenu(final boolean fromNet) {
        NextTimeSongMenuProtocol protocol = new NextTimeSongMenuProtocol(mActivity);
        protocol.loadNextTimeSongMenu(fromNet, new NextTimeSongMenuProtocol.NextTimeSongMenuListener() {
            @Override
            public void onSuccess(NextTimeSongMenuList menuList) {
                listView.onRefreshComplete();
                // A null or empty song list shows the empty state and marks loading as finished;
                // the check below repeats the same test on the same list.
                if(menuList == null || menuList.getSongList() == null || menuList.getSongList().isEmpty()) {
                    emptyLayout.showEmpty();
                    listView.loadFinish(true);
                    return;
                }
                List<NextTimeSongMenu> menus = menuList.getSongList();
                if(menus == null || menus.size() == 0) {
                    emptyLayout.showEmpty();
                    listView.loadFinish(true);
                } else {
                    emptyLayout.hideAllView();
                    showMenus(menus, menuList.getCompTime());
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // 先读缓存，失败后再请求网络
                if(!fromNet) {
                    requestMenu(true);
                } else {
                    showError(msg);
                }
            }
        });
    }

    /**
     * Entries with an empty date are skipped. E.g. three menus dated A, B, A give two keys: A
     * holding two entries in arrival order, and B holding one.
     */
    private void showMenus(List<NextTimeSongMenu> datas, String[] compTimes) {
        if (songMenuMap == null) {
            songMenuMap = new TreeMap<>();
        }
        songMenuMap.clear();
        for (NextTimeSongMenu data : datas) {
            String date = data.getDate();
            if (StringUtils.isEmpty(date)) {
                continue;
            }
            List<NextTimeSongMenu> currentList = null;
            if (!songMenuMap.containsKey(date)) {
                currentList = new ArrayList<>();
                songMenuMap.put(date, currentList);
            } else {
                currentList = (List<NextTimeSongMenu>) songMenuMap.get(date);
            }
            currentList.add(data);
        }
        adapter.setData(songMenuMap, compTimes);
        adapter.notifyDataSetChanged();
    }

    public void showError(String errMsg) {
        // With nothing shown yet, the error replaces the list, using R.string.ak7 when offline; if
        // content is already shown it stays, and a toast appears instead, with R.string.ak0 when
        // offline.
        if (adapter == null || adapter.isEmpty()) {
            String errorStr = errMsg;
            if (!NetworkUtils.isNetworkAvailable(mActivity))
                errorStr = getString(R.string.ak7);
            emptyLayout.setErrorMessage(errorStr);
            emptyLayout.showError();
        } else {
            String errorStr = errMsg;
            if (!NetworkUtils.isNetworkAvailable(mActivity))
                errorStr = getString(R.string.ak0);
            ToastUtils.show(mActivity, errorStr);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the error click listener so the anonymous listener, which holds this fragment, is
        // released along with the view.
        if (emptyLayout != null) {
            emptyLayout.setErrorViewClickListener(null);
        }
    }
}
