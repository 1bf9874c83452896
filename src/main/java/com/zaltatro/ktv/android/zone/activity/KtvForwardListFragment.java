/*
 * Shows a paged list of works forwarded by the player given in "zone_player_id". The first request
 * starts in onCreate before any views exist. If it finishes before the first start, a page-1
 * result is kept in pendingListInfo or a failure in pendingError, and onFragmentFirstStart shows
 * it. Each request sends both page and lastOpusId, the id of the last item of the previous page,
 * and a full page of 20 enables pull-up loading.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ForwardedListInfo;
import com.zaltatro.dto.sing.opus.ForwardedOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.ForwardedListRequest;
import com.zaltatro.ktv.android.zone.adapter.ForwardedOpusAdapter;

import java.util.List;

public class KtvForwardListFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private int zonePlayerId;
    private boolean hasMore = false;
    private boolean loading = false;
    /**
     * Only ever 1 or 2: it becomes 2 after the first page is shown and returns to 1 on retry.
     */
    private int page = 1;
    private ForwardedOpusAdapter forwardAdapter;
    /**
     * Paging cursor taken from the last item of the most recent non-empty page.
     */
    private long lastOpusId = 0;
    private ForwardedListInfo pendingListInfo;
    private String pendingError;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the id and starts loading before the views are created.
        zonePlayerId = getArguments().getInt("zone_player_id");
        loadForwardList(zonePlayerId);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.os, null);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Stored list data takes precedence over a stored error; the error is emptied after it is
        // shown.
        if (pendingListInfo != null) {
            showForwardList(pendingListInfo);
            pendingListInfo = null;
        } else {
            if (!TextUtils.isEmpty(pendingError)) {
                showLoadError(pendingError);
                pendingError = "";
            }
        }
    }


    @Override
    public boolean hasMenu() {
        return false;
    }

    public void loadForwardList(final int zonePlayerId) {
        // Ids of zero or below send no request, so the empty view stays in its loading state.
        if (zonePlayerId > 0) {
            this.loading = true;
            ForwardedListRequest forwardedListRequest = new ForwardedListRequest(context);
            forwardedListRequest.requestForwardedList(zonePlayerId, page, 20, lastOpusId, new ForwardedListRequest.ForwardedListCallback() {
                @Override
                public void onSuccess(ForwardedListInfo data) {
                    if (isAlive()) {
                        loading = false;
                        if (isFragmentFirstStartInvoked()) {
                            showForwardList(data);
                        } else {
                            // Before the first start, only a page-1 result is kept for later
                            // display.
                            if (page == 1) {
                                pendingListInfo = data;
                            }
                        }
                    }
                }

                @Override
                public void onFail(int code, String message, ProtocolError error) {
                    if (isAlive()) {
                        loading = false;
                        if (isFragmentFirstStartInvoked()) {
                            showLoadError(message);
                        } else {
                            pendingError = message;
                        }
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        setupTitleBar(view);
        listView = view.findViewById(R.id.bje);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        forwardAdapter = new ForwardedOpusAdapter(context);
        listView.setAdapter(forwardAdapter);
        emptyView = view.findViewById(R.id.bjf);
        emptyView.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        setListeners();
    }

    private void setupTitleBar(View view) {
        initTitleDelegate();
        getTitleDelegate().setShowMenu(false);
        getTitleDelegate().setTitle("");
        getTitleDelegate().refresh();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads more only if the last page was full and no request is in flight.
                if (hasMore && !loading) {
                    loadForwardList(zonePlayerId);
                }
            }
        });
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from page 1, so a successful response replaces the list.
                page = 1;
                loadForwardList(zonePlayerId);
            }
        });
    }

    private void showForwardList(ForwardedListInfo data) {
        List<ForwardedOpusInfo> opusInfos = data.getEventInfo();
        listView.onRefreshComplete();
        if (opusInfos != null && opusInfos.size() > 0) {
            int size = opusInfos.size();
            emptyView.setVisibility(View.GONE);
            // Exactly 20 items means more may follow; for example, 20 keeps pull-up active and 19
            // finishes it.
            hasMore = size == 20;
            // Updates the cursor for the next request, leaving it unchanged if the last item or
            // its base info is null.
            ForwardedOpusInfo lastOpusInfo = opusInfos.get(size - 1);
            if (lastOpusInfo != null && lastOpusInfo.getOpusBaseInfo() != null) {
                lastOpusId = lastOpusInfo.getOpusBaseInfo().getOpusId();
            }
            listView.loadFinish(!hasMore);
            if (forwardAdapter != null) {
                forwardAdapter.setHighlighted(true);
                // The first page replaces the list and moves page to 2; later pages append.
                if (page == 1) {
                    forwardAdapter.setList(opusInfos);
                    page = 2;
                } else {
                    forwardAdapter.addData(opusInfos);
                }
            }
        } else {
            if (opusInfos == null || opusInfos.size() == 0) {
                showEmptyState();
            }
        }
    }

    private void showLoadError(String message) {
        // The full-screen error appears only when the list is empty; otherwise a toast reports the
        // message and the items remain.
        if (forwardAdapter.getCount() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorMessage("");
                emptyView.showError();
            }
        } else {
            ToastUtils.show(context, message);
            listView.hiddenFootLoading();
        }
        forwardAdapter.setHighlighted(true);
    }

    private void showEmptyState() {
        if (forwardAdapter != null) {
            if (forwardAdapter.isEmpty()) {
                // The empty message differs depending on whether the current user's id equals the
                // zone's player id.
                if (AccountManager.getUserId() == zonePlayerId) {
                    emptyView.setIconVisible(true);
                    emptyView.setEmptyMessage(getResources().getString(R.string.h4));
                } else {
                    emptyView.setIconVisible(true);
                    emptyView.setEmptyMessage(getResources().getString(R.string.a68));
                }
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showEmpty();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
