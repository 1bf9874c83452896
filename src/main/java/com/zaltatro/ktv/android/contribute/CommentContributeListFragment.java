/*
 * Shows a paged list of contributed works with comment data, loaded for the current user through
 * ContributeListProtocol, ten per page. loadComments is the single loading path: the first page
 * replaces the adapter contents, later pages append, and pageIndex advances after each non-empty
 * page. A header view is added once when the server marks the result as hot, and from then on list
 * positions shift by one. Tapping an item opens the comment detail screen using that item's
 * CommentParam.
 */
package com.zaltatro.ktv.android.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.CommentParam;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.contribute.adapter.CommentContributeAdapter;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.contribute.ContributeListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.helper.SongActionHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collection;

/**
 * 热评歌曲
 */
@ModuleVersion(value = 492317925)
public class CommentContributeListFragment extends KtvSwipeBaseFragment implements ScrollableHelper.ScrollableContainer {

    private CommentContributeAdapter adapter;
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;

    private SongActionHelper songHelper;

    /**
     * A page with fewer items than this marks the end of a non-hot list.
     */
    private final int pageSize = 10;
    /**
     * One-based number of the next page to request. It is reset to 1 by the empty-view retry and
     * the pull-down listener.
     */
    private int pageIndex = 1;

    /**
     * Blocks overlapping requests. It is cleared in both callbacks.
     */
    private boolean loading = false;
    /**
     * Stays null until the first hot result. Once set, it is never added again, so later refreshes
     * keep a single header.
     */
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_comment_contribute_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadComments();
    }


    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
        // Pull gestures are disabled; more pages arrive through the list's load-more feature.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        ListViewUtils.applyDefaultStyle(listView.getRefreshableView());
        adapter = new CommentContributeAdapter(mContext);
        listView.setAdapter(adapter);
        // The same helper is registered with the fragment, handed to the adapter, and refreshed
        // after every loaded page and on resume.
        songHelper = new SongActionHelper(this, adapter);
        registerHelper(songHelper);
        adapter.setSongActionHelper(songHelper);

        /************点击操作*************/
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
        emptyView.setEmptyViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadComments();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header, position 0 is the header and is ignored; position 3 maps to
                // adapter item 2.
                int realPosition = position;
                if (headerView != null && position == 0) {
                    return;
                }
                if (headerView != null && position > 0) {
                    realPosition = position - 1;
                }
                ContributeRecommendOpus bean = adapter.getItemT(realPosition);
                if (bean == null || bean.getOpusBaseInfo() == null || bean.getCommentParam() == null) {
                    return;
                }
                CommentParam commentParam = bean.getCommentParam();
                // The numeric ids are passed as strings, and the last argument is always an empty
                // string.
                KGSystemUtil.jumpToCommentDetailFragmentFromKtv(String.valueOf(commentParam.getTid()),
                        String.valueOf(commentParam.getMixId()), commentParam.getHash(),
                        commentParam.getChildrenName(), String.valueOf(commentParam.getChildrenId()), "");
            }
        });
    }

    private void loadComments() {
        // A call made while a request is in flight is dropped, not queued.
        if (loading) return;
        loading = true;
        // The full-screen loading view appears only when nothing is shown yet. Later pages rely on
        // the list's own indicators.
        if (pageIndex == 1 && adapter.isEmpty()) {
            emptyView.showLoading();
        }
        int userId = GlobalUser.getKugouId();
        ContributeListProtocol protocol = new ContributeListProtocol(KGCommonApplication.getContext());
        protocol.request(userId, pageIndex, pageSize, new ContributeListProtocol.OpusListCallback() {

            @Override
            public void onSuccess(ContributeRecommendOpusList list) {
                listView.onRefreshComplete();
                loading = false;
                emptyView.hideAllView();
                // An empty result shows the empty view only if the adapter has no rows, stops
                // load-more, and leaves pageIndex unchanged.
                if (list == null || CollectionUtils.isEmpty((Collection<?>) list.getOpusList())) {
                    if (adapter != null && adapter.isEmpty()) {
                        emptyView.showEmpty();
                    }
                    listView.loadFinish(true);
                } else {
                    // The header is added only for a hot first page and only once.
                    if (pageIndex == 1 && listView != null && headerView == null && list.getIsHot() == 1) {
                        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ktv_comment_contribute_hot_header, null);
                        listView.addHeaderView(headerView);
                    }
                    if (pageIndex == 1) {
                        adapter.setList(list.getOpusList());
                    } else {
                        adapter.addData(list.getOpusList());
                    }
                    songHelper.refresh();
                    // A hot list is treated as a single page. Otherwise a full page of 10 keeps
                    // load-more open, while 7 items finish it.
                    if (list.getIsHot() == 1) {
                        listView.loadFinish(true);
                    } else {
                        listView.loadFinish(list.getOpusList().size() == pageSize ? false : true);
                    }
                    // Advanced only after a non-empty page, so the next pull-up asks for the
                    // following page.
                    pageIndex++;
                }

            }

            @Override
            public void onFail(int serverCode, String errMsg, ProtocolError errorCode) {
                listView.onRefreshComplete();
                loading = false;
                emptyView.showError();
            }

        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    public void onLoadingStateChanged(boolean isLoading) {
    }

    @Override
    public void scrollToTop() {
        // Jumps the inner ListView to its first row. Before initViews has run, this does nothing.
        if (this.listView != null) {
            ListView lv = this.listView.getRefreshableView();
            lv.setSelection(0);
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the inner ListView to ScrollableHelper. It returns null before the views exist.
        return this.listView != null ? this.listView.getRefreshableView() : null;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Repeats the refresh done after each loaded page. The null check covers a resume before
        // initViews.
        if (songHelper != null) {
            songHelper.refresh();
        }
    }
}
