/*
 * Shows a group's songs in a paged list, lets the owner pick one as the group's lead song, and has
 * a header check box that hides or shows the lead song. GroupLeadSongPresenter makes the requests
 * and reports back through the TangLeadCallback methods below. A picked row goes to
 * changeLeadOpus, and on success an event is posted and the page closes. The isLoading and
 * isSaving flags stop a second request from starting while one of each kind is still pending.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.nearby.adapter.TangLeadOpusAdapter;
import com.zaltatro.ktv.android.nearby.callback.TangLeadCallback;
import com.zaltatro.ktv.android.nearby.event.TangLeadOpusEvent;
import com.zaltatro.ktv.android.nearby.leadsong.GroupLeadSongPresenter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupLeadSongFragment extends KtvBaseTitleFragment implements View.OnClickListener,TangLeadCallback {
    private KtvPullToRefreshListView listView;
    private CheckBox checkBox;
    private EmptyLayout emptyLayout;
    private TangLeadOpusAdapter adapter;
    private GroupLeadSongPresenter presenter;
    /**
     * The group id comes from the "key_tangId" argument and is sent with every list, visibility
     * and lead-song request.
     */
    private long tangId;
    /**
     * This is the next page to ask for when the user pulls up. It starts at 1 and goes up by one
     * after each non-empty result, so it is 2 once the first page is shown.
     */
    private int page = 1;
    /**
     * This is true while a visibility change is pending. onClick sets it, and onLoadingChanged or
     * onLoadFailedWithRetry clears it.
     */
    private boolean isSaving = false;
    /**
     * This is true while a page request is pending. It is set before each loadPage call and
     * cleared in onInfoLoaded or onLoadFailed.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dv, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        tangId = bundle.getLong("key_tangId");
        initViews(view);
        bindListeners();
        presenter = new GroupLeadSongPresenter(this, this);
        // The flag is set before the first request, so a pull-up during the first load cannot ask
        // for the same page again.
        isLoading = true;
        presenter.loadPage(1, tangId);
    }

    /** Puts the title bar into the page. */
    private void initTitle() {
        initTitleDelegate();
    }

    private void initViews(View view) {
        initTitle();
        getTitleDelegate().setTitle(getString(R.string.ia));
        getTitleDelegate().showBackButton();
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.v8);
        // Pull-down refresh is turned off, so new rows arrive only through load-more at the
        // bottom.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        ListViewUtil.setup((ListView) listView.getRefreshableView());
        initHeader();
        adapter = new TangLeadOpusAdapter(activity);
        listView.setAdapter(adapter);

        emptyLayout = new EmptyLayout(activity, listView);
        // The loading view stays up until onInfoLoaded or onLoadFailed hides it.
        emptyLayout.showLoading();
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.dw, null);
        checkBox = (CheckBox) headerView.findViewById(R.id.v9);
        listView.addHeaderView(headerView);
    }

    private void bindListeners() {
        checkBox.setOnClickListener(this);
        adapter.setListener(new TangLeadOpusAdapter.OnOpusSelectListener() {
            @Override
            public void onOpusSelected(TangLeadOpusEntity entity) {
                KtvStatistics.onEvent(activity, "ktv_click_lbs_group_saveownersong");
                // The presenter does nothing if the entity or its opus info is null.
                presenter.changeLeadOpus(tangId, entity);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up is ignored while another page request is pending.
                if (!isLoading){
                    isLoading = true;
                    presenter.loadPage(page,tangId);
                }
            }
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always asks for page 1. The error view appears only when the adapter has
                // no rows.
                if (!isLoading){
                    emptyLayout.showLoading();
                    isLoading = true;
                    presenter.loadPage(1,tangId);
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        presenter.subscribe();
    }

    @Override
    public void onInfoLoaded(GetTangLeadOpusInfo info) {
        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // A null result or an empty list stops load-more. The empty view is shown only if no rows
        // were loaded before.
        if (info == null || CollectionUtils.isEmpty(info.getOpusInfoList())) {
            isLoading = false;
            listView.loadFinish(true);
            if (adapter.isEmpty()) {
                emptyLayout.showEmpty();
            }
            return;
        }
        // A checked box means the lead song is hidden. An isShow of 1 leaves the box unchecked and
        // lets rows be picked, while any other value checks the box and locks the rows.
        checkBox.setChecked(info.getIsShow() != 1 ? true : false);
        adapter.setSelectable(info.getIsShow() == 1 ? true : false);
        List<TangLeadOpusEntity> list = info.getOpusInfoList();
        if (CollectionUtils.isNotEmpty(list)) {
            // A page of fewer than 20 items counts as the last one. For example, 20 items keep
            // load-more on, but 7 items end it.
            listView.loadFinish(list.size() < 20 ? true : false);
            // Page 1 replaces the list, and later pages are appended to it.
            if (page == 1) {
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }
            page++;
        } else {
            listView.loadFinish(true);
            if (adapter.isEmpty()) {
                emptyLayout.showEmpty();
            }
        }
        isLoading = false;
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        isLoading = false;
        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // The error view is shown only when nothing is loaded yet. If rows are already shown, they
        // stay visible after a failed load-more.
        if (adapter != null && adapter.isEmpty()) {
            emptyLayout.showError();
        }
    }

    @Override
    public void onEntityLoaded(TangLeadOpusEntity entity) {
        ToastUtils.show(activity, "已换主打歌");
        // The event carries the chosen entity, and the page is then closed.
        EventBus.getDefault().post(new TangLeadOpusEvent(entity,true));
        finish();
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, 2131822666);
        } else {
            ToastUtils.show(activity, "主打歌设置失败，请重试");
        }
    }

    /**
     * This is called when the server accepts a visibility change. isInvisible is true when the
     * lead song is now hidden.
     */
    @Override
    public void onLoadingChanged(boolean isInvisible) {
        isSaving = false;
        checkBox.setChecked(isInvisible);
        adapter.setSelectable(!isInvisible);
        TangLeadOpusEntity selectEntity = null;
        // This finds the first row whose getIsOpus() is 1, which is the current lead song.
        // selectEntity stays null if no row matches.
        for (TangLeadOpusEntity entity : adapter.getItems()) {
            if (entity.getIsOpus() == 1){
                selectEntity = entity;
                break;
            }
        }
        // The event's flag is true when the song is shown and false when it is hidden.
        if (!isInvisible) {
            EventBus.getDefault().post(new TangLeadOpusEvent(selectEntity,true));
        } else {
            EventBus.getDefault().post(new TangLeadOpusEvent(selectEntity,false));
        }
    }

    @Override
    public void onLoadFailedWithRetry(int errorCode, String errorMsg, boolean isInvisible) {
        isSaving = false;
        // The box goes back to the state it had before the click, because isInvisible is the state
        // the click asked for.
        checkBox.setChecked(!isInvisible);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, 2131822666);
        } else {
            ToastUtils.show(activity, errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v9) {
            // A CheckBox toggles itself before its click listener runs, so isChecked() is the
            // state being asked for. If the click is filtered or a save is pending, the toggle is
            // undone below.
            if (!ClickFilter.isFastDoubleClick() && !isSaving){
                isSaving = true;
                presenter.setVisible(tangId,checkBox.isChecked());
            } else {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public AbsListView getScrollableListView() {
        return (AbsListView) listView.getRefreshableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Event delivery from the loader stops when the view is destroyed.
        presenter.unsubscribe();
    }
}
