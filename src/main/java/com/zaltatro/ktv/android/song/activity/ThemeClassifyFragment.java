/*
 * Shows the theme tag categories as a three-column grid and opens the song list of a tapped tag.
 * After the view is built the list shows a loading state, and the fragment's first start calls
 * loadTags. That single request either fills the adapter through showTags or switches the empty
 * view to an error. Both the row click listener and the per-tag click listener of the adapter end
 * in openClassify, which logs a statistics event and starts ClassifySongFragment. The loading flag
 * is shared by loadTags and its callbacks, so only one request runs at a time.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.ClassifyTagInfo;
import com.zaltatro.dto.sing.song.newsongs.ThemeClassifyTagList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshRecyclerView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.ThemeClassifyTagProtocol;
import com.zaltatro.ktv.android.song.adapter.ThemeTagAdapter;
import com.zaltatro.ktv.android.song.view.SpacingItemDecoration;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class ThemeClassifyFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshRecyclerView listView;
    private ThemeTagAdapter adapter;
    private KtvEmptyView emptyView;
    /**
     * True from the moment loadTags sends its request until either callback runs; while it is
     * true, further loadTags calls return at once.
     */
    private boolean loading = false;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Handles taps on whole grid rows; positions outside the adapter range are ignored, and items
     * without a tag do nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (position >= 0 && position < adapter.getItemCount()) {
                ThemeTagAdapter.TagItem tagItem = adapter.getItem(position);
                if (tagItem != null && tagItem.tag != null) {
                    openClassify(tagItem.tag.getTagId(), tagItem.tag.getTagName());
                }

            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    /**
     * Called by the adapter for a single tag it renders; a null tag is ignored.
     */
    private ThemeTagAdapter.OnTagClickListener tagClickListener = new ThemeTagAdapter.OnTagClickListener() {

        @Override
        public void onTagClick(ClassifyTagInfo classifyTagInfo) {
            if (classifyTagInfo != null) {
                openClassify(classifyTagInfo.getTagId(), classifyTagInfo.getTagName());
            }
        }

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element of the layout are not
        // applied here.
        return inflater.inflate(R.layout.oi, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        findViews(view);
        initViews(view);
        // Pull-to-refresh is turned off; data loads in onFragmentFirstStart, or again through the
        // error view's retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The loading state stays until a load callback replaces it with the list, the empty
        // message or the error view.
        emptyView.showLoading();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadTags();
    }

    @Override
    public void scrollToTop() {
        listView.getRefreshableView()
                .scrollToPosition(0);
        // Rebinds every item after jumping to the first position.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        adapter = new ThemeTagAdapter(context);
        scrollListener = new i(Glide.with(this));

        // Three columns per row; the span lookup below decides how many of them each item fills.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // view types 0 and 2 span the whole row
                if (type != 0 && type != 2) {
                    // For example, with the span count of 3 a type 1 item takes one column, so
                    // three fit on a row, while a type 0 or 2 item takes all three and sits alone.
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        listView.getRefreshableView()
                .setLayoutManager(layoutManager);

        // Both gaps are 2.5 dp converted to pixels for the screen density and handed to
        // SpacingItemDecoration.
        int leftRight = NetworkUtils2.dip2px(context, 2.5f);
        int topBottom = NetworkUtils2.dip2px(context, 2.5f);
        listView.getRefreshableView()
                .addItemDecoration(new SpacingItemDecoration(leftRight, topBottom));
        listView.setAdapter(adapter);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before retry, which turns it straight back into the
                // error view when offline.
                emptyView.showLoading();
                retry();
            }
        });
        // Both listeners lead to openClassify with the tag's id and name.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnTagClickListener(tagClickListener);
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
        listView = (KtvPullToRefreshRecyclerView) view.findViewById(R.id.biw);
        // Load-more is off; loadTags fetches the tag list with a single request that takes no page
        // index.
        listView.setLoadMoreEnable(false);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (adapter != null) {
            // Rebinds all items on each resume; skipped while the view has not been built and
            // adapter is still null.
            adapter.notifyDataSetChanged();
        }
    }

    private void openClassify(int id, String name) {
        // The tag id is sent as the event value string, for example id 12 becomes "12".
        KtvStatistics.onEvent(context, "ktv_sing_type", id + "");
        startFragment(ClassifySongFragment.class, ClassifySongFragment.newArguments(id, name));

    }

    private void loadTags() {
        // Drops the call while a request is in flight, such as a retry tapped during the first
        // load.
        if (loading) {
            return;
        }
        loading = true;
        ThemeClassifyTagProtocol xsongsProtocol = new ThemeClassifyTagProtocol(context);
        xsongsProtocol.request(new ThemeClassifyTagProtocol.Callback() {
            @Override
            public void onSuccess(ThemeClassifyTagList themeClassifyTagList) {
                // Cleared first in both callbacks so a later retry can start a new request.
                loading = false;
                // A null list leaves the empty view as it was, which on the first load is the
                // loading state.
                if (themeClassifyTagList != null) {
                    showTags(themeClassifyTagList);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError errorData) {
                loading = false;
                listView.onRefreshComplete();
                // With nothing shown yet, the error view replaces the list, and its message
                // becomes R.string.bdx when no network is available; with items already listed,
                // only a toast with the server message appears.
                if (adapter.getItemCount() == 0) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        emptyView.setErrorMessage(getString(R.string.bdx));
                    }
                    emptyView.showError();
                } else {
                    ToastUtils.showToast(context, msg);
                }
            }
        });
    }

    protected void showTags(ThemeClassifyTagList themeClassifyTagList) {
        // The empty message appears only when both the recommended tags and the regular tags are
        // empty; one non-empty list is enough to show the grid.
        if (CollectionUtils.isEmpty(themeClassifyTagList.getRecommendTags())
        && CollectionUtils.isEmpty(themeClassifyTagList.getTags())) {
            emptyView.setEmptyMessage("这里空空的");
            emptyView.showEmpty();
            return;
        }
        // The adapter is given the whole response object, not one of its lists.
        adapter.setData(themeClassifyTagList);
        emptyView.hideAllView();
    }

    private void retry() {
        // Offline, the error view is shown again without sending a request; otherwise loadTags
        // runs, subject to its in-flight guard.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            emptyView.showError();
        } else {
            loadTags();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Rebinds items after a skin change; adapter is null if the view was never created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
