/*
 * Shows the finalist entries of the user's organization as groups in an expandable list.
 * FinalistOpusLoader results arrive through the subscription made in initView. Each success
 * flattens every entry into opusList and passes the groups to the list delegate's adapter.
 * firstLoad makes the first response, empty or not, request once more, and makes a first failure
 * retry once when online. Without an organization id, the tab shows only a configured tip.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.OrganizationFinalistItem;
import com.zaltatro.dto.sing.audition.OrganizationFinalistOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.delegate.SchoolPkRankDelegate;
import com.zaltatro.ktv.android.audition.loader.FinalistOpusLoader;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 团队作品列表
 */
public class AuditionMyGroupCorpsFragment extends BaseAuditionMainExpandableTabFragment {

	private SchoolPkRankDelegate listDelegate;// 列表代理
	private FinalistOpusLoader presenter;
	private int activityId;
	private int organizationId;
	private List<CompetitionOpusInfo> opusList;// 保存播放歌曲列表

	private boolean firstLoad = true;

	@Override
	public void initView(View view) {
		// The delegate owns the adapter; the methods below reach it through getAdapter.
		listDelegate = new SchoolPkRankDelegate(this, expandableList, 0);
		addDelegate(listDelegate);
		activityId = getArguments().getInt("key_ActivityId", 0);
		organizationId = getArguments().getInt("key_organizationId", 0);// 公会Id
		presenter = new FinalistOpusLoader(this);
		int index = getArguments().getInt("ktvSwipeTabCurrentIndex", 0);
		// Fetches here only when this tab opens first (index 1); otherwise onVisibilityChanged
		// does it.
		if (index == 1) {
			if (organizationId > 0) {
				presenter.refreshFinalistOpus(organizationId, activityId);
			} else {
				hideLoading();
				expandableList.setVisibility(View.GONE);
				showEmptyMessage();
			}
		}
		presenter.subscribe(new Action1<CommandEvent>() {

			@Override
			public void call(CommandEvent event) {
				// The refresh indicator ends before the result is checked, so it ends on both
				// success and failure.
				if (null != expandableList) {
					expandableList.onRefreshComplete();
				}
				if (event.getType() == CommandEvent.SUCCESS) {
					// A SUCCESS event carrying another data type is ignored.
					if (event.getData() instanceof OrganizationFinalistOpusList) {
						OrganizationFinalistOpusList finalistList = (OrganizationFinalistOpusList) event.getData();
						collectOpusList(finalistList);
						handleFinalistList(finalistList);
					}
				} else {
					onLoadError();
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable error) {
				DebugLog.e("AuditionMyGroupCorpsFragment:" + error.getMessage());
				// Clearing firstLoad first makes onLoadError show an error instead of retrying.
				firstLoad = false;
				onLoadError();
			}
		});
	}

	/*
	 * 遍历所有作品，保存播放列表
	 */
	private void collectOpusList(OrganizationFinalistOpusList finalist) {
		// Flattens the groups in order and skips groups with a null list. For example, groups of 3
		// and 2 entries give 5 entries.
		if (null == opusList) {
			opusList = new ArrayList<CompetitionOpusInfo>();
		}
		opusList.clear();
		ArrayList<OrganizationFinalistItem> itemList = finalist.getFinalist();
		if (null != itemList) {
			for (OrganizationFinalistItem fitem : itemList) {
				List<CompetitionOpusInfo> opusInfos = fitem.getOpusList();
				if (null != opusInfos) {
					for (CompetitionOpusInfo info : opusInfos) {
						opusList.add(info);
					}
				}
			}
		}
	}

	/**
	 * 显示空界面
	 */
	private void showEmptyMessage() {
		// The resource text is used unless the config holds a non-empty tip.
		String message = activity.getString(R.string.ad);
		ActivityConfigInfo info = AuditionPreference.getInstance().getConfigInfo();
		if (null != info && !TextUtils.isEmpty(info.getMyOrgNewsTip())) {
			message = info.getMyOrgNewsTip();
		}
		emptyView.setEmptyMessage(message);
		emptyView.getEmptyButton().setVisibility(View.GONE);
		emptyView.showEmpty();
	}

	@Override
	protected void bindListeners() {
		expandableList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtils.show(activity, "似乎没有网络哦");
					expandableList.onRefreshComplete();
					return;
				}
				// 刷新数据
				presenter.loadFinalistOpus(organizationId, activityId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			}
		});
	}

	/**
	 * 处理进入决赛的信息
	 */
	private void handleFinalistList(OrganizationFinalistOpusList finalist) {
		hideLoading();
		// Marks loading finished with true, since this list has no further pages.
		expandableList.loadFinish(true);
		// After the first load, the empty view appears only when the adapter has no groups, so
		// earlier groups stay on screen.
		if (finalist == null || CollectionUtils.isEmpty(finalist.getFinalist())) {
			if (firstLoad) {
				firstLoad = false;
				showLoading();
				presenter.loadFinalistOpus(organizationId, activityId);
			} else {
				if (null != listDelegate.getAdapter() && listDelegate.getAdapter().isEmpty()) {
					showEmptyState();
				}
			}
			return;
		}
		ArrayList<OrganizationFinalistItem> arrayList = finalist.getFinalist();
		if (CollectionUtils.isNotEmpty(arrayList)) {
			listDelegate.getAdapter().setFinalists(arrayList);
			listDelegate.syncPlayState();
		} else {
			if (null != listDelegate.getAdapter() && listDelegate.getAdapter().isEmpty()) {
				showEmptyState();
			}
		}
		// Even a non-empty first result triggers one more load, shown behind the loading view.
		if (firstLoad) {
			firstLoad = false;
			showLoading();
			presenter.loadFinalistOpus(organizationId, activityId);
		}
	}

	private void onLoadError() {
		hideLoading();
		expandableList.loadFinish(false);
		expandableList.onRefreshComplete();
		expandableList.hiddenFootLoading();
		// After the first load, the network error appears only when no groups are shown; otherwise
		// a load-failed notice is shown.
		if (!firstLoad) {
			if (null != listDelegate.getAdapter() && listDelegate.getAdapter().isEmpty()) {
				showNetworkError();
			} else {
				showLoadFailed();
			}
			return;
		}
		firstLoad = false;
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showNetworkError();
		} else {
			showLoading();
			presenter.loadFinalistOpus(organizationId, activityId);
		}
	}

	@Override
	public void onVisibilityChanged(boolean isVisibile) {
		super.onVisibilityChanged(isVisibile);
		if (!isVisibile || null == activity) {
			return;
		}
		// The first time the tab becomes visible it fetches, or shows the tip when there is no
		// organization. This repeats on each visibility change until a response clears firstLoad.
		if (firstLoad) {
			if (organizationId > 0) {
				presenter.refreshFinalistOpus(organizationId, activityId);
			} else {
				hideLoading();
				expandableList.setVisibility(View.GONE);
				showEmptyMessage();
			}
		}
		if (null != listDelegate.getAdapter() && !listDelegate.getAdapter().isEmpty()) {
			expandableList.setSelection(0);
		}
	}

	@Override
	public void scrollToTop() {
		super.scrollToTop();
		if (null != listDelegate.getAdapter() && !listDelegate.getAdapter().isEmpty()) {
			expandableList.setSelection(0);
		}
	}
	
	@Override
	public void onDestroyView() {
		// The presenter is released before the superclass tears down the view.
		if(null != presenter){
			presenter.release();
		}
		super.onDestroyView();
	}
}
