/*
 * Lists nearby places for the coordinates and id passed as arguments and returns the chosen one by
 * posting a NearbyTangEvent on the default EventBus, then finishing the screen. onViewCreated
 * reads the arguments, builds the loader and starts a request; the subscriber set up in
 * onFragmentFirstStart hides the empty view and either fills the adapter through showTangList or
 * shows the error view, whose click repeats the same request. Requests are made only when both
 * coordinates are above zero.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.nearby.GetNearbyTangInfoList;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.nearby.adapter.NearbyTangAdapter;
import com.zaltatro.ktv.android.nearby.event.NearbyTangEvent;
import com.zaltatro.ktv.android.nearby.loader.NearbyTangListLoader;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Action1;

public class LBSNearbyLocationFragment extends KtvSwipeBaseFragment {

    private double longitude; //经度
    private double latitude; //纬度
    private String gaodeId;

    private KtvPullToRefreshListView listView;
    private NearbyTangAdapter adapter;
    private NearbyTangListLoader dataLoadModel;
    private KtvEmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0.0 and null, which the checks below treat as having no
            // location.
            longitude = bundle.getDouble("key_longitude");
            latitude = bundle.getDouble("key_latitude");
            gaodeId = bundle.getString("key_gaodeId");
        }

        initView(view);
        bindListeners();

        dataLoadModel = new NearbyTangListLoader(this);

        // Coordinates at or below zero, e.g. a longitude of 0.0 from a missing argument, send no
        // request and leave the loading view showing.
        if (longitude > 0 && latitude > 0) {
            dataLoadModel.loadNearbyTangList(AccountManager.getLoginUser(), longitude, latitude, gaodeId);
        }
    }

    /**
     * Init view.
     * 
     * @param rootView
     *            the root View.
     */
    private void initView(View rootView) {
        initDelegates();
        getTitleDelegate().setTitle("切换地点");
        getTitleDelegate().showBackButton();

        listView = (KtvPullToRefreshListView) rootView.findViewById(R.id.av9);
        // Pulling is off, so the list is filled only by the load request and the error-view retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);
        ListViewUtil.setup(listView.getRefreshableView());

        adapter = new NearbyTangAdapter(context);
        listView.setAdapter(adapter);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        emptyView.setEmptyMessage(getString(R.string.i5));
        emptyView.showLoading();
    }

    /**
     * Bind listeners.
     */
    private void bindListeners() {
        adapter.setListener(new NearbyTangAdapter.OnTangClickListener() {

            @Override
            public void onTangClick(NearbyTangInfo tangInfo) {
                // A null entry is ignored and the screen stays open.
                if (tangInfo != null) {
                    EventBus.getDefault().post(new NearbyTangEvent(tangInfo));
                    finish();
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries only when the coordinates pass the same check as the first load.
                if (longitude > 0 && latitude > 0) {
                    emptyView.showLoading();
                    dataLoadModel.loadNearbyTangList(AccountManager.getLoginUser(), longitude, latitude,
                            gaodeId);
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        dataLoadModel.subscribe(new Action1<CommandEvent>() {

            @Override
            public void call(CommandEvent event) {
                // Hides the loading state first so that only the state chosen below is visible
                // afterwards.
                emptyView.hideAllView();
                if (event.getStatus() == CommandEvent.STATUS_SUCCESS) {
                    // Successful data of another type leaves every state hidden.
                    if (event.getData() instanceof GetNearbyTangInfoList) {
                        GetNearbyTangInfoList tangInfoList = (GetNearbyTangInfoList) event.getData();
                        showTangList(tangInfoList);
                    }
                } else {
                    emptyView.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // Stream errors show the same retry view as a failed status.
                emptyView.showError();
            }
        });
    }

    /**
     * The empty view shows when the nearby list is empty even if managed entries exist; each
     * adapter setter is called only with a non-empty list, so an empty managed list never reaches
     * setManagedTangs.
     */
    private void showTangList(GetNearbyTangInfoList tangInfoList) {
        listView.onRefreshComplete();
        if (tangInfoList == null || CollectionUtils.isEmpty(tangInfoList.getTangInfoList())) {
            emptyView.showEmpty();
        } else {
            List<NearbyTangInfo> myTangInfoList = tangInfoList.getMyTangInfoList();
            if (CollectionUtils.isNotEmpty(myTangInfoList)) {
                adapter.setManagedTangs(myTangInfoList);
            }

            List<NearbyTangInfo> nearbyTangInfoList = tangInfoList.getTangInfoList();
            if (CollectionUtils.isNotEmpty(nearbyTangInfoList)) {
                adapter.setNearbyTangs(nearbyTangInfoList);
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataLoadModel != null) {
            dataLoadModel.release();
        }
    }

    /**
     * Hands out the inner ListView held by the pull-to-refresh wrapper.
     */
    @Override
    public AbsListView getScrollableListView() {
        return listView.getRefreshableView();
    }
}
